/*
 * Carries the id of a map that reported ready, bound from the key mapId.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty

data class MapReadyCallbackData (
	@JsonProperty("mapId") val mapId: String,
)
