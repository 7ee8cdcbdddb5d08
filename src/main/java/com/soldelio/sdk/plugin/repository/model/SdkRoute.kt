package com.soldelio.sdk.plugin.repository.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A route as the server sends it: where it starts and ends, and its length in meters.
 */
data class SdkRoute(
    @JsonProperty("origin") val origin: String? = null,
    @JsonProperty("destination") val destination: String? = null,
    @JsonProperty("distance") val distance: Double = 0.0
)
