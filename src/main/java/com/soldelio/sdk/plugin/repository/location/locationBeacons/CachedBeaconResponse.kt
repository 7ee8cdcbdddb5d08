package com.soldelio.sdk.plugin.repository.location.locationBeacons

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The beacons of a place as they are cached.
 */
data class CachedBeaconResponse(
    @JsonProperty("content") val content: List<FullBeaconModel>
)
