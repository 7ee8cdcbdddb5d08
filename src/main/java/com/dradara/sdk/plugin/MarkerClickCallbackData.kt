/*
 * Pairs a map id with a marker; @param:JsonUnwrapped marks the marker's fields as flat siblings of
 * mapId rather than nested under their own key.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonUnwrapped

data class MarkerClickCallbackData (
	@JsonProperty("mapId") val mapId: String,
	@JsonProperty("markerCallbackData") @param:JsonUnwrapped val markerCallbackData: MarkerCallbackData,
)
