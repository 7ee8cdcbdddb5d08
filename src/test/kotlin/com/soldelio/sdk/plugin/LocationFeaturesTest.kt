/*
 * Tests how LzSdkManager fetches, caches and uses the beacons and message point distances of a
 * place. The server's request count shows whether a call went over the network or was answered
 * from SharedPreferences. After the first fetch, the top-level getBeaconsByPlace and
 * getMessagePointDistances must answer from the cache, and a broken cached value must cause a new
 * request.
 */
package com.soldelio.sdk.plugin

import com.soldelio.sdk.plugin.repository.location.locationBeacons.FullBeaconModel
import com.soldelio.sdk.plugin.repository.location.locationBeacons.MessagePoint
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationFeaturesTest {

    @Test
    fun beaconsComeFromTheServerThenFromTheCache() = runBlocking {
        val standIn = startSdk("beacons-key")
        val fromServer = LzSdkManager.getBeaconsByPlace("museum")
        assertEquals(listOf("mp-entrance", "mp-hall", "mp-cafe"), fromServer.map { it.messagePoint?.id })

        // Taken after the first fetch, so the next call can be shown to add no request.
        val requests = standIn.server.requestCount
        assertEquals(fromServer, getBeaconsByPlace("museum"))
        assertEquals(requests, standIn.server.requestCount)

        // An empty string and a non-JSON string under the cache key each force a refetch. The two
        // broken values give requests + 2 below.
        for (broken in listOf("", "not json")) {
            prefs.edit().putString("beacons_from_museum", broken).commit()
            assertEquals(fromServer, getBeaconsByPlace("museum"))
        }
        assertEquals(requests + 2, standIn.server.requestCount)
        // A place the server doesn't know yields an empty list, not an exception.
        assertEquals(emptyList<FullBeaconModel>(), LzSdkManager.getBeaconsByPlace("nowhere"))
    }

    @Test
    fun messagePointDistancesComeFromTheServerThenFromTheCache() = runBlocking {
        val standIn = startSdk("distances-key")
        val fromServer = LzSdkManager.getMessagePointDistances("museum")
        assertEquals(12, fromServer?.steps?.get("mp-entrance")?.destinations?.get("mp-hall"))

        val requests = standIn.server.requestCount
        assertEquals(fromServer, getMessagePointDistances("museum"))
        // The same id as start and end gives 0. Together with the next check, this call makes no
        // request.
        assertEquals(0, LzSdkManager.distanceBetweenTwoMessagePoints("museum", "mp-hall", "mp-hall"))
        assertEquals(requests, standIn.server.requestCount)

        // The 48 m comes from the server's data. An unknown destination gives null rather than 0.
        assertEquals(48, LzSdkManager.distanceBetweenTwoMessagePoints("museum", "mp-hall", "mp-cafe"))
        assertNull(LzSdkManager.distanceBetweenTwoMessagePoints("museum", "mp-hall", "mp-nowhere"))
    }

    @Test
    fun filterBeaconsKeepsThoseTheUserCanBeNear() = runBlocking {
        startSdk("filter-key", "museum")
        // Waits until the location features of museum are cached, so filterBeacons has distances
        // to check readings against.
        awaitPref("lastCachedLocationFeatures-museum")
        val now = System.currentTimeMillis()
        // Twenty seconds since the last valid reading: the user may have walked about 30 m.
        val lastValid = FullBeaconModel(MessagePoint("mp-entrance", 2.0), 1.0, now - 20_000)
        // The reading of 2 m lies within its 3 m detection radius, and the test expects it kept.
        val insideItsRadius = FullBeaconModel(MessagePoint("mp-cafe", 3.0), 2.0, now)
        // The server's data puts mp-hall 12 m from mp-entrance, within the roughly 30 m of
        // walking, so this reading is kept.
        val near = FullBeaconModel(MessagePoint("mp-hall", 2.0), 10.0, now)
        val far = FullBeaconModel(MessagePoint("mp-cafe", 3.0), 10.0, now)
        // There is no known distance from mp-entrance to mp-nowhere, and the test expects such a
        // beacon dropped.
        val noKnownDistance = FullBeaconModel(MessagePoint("mp-nowhere", 2.0), 10.0, now)

        val readings = listOf(insideItsRadius, near, far, noKnownDistance)
        assertEquals(listOf(insideItsRadius, near), LzSdkManager.filterBeacons(readings, lastValid))
        // A last valid reading with no message point leaves nothing to measure from, and every
        // reading is returned unchanged.
        assertEquals(readings, LzSdkManager.filterBeacons(readings, FullBeaconModel(null, 1.0, now)))
    }

    @Test
    fun loadCacheForLocationUpdatesCachesBeaconsAndDistances() = runBlocking {
        val standIn = startSdk("location-updates-key")
        // A null place makes no request and writes no stamp.
        LzSdkManager.loadCacheForLocationUpdates(null)
        assertEquals(0, standIn.server.requestCount)
        assertFalse(prefs.contains("lastCachedLocationFeatures-museum"))

        // With a place given, both caches and the stamp are written.
        LzSdkManager.loadCacheForLocationUpdates("museum")
        assertTrue(prefs.contains("beacons_from_museum"))
        assertTrue(prefs.contains("mp_distances_from_museum"))
        assertTrue(prefs.contains("lastCachedLocationFeatures-museum"))
    }
}
