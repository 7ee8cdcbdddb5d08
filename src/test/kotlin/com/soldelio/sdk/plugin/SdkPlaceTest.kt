/*
 * Tests SdkPlace's containment and reachability rules under Robolectric, so that
 * android.location.Location works on the JVM. Each test builds a place through place(), centred at
 * 40.0, -3.0, in building-1 on floors 1 and 2. The tests then vary only its polygons or the
 * location they check.
 */
package com.soldelio.sdk.plugin

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.soldelio.sdk.plugin.repository.model.LzLocation
import com.soldelio.sdk.plugin.repository.model.Multilanguage
import com.soldelio.sdk.plugin.repository.model.place.SdkPlace
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkPlaceTest {

    /**
     * The square's south-west corner is the place's centre, and it spans 0.01 degrees each way. It
     * is encoded as a polyline string, the form polygons takes.
     */
    private val square = PolyUtil.encode(
        listOf(LatLng(40.0, -3.0), LatLng(40.0, -2.99), LatLng(40.01, -2.99), LatLng(40.01, -3.0))
    )

    private fun place(polygons: List<String>?) = SdkPlace(
        latitude = 40.0, longitude = -3.0, _name = Multilanguage(), polygons = polygons,
        parentId = "building-1", inFloor = listOf("1", "2")
    )

    private fun at(latitude: Double, longitude: Double) = Location("test").also {
        it.latitude = latitude
        it.longitude = longitude
    }

    @Test
    fun polygonsDecideContainment() {
        assertTrue(place(listOf(square)).containsLatLng(at(40.005, -2.995)))
        // 10 m from the centre, but outside the square.
        assertFalse(place(listOf(square)).containsLatLng(at(39.9999, -3.0)))
        // An empty polygon list, unlike null, contains nothing, even the place's own centre.
        assertFalse(place(emptyList()).containsLatLng(at(40.0, -3.0)))
    }

    @Test
    fun withoutPolygonsContainmentIsWithin200MetresOfTheCentre() {
        // 0.001 degrees of latitude are about 111 m, 0.002 about 222 m.
        assertTrue(place(null).containsLatLng(at(40.001, -3.0)))
        assertFalse(place(null).containsLatLng(at(40.002, -3.0)))
    }

    @Suppress("DEPRECATION")
    @Test
    fun reachableFromNeedsTheSameBuildingAndAFloorOfThePlace() {
        val place = place(null)
        assertTrue(place.reachableFrom(LzLocation("test", building = "building-1", floor = "2")))
        assertFalse(place.reachableFrom(LzLocation("test", building = "building-1", floor = "3")))
        assertFalse(place.reachableFrom(LzLocation("test", building = "building-2", floor = "2")))
        // A plain Location, which has no building or floor, is not reachable here.
        assertFalse(place.reachableFrom(at(40.0, -3.0)))
    }
}
