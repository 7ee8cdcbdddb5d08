/*
 * Pairs a map id with a gesture flag under fixed Jackson property names.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty

data class CameraMoveStartedCallbackData(
    @JsonProperty("mapId")
    val mapId: String,
    @JsonProperty("isGesture")
    val isGesture: Boolean
)
