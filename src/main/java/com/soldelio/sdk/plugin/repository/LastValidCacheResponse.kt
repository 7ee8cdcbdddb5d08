package com.soldelio.sdk.plugin.repository

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * When the data of a place last changed on the server, in epoch milliseconds.
 */
data class LastValidCacheResponse(
    @JsonProperty("value") val value: Long
)
