/*
 * Tests LzSdkManager's route calls, between two LzLocations, between two IdPlaceLocations and as
 * raw JSON, checking both the query the server received and the answer. takeRequest returns
 * requests in the order they came, so each one is taken right after its call.
 */
package com.soldelio.sdk.plugin

import com.soldelio.sdk.plugin.repository.model.IdPlaceLocation
import com.soldelio.sdk.plugin.repository.model.LzLocation
import com.soldelio.sdk.plugin.repository.model.SdkRoute
import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteTest {

    /**
     * Builds an LzLocation in the building museum. The test expects that building to be sent as
     * both startPlace and destinationPlace.
     */
    private fun location(latitude: Double, longitude: Double, floor: String) =
        LzLocation("gps", building = "museum", floor = floor).also {
            it.latitude = latitude
            it.longitude = longitude
        }

    @Test
    fun routesBetweenLocationsAndBetweenPlaces() = runBlocking {
        val standIn = startSdk("route-key")
        val from = location(40.4168, -3.7038, "0")
        val to = location(40.4170, -3.7041, "1")

        val route = LzSdkManager.getRoute(from, to).body()!!.single()
        val sent = standIn.server.takeRequest().requestUrl!!
        // 40.4170 arrives as 40.417 because a Double prints without trailing zeros.
        assertEquals(
            listOf("40.4168,-3.7038", "40.417,-3.7041", "0", "1", "museum", "museum"),
            listOf("origin", "destination", "startFloor", "endFloor", "startPlace", "destinationPlace")
                .map { sent.queryParameter(it) }
        )
        // The server's distance must lie within 0.5% of Location.distanceTo between the two
        // points.
        assertEquals(from.distanceTo(to).toDouble(), route.distance, route.distance * 0.005)

        val byPlace = LzSdkManager.getRoute(IdPlaceLocation("hall", "0"), IdPlaceLocation("cafe", "1")).body()!!.single()
        val sentByPlace = standIn.server.takeRequest().requestUrl!!
        // By place, the ids and levels go as startId/startVerticalId and
        // destinationId/destinationVerticalId, and no origin coordinate is sent.
        assertEquals(
            listOf("hall", "0", "cafe", "1", null),
            listOf("startId", "startVerticalId", "destinationId", "destinationVerticalId", "origin")
                .map { sentByPlace.queryParameter(it) }
        )
        assertEquals(listOf("hall", "cafe"), listOf(byPlace.origin, byPlace.destination))

        val raw = LzSdkManager.getRawRoute(from, to, "0", "1", "museum").body()!!.string()
        // The raw body, parsed as an array of SdkRoute, must equal the route from the first call.
        assertEquals(listOf(route), LzObjectMapper.getInstance().readValue(raw, Array<SdkRoute>::class.java).toList())

        // An unknown start id gives a 404 Response. Neither location has a level here.
        assertEquals(404, LzSdkManager.getRoute(IdPlaceLocation("nowhere"), IdPlaceLocation("cafe")).code())
    }
}
