package com.soldelio.sdk.plugin.repository.location.locationBeacons

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A beacon of a place and its last reading: [distance] in meters, [lastValidReadingTime] in epoch
 * milliseconds.
 */
data class FullBeaconModel(
    @JsonProperty("messagePoint") val messagePoint: MessagePoint? = null,
    @JsonProperty("distance") var distance: Double = 0.0,
    @JsonProperty("lastValidReadingTime") var lastValidReadingTime: Long = 0L
)

/**
 * The message point a beacon belongs to; [detectionRadius] is in meters.
 */
data class MessagePoint(
    @JsonProperty("id") val id: String? = null,
    @JsonProperty("detectionRadius") val detectionRadius: Double? = null
)
