package com.soldelio.sdk.plugin.repository.location.locationBeacons

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Distances between the message points of a place, keyed by the id of the message point they start at.
 */
data class MessagePointDistancesDTO(
    @JsonProperty("steps") val steps: Map<String, MessagePointStep> = emptyMap()
)

/**
 * Meters from one message point to each message point id in [destinations].
 */
data class MessagePointStep(
    @JsonProperty("destinations") val destinations: Map<String, Int> = emptyMap()
)
