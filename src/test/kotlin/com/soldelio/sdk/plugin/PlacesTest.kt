/*
 * Tests how LzSdkManager reads places, sub-places, map styles and parent places from the server,
 * and when it answers from SharedPreferences or memory instead. The server's request count,
 * compared before and after a call, shows whether a request was made, and cachedSubPlaceIds reads
 * the cached JSON back to see what was stored. One test swaps the server's dispatcher so chosen
 * paths fail once. Another runs the calls on a single thread to show they suspend rather than
 * block it.
 */
package com.soldelio.sdk.plugin

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.soldelio.sdk.plugin.repository.model.place.SdkPlace
import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class PlacesTest {

    /**
     * Reads the key sub_places_from followed by the id, with no separator, and returns an empty
     * list when nothing is stored. path("id").textValue() gives null for an entry without a text
     * id.
     */
    private fun cachedSubPlaceIds(parentPlaceId: String): List<String?> {
        val json = prefs.getString("sub_places_from$parentPlaceId", null) ?: return emptyList()
        return LzObjectMapper.getInstance().readTree(json).map { it.path("id").textValue() }
    }

    @Test
    fun parentPlaceSubPlacesAreFetchedAgainOnlyWhenTheServerDataIsNewer() = runBlocking {
        val standIn = startSdk("parent-key")
        // Fills the cache with hall and cafe before the stamp check below.
        setParentPlace("museum")
        assertEquals(listOf("hall", "cafe"), cachedSubPlaceIds("museum"))

        // The stored stamp is newer than the server's data: only the server's time is asked for.
        val requests = standIn.server.requestCount
        // requests + 1 is the last-valid-cache call alone; a second sub-places fetch would make it
        // + 2.
        setUpManagerSubPlaces("museum")
        assertEquals(requests + 1, standIn.server.requestCount)

        // Lets the clock move past the stored stamp before the server's data changes, so the
        // change reads as newer.
        Thread.sleep(5)
        standIn.putPlace(
            ObjectMapper().readTree("""{"id": "shop", "parentId": "museum", "lat": 40.4, "lng": -3.7, "title": {}}""")
                as ObjectNode
        )
        // The new sub-place shop is awaited in the cache rather than asserted at once, because the
        // load after this call finishes in the background.
        LzSdkManager.setParentPlace("museum")
        assertEquals("museum", LzSdkManager.getParentPlace())
        awaitPref("sub_places_frommuseum") { cachedSubPlaceIds("museum") == listOf("hall", "cafe", "shop") }
        awaitPref("lastCachedLocationFeatures-museum")
    }

    @Test
    fun loadsThatFailedAreFetchedAgain() = runBlocking {
        val standIn = startSdk("failed-load-key")
        // Paths whose last segment is sub-places or beacons fail with 500 once. remove returns
        // true only the first time, so the second round gets normal answers.
        val failing = mutableSetOf("sub-places", "beacons")
        standIn.server.dispatcher = object : Dispatcher() {
            // Every other request, and every later request to those two paths, goes on to
            // standIn's usual dispatch.
            override fun dispatch(request: RecordedRequest) =
                if (failing.remove(request.requestUrl!!.pathSegments.last())) MockResponse().setResponseCode(500)
                else standIn.dispatch(request)
        }
        // In two rounds, the first fails. The assertions pass only if that failure doesn't stop
        // the second round from fetching again.
        repeat(2) {
            setParentPlace("museum")
            LzSdkManager.loadCacheForLocationUpdates("museum")
        }
        assertEquals(listOf("hall", "cafe"), cachedSubPlaceIds("museum"))
        assertTrue(prefs.contains("beacons_from_museum"))
    }

    @Test
    fun requestsLeaveTheCallingThreadFree() {
        startSdk("thread-key")
        val requests = listOf<suspend () -> Any?>(
            { LzSdkManager.getSubPlaces("museum") },
            { LzSdkManager.getBeaconsByPlace("museum") },
            { LzSdkManager.getMessagePointDistances("museum") }
        )
        val order = mutableListOf<String>()
        // One thread runs all the coroutines. If a request blocked that thread, "other work" could
        // not come first. use closes the executor afterwards.
        Executors.newSingleThreadExecutor().asCoroutineDispatcher().use { thread ->
            runBlocking(thread) {
                requests.forEach { request -> launch { request(); order += "request" } }
                launch { order += "other work" }
            }
        }
        assertEquals("other work", order.first())
    }

    @Test
    fun subPlacesComeFromTheServerThenFromTheCache() = runBlocking {
        val standIn = startSdk("sub-places-key")
        val fromServer = LzSdkManager.getSubPlaces("museum")
        assertEquals(listOf("hall", "cafe"), fromServer.map(SdkPlace::id))

        val requests = standIn.server.requestCount
        // The key passed here is the one the SDK was started with.
        assertEquals(fromServer, getSubPlaces("museum", "sub-places-key"))
        assertEquals(requests, standIn.server.requestCount)

        // Empty and non-JSON cached values are each fetched again, which gives two more requests.
        for (broken in listOf("", "not json")) {
            prefs.edit().putString("sub_places_frommuseum", broken).commit()
            assertEquals(fromServer, getSubPlaces("museum", "sub-places-key"))
        }
        assertEquals(requests + 2, standIn.server.requestCount)
    }

    @Test
    fun initializeSubPlacesFetchesAndCaches() = runBlocking {
        startSdk("initialize-key")
        initializeSubPlaces("museum")
        assertEquals(listOf("hall", "cafe"), cachedSubPlaceIds("museum"))
    }

    @Test
    fun subPlacesOfTheParentPlaceNeedOne() {
        // Setting the private parentPlaceId to null by reflection lets the test call the
        // no-argument getSubPlaces with no parent place set.
        LzSdkManager::class.java.getDeclaredField("parentPlaceId").apply { isAccessible = true }.set(LzSdkManager, null)
        assertThrows(IllegalStateException::class.java) { runBlocking { LzSdkManager.getSubPlaces() } }
    }

    @Test
    fun parentPlacesAreThoseTheKeyMaySee() = runBlocking {
        startSdk("parent-places-key")
        assertEquals(listOf("museum"), LzSdkManager.getParentPlaces().body()?.map(SdkPlace::id))
        // A key the server doesn't accept yields a 401 Response rather than an exception.
        assertEquals(401, LzSdkManager.getParentPlaces("wrong-key").code())
    }

    @Test
    fun placesAndStylesAreKeptInMemory() = runBlocking {
        val standIn = startSdk("place-key")
        assertEquals("hall", LzSdkManager.getPlace("hall").body()?.id)
        assertEquals("Museum", LzSdkManager.getMapStyleForPlace("museum").body()?.get("name"))
        // Taken after the first calls, so the repeated calls below can be shown to make no
        // request.
        val requests = standIn.server.requestCount
        assertEquals("hall", LzSdkManager.getPlace("hall").body()?.id)
        assertEquals("Museum", LzSdkManager.getMapStyleForPlace("museum").body()?.get("name"))
        assertEquals(requests, standIn.server.requestCount)

        // A missing place or style comes back as a 404 Response.
        assertEquals(404, LzSdkManager.getPlace("nowhere").code())
        assertEquals(404, LzSdkManager.getMapStyleForPlace("nowhere").code())
    }

    @Test
    fun publicPlace() = runBlocking {
        startSdk("public-key")
        // The second argument may be null.
        assertEquals("cafe", LzSdkManager.getPublicPlace("cafe", null).body()?.id)
        assertEquals(404, LzSdkManager.getPublicPlace("nowhere", null).code())
    }
}
