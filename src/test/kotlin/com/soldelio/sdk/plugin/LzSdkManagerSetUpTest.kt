/*
 * Tests LzSdkManager.setUpManager and what it starts: key checks, activation, background caching
 * for a parent place, a load that cannot reach the server, and the walking-distance estimate. Two
 * tests reach the manager's private managerScope and the uncaught-exception handler, so they
 * depend on how background work is launched.
 */
package com.soldelio.sdk.plugin

import com.soldelio.sdk.plugin.repository.location.locationBeacons.FullBeaconModel
import com.soldelio.sdk.plugin.sharedutils.SoldelioMapsError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LzSdkManagerSetUpTest {

    /**
     * This is a getter, so each use asks Robolectric for the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun setUpManagerRejectsMissingOrBlankKeys() {
        assertThrows(SoldelioMapsError::class.java) { LzSdkManager.setUpManager(null, context = context) }
        // A key of only whitespace is rejected just like null.
        assertThrows(SoldelioMapsError::class.java) { LzSdkManager.setUpManager("   ", context = context) }
    }

    @Test
    fun setUpManagerWithAGoodKeyActivatesTheSdk() {
        LzSdkManager.setUpManager("good-key", context = context)
        assertTrue(LzSdkManager.isSdkActive())
    }

    @Test
    fun setUpManagerWithAParentPlaceLoadsItsCachesInTheBackground() {
        startSdk("background-key", "museum")
        // The three keys differ in form: sub_places_from is joined to the id with no separator,
        // while the stamps use a dash.
        awaitPref("sub_places_frommuseum")
        awaitPref("lastCachedSubPlaces-museum")
        awaitPref("lastCachedLocationFeatures-museum")
        assertTrue(prefs.contains("beacons_from_museum") && prefs.contains("mp_distances_from_museum"))
        assertEquals("museum", LzSdkManager.getParentPlace())
    }

    @Test
    fun aBackgroundLoadThatCannotReachTheServerCrashesNothing() {
        val uncaught = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // An exception escaping a background coroutine reaches this handler, so an empty list
        // shows the failed load was handled.
        Thread.setDefaultUncaughtExceptionHandler { _, exception -> uncaught += exception }
        try {
            // Shutting the server down right after the start makes every request of the background
            // load fail.
            startSdk("offline-key").server.shutdown()
            LzSdkManager.setParentPlace("museum")
            // managerScope is private. Reflection gets its Job so the test can join the children
            // that setParentPlace launched and wait for them all to finish.
            val scope = LzSdkManager::class.java.getDeclaredField("managerScope").apply { isAccessible = true }
            runBlocking { (scope.get(LzSdkManager) as CoroutineScope).coroutineContext.job.children.forEach { it.join() } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun maxMetersOfUserGrowWithTheTimeSinceTheLastReading() {
        val tenSecondsAgo = FullBeaconModel(lastValidReadingTime = System.currentTimeMillis() - 10_000)
        // Ten seconds since the last reading gives about 15 m, that is about 1.5 m per second. The
        // 1.5 m tolerance absorbs the time between building the model and the call.
        assertEquals(15.0, LzSdkManager.calculateMaxMetersOfUser(tenSecondsAgo), 1.5)
    }
}
