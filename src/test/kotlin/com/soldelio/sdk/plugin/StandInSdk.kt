package com.soldelio.sdk.plugin

import android.content.SharedPreferences
import com.soldelio.sdk.plugin.repository.LzSdkRepository
import com.soldelio.sdk.plugin.repository.SharedPrefHelper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import stubs.ApiServerStandIn
import java.io.File

/**
 * Starts the API server's stand-in on the example data and sets the SDK up against it. Each test
 * passes a key of its own, as setUpManager ignores a repeated key.
 */
fun startSdk(apiKey: String, parentPlaceId: String? = null): ApiServerStandIn {
    val standIn = ApiServerStandIn(apiKey, File("stubs/example-data.json").readText())
    LzSdkRepository.baseUrl = standIn.start()
    LzSdkManager.setUpManager(apiKey, parentPlaceId, null, RuntimeEnvironment.getApplication())
    return standIn
}

val prefs: SharedPreferences get() = SharedPrefHelper.getSharedPref()

/** Waits for a background load to store [key]. */
fun awaitPref(key: String, until: (SharedPreferences) -> Boolean = { it.contains(key) }) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!until(prefs) && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertTrue("$key was not stored", until(prefs))
}
