package com.soldelio.sdk.plugin

/**
 * Loads the cached sub places of the specified parent place.
 */
suspend fun setUpManagerSubPlaces(targetParentPlaceId: String) {
    // Same call as setParentPlace, so both behave identically.
    LzSdkManager.loadCacheSubPlaces(targetParentPlaceId)
}
