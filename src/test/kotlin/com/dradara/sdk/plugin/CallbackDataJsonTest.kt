/*
 * Checks the JSON that LzObjectMapper writes for three callback payloads: it serializes each one,
 * reads the text back as a tree and inspects the fields. Together the tests fix the shape on the
 * wire. Marker fields sit flat beside mapId, camera bounds form a nested object, and a position's
 * routing status may be null.
 */
package com.dradara.sdk.plugin

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.soldelio.sdk.plugin.repository.model.LzLocation
import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbackDataJsonTest {

    /**
     * This is the same mapper the repository uses, so the field names asserted here are the ones
     * the SDK writes.
     */
    private val mapper = LzObjectMapper.getInstance()

    @Test
    fun markerClickPutsTheMarkerBesideMapId() {
        val json = mapper.readTree(
            mapper.writeValueAsString(
                MarkerClickCallbackData("map-1", MarkerCallbackData("m-1", 40.0, -3.0, "Title", "Snippet"))
            )
        )
        // The exact key set shows that the MarkerCallbackData fields sit at the top level beside
        // mapId, with no nested marker object.
        assertEquals(setOf("mapId", "markerId", "latitude", "longitude", "title", "snippet"), json.fieldNames().asSequence().toSet())
        assertEquals("m-1", json["markerId"].asText())
    }

    @Test
    fun cameraIdleCarriesItsBounds() {
        // LatLngBounds.from takes north, east, south and west in that order, so latNorth is 40.01.
        val bounds = LatLngBounds.from(40.01, -2.99, 40.0, -3.0)
        val json = mapper.readTree(
            mapper.writeValueAsString(CameraIdleCallbackData("map-1", bounds, 90.0, 40.005, -2.995, 0, 17.5))
        )
        assertEquals(40.01, json["bounds"]["latNorth"].asDouble(), 0.0)
        assertEquals(17.5, json["zoom"].asDouble(), 0.0)
    }

    @Test
    fun getPositionCarriesTheLocationAndANullRoutingStatus() {
        val location = LzLocation("fused", building = "b-1", floor = "2").also {
            it.latitude = 40.0
            it.longitude = -3.0
        }
        // routingStatus is passed as null, and insideBuilding is passed as the string "true",
        // which stays text in the JSON rather than becoming a boolean.
        val json = mapper.readTree(mapper.writeValueAsString(GetPositionCallbackData(location, null, "true")))
        assertEquals(40.0, json["location"]["latitude"].asDouble(), 0.0)
        assertEquals("2", json["location"]["floor"].asText())
        assertTrue(json["routingStatus"].isNull)
        assertEquals("true", json["insideBuilding"].asText())
    }
}
