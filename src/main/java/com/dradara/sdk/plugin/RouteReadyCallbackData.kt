/*
 * Carries an SdkRoute read from the key data, along with a routeId string.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty
import com.soldelio.sdk.plugin.repository.model.SdkRoute

data class RouteReadyCallbackData (
	@JsonProperty("data") val data: SdkRoute,
	@JsonProperty("routeId") val routeId: String,
)
