/*
 * Carries the id of the map whose my-location button was clicked.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty

data class MyLocationButtonClickCallbackData (
	@JsonProperty("mapId") val mapId: String,
)
