/*
 * Returns message point distances for a place from a CachedResponse JSON kept in shared
 * preferences under "mp_distances_from_" plus the place. Otherwise it asks LzSdkManager for them.
 * Both the request and the final fallback can give null.
 */
package com.soldelio.sdk.plugin

import com.soldelio.sdk.plugin.repository.SharedPrefHelper
import com.soldelio.sdk.plugin.repository.location.locationBeacons.CachedResponse
import com.soldelio.sdk.plugin.repository.location.locationBeacons.MessagePointDistancesDTO
import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper
import timber.log.Timber

/**
 * Gets a list of message point distances.
 * Loads from cache if available, otherwise requests from the server, returns output
 */
suspend fun getMessagePointDistances(targetPlace: String): MessagePointDistancesDTO? {
    if (!SharedPrefHelper.getSharedPref()
            .contains("mp_distances_from_$targetPlace")
    ) {
        val response = LzSdkManager.makeMessagePointDistancesRequest(targetPlace)
        // When the key is absent and the request yields null, control leaves this branch and
        // reaches the final return null, so callers must handle null.
        if (response != null) {
            return response
        }
    } else {
        val mpDistancesFromCache: String = SharedPrefHelper.getSharedPref()
            .getString("mp_distances_from_$targetPlace", "") ?: ""
        if (mpDistancesFromCache.isEmpty()) {
            return LzSdkManager.makeMessagePointDistancesRequest(targetPlace)
        } else {
            try {
                val mpDistancesDTO =
                    LzObjectMapper.getInstance().readValue(mpDistancesFromCache, CachedResponse::class.java)
                Timber.i("Successfully requested message point distances from cache")
                return mpDistancesDTO.content
            } catch (e: Exception) {
                // A parse failure is logged with its stack trace, then the request is made as if
                // nothing were cached.
                Timber.e(e)
                Timber.w("Failed to get message point distances from cache")
                return LzSdkManager.makeMessagePointDistancesRequest(targetPlace)
            }
        }
    }
    return null
}
