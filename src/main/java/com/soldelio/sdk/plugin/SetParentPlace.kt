package com.soldelio.sdk.plugin

/**
 * Loads the cached sub places of the specified parent place.
 */
suspend fun setParentPlace(targetParentPlaceId: String) {
    // Same call as setUpManagerSubPlaces; both load cached sub places.
    LzSdkManager.loadCacheSubPlaces(targetParentPlaceId)
}
