/*
 * Pairs a map id with its camera bounds, bearing, position, tilt and zoom under fixed Jackson
 * property names.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty
import com.mapbox.mapboxsdk.geometry.LatLngBounds

/**
 * The camera values are typed Any, so a value of any runtime type is accepted.
 */
data class CameraIdleCallbackData(
    @JsonProperty("mapId")
    val mapId: String,
    @JsonProperty("bounds")
    val bounds: LatLngBounds,
    @JsonProperty("bearing")
    val bearing: Any,
    @JsonProperty("latitude")
    val latitude: Any,
    @JsonProperty("longitude")
    val longitude: Any,
    @JsonProperty("tilt")
    val tilt: Any,
    @JsonProperty("zoom")
    val zoom: Any
)
