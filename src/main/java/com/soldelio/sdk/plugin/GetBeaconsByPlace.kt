/*
 * Returns the beacons for a place from a JSON copy kept in shared preferences under
 * "beacons_from_" plus the place. It falls back to a network request through LzSdkManager when
 * that key is absent, holds an empty string, or fails to parse as a CachedBeaconResponse.
 */
package com.soldelio.sdk.plugin

import com.soldelio.sdk.plugin.repository.SharedPrefHelper
import com.soldelio.sdk.plugin.repository.location.locationBeacons.CachedBeaconResponse
import com.soldelio.sdk.plugin.repository.location.locationBeacons.FullBeaconModel
import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper
import timber.log.Timber

/**
 * Gets a list of beacons that belong to a place, from cache if available.
 * Otherwise will request and return the beacon list.
 */
suspend fun getBeaconsByPlace(targetPlace: String): List<FullBeaconModel> {
    if (!SharedPrefHelper.getSharedPref().contains("beacons_from_$targetPlace")) {
        return LzSdkManager.makeBeaconsRequest(targetPlace)
    } else {
        val cachedBeaconList: String = SharedPrefHelper.getSharedPref()
            .getString("beacons_from_$targetPlace", "") ?: ""
        // A stored empty string counts as no cache, so it triggers the same request as a missing
        // key instead of a parse attempt.
        if (cachedBeaconList.isEmpty()) {
            return LzSdkManager.makeBeaconsRequest(targetPlace)
        }
        try {
            val cachedBeaconResponse =
                LzObjectMapper.getInstance().readValue(cachedBeaconList, CachedBeaconResponse::class.java)
            Timber.i("Successfully requested beacons from cache")
            return cachedBeaconResponse.content
        } catch (ex: Exception) {
            Timber.w("Failed to get beacons from cache")
            return LzSdkManager.makeBeaconsRequest(targetPlace)
        }
    }
}
