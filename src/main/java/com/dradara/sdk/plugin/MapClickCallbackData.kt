/*
 * Carries a map click as a map id plus coordinates typed Any, so either JSON numbers or strings
 * bind.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty

data class MapClickCallbackData (
	@JsonProperty("mapId") val mapId: String,
	@JsonProperty("latitude") val latitude: Any,
	@JsonProperty("longitude") val longitude: Any,
)
