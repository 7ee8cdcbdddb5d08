package com.soldelio.sdk.plugin.repository.location.locationBeacons

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The message point distances of a place as they are cached.
 */
data class CachedResponse(
    @JsonProperty("content") val content: MessagePointDistancesDTO
)
