/*
 * Runs the SDK end to end as an app would, printing each call's result instead of asserting. It
 * starts ApiServerStandIn with the example key and the data in stubs/example-data.json. It points
 * LzSdkRepository at the returned URL, sets up the manager with a parent place, then walks through
 * places, sub-places, the style, beacons, distances, filtering and a route.
 */
package com.soldelio.sdk.plugin

import com.soldelio.sdk.plugin.repository.LzSdkRepository
import com.soldelio.sdk.plugin.repository.model.IdPlaceLocation
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServerStandIn
import java.io.File

/**
 * The SDK as an app uses it, against the API server's stand-in:
 * `mvn -q test -Dtest=SdkExample` prints what each call returns.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {

    @Test
    fun run() = runBlocking {
        // The file path is relative, so the test must run from the directory that holds stubs/.
        val standIn = ApiServerStandIn("example-key", File("stubs/example-data.json").readText())
        // This is set before setUpManager because LzSdkRepository reads baseUrl when it builds its
        // service.
        LzSdkRepository.baseUrl = standIn.start()

        // Sets museum as the parent place and passes two beacon ids, which getBeaconsIds prints
        // below.
        LzSdkManager.setUpManager(
            "example-key", "museum", listOf("beacon-1", "beacon-2"), RuntimeEnvironment.getApplication()
        )
        val sdk = LzSdkManager
        println("Parent places: ${sdk.getParentPlaces().body()?.map { it.id }}")
        println("Place museum: ${sdk.getPlace("museum").body()?._name}")
        println("Sub places from the server: ${sdk.getSubPlaces("museum").map { it.id }}")
        println("Sub places from the cache: ${getSubPlaces("museum", "example-key").map { it.id }}")
        println("Map style of museum: ${sdk.getMapStyleForPlace("museum").body()}")
        println("Simulated beacon ids: ${sdk.getBeaconsIds()}")

        val beacons = sdk.getBeaconsByPlace("museum")
        println("Beacons: $beacons")
        println("Metres from mp-entrance to mp-hall: ${sdk.distanceBetweenTwoMessagePoints("museum", "mp-entrance", "mp-hall")}")
        // Readings 5 m away, 20 s after the last valid reading at the entrance.
        val now = System.currentTimeMillis()
        // beacons[0] requires the place to have at least one beacon. copy keeps that beacon's
        // message point and changes only the reading.
        val lastValid = beacons[0].copy(distance = 1.0, lastValidReadingTime = now - 20_000)
        val readings = beacons.map { it.copy(distance = 5.0, lastValidReadingTime = now) }
        // Only the message point ids of the kept readings are printed.
        println("Beacons the user can be near: ${sdk.filterBeacons(readings, lastValid).map { it.messagePoint?.id }}")
        println("Route: ${sdk.getRoute(IdPlaceLocation("hall", "0"), IdPlaceLocation("cafe", "1")).body()}")
    }
}
