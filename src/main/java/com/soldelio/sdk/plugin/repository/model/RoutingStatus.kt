package com.soldelio.sdk.plugin.repository.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The state of the route being followed, as GetPositionCallbackData carries it.
 */
data class RoutingStatus (
	@JsonProperty("status") val status: Any?,
	@JsonProperty("currentStep") val currentStep: Any?,
)
