/*
 * Carries one marker's id, position, title and snippet; each field is typed Any, so Jackson binds
 * whatever JSON type arrives.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty

data class MarkerCallbackData (
	@JsonProperty("markerId") val markerId: Any,
	@JsonProperty("latitude") val latitude: Any,
	@JsonProperty("longitude") val longitude: Any,
	@JsonProperty("title") val title: Any,
	@JsonProperty("snippet") val snippet: Any,
)
