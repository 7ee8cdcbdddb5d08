package com.soldelio.sdk.plugin

/**
 * Loads the sub places of the specified parent place, using the default token.
 */
suspend fun initializeSubPlaces(targetParentPlaceId: String) {
    // Only the id is passed here; no token is supplied.
    LzSdkManager.getSubPlaces(targetParentPlaceId)
}
