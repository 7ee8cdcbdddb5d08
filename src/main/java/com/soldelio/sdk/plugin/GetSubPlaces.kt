/*
 * Returns the sub places of a parent place by decoding a JSON list cached in shared preferences
 * under "sub_places_from" plus the parent id. When that key is missing, empty or unreadable, it
 * requests them from LzSdkManager with the given token.
 */
package com.soldelio.sdk.plugin

import com.soldelio.sdk.plugin.repository.SharedPrefHelper
import com.soldelio.sdk.plugin.repository.model.place.SdkPlace
import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper
import timber.log.Timber

/**
 * Gets the list of sub places, using cache if data exists
 */
suspend fun getSubPlaces(parentPlaceId: String,token:String): List<SdkPlace> {
    if (!SharedPrefHelper.getSharedPref()
            .contains("sub_places_from$parentPlaceId")
    ) {
        return LzSdkManager.makeSubPlacesRequest(parentPlaceId,token)
    } else {
        val cachedSubPlaceList: String = SharedPrefHelper.getSharedPref()
            .getString("sub_places_from$parentPlaceId", "") ?: ""
        if (cachedSubPlaceList.isEmpty()) {
            return LzSdkManager.makeSubPlacesRequest(parentPlaceId,token)
        }
        return try {
            val lzObjectMapper = LzObjectMapper.getInstance()
            // Builds a list type so the mapper decodes each element as SdkPlace, since a plain
            // class argument would carry no element type.
            val sdkPlaceListType = lzObjectMapper.typeFactory.constructCollectionType(
                MutableList::class.java, SdkPlace::class.java
            )
            val subPlaceList: List<SdkPlace> =
                lzObjectMapper.readValue(cachedSubPlaceList, sdkPlaceListType)
            Timber.i("Successfully requested sub places from cache")
            subPlaceList
        } catch (ex: Exception) {
            Timber.w("Failed to get sub places from cache")
            LzSdkManager.makeSubPlacesRequest(parentPlaceId,token)
        }
    }
}
