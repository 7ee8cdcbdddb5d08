/*
 * Carries a position update bound from JSON: a location, a routing status that may be null, and an
 * inside-building value held as a String, not a Boolean.
 */
package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty
import com.soldelio.sdk.plugin.repository.model.LzLocation
import com.soldelio.sdk.plugin.repository.model.RoutingStatus

data class GetPositionCallbackData (
	@JsonProperty("location") val location: LzLocation,
	@JsonProperty("routingStatus") val routingStatus: RoutingStatus?,
	@JsonProperty("insideBuilding") val insideBuilding: String,
)
