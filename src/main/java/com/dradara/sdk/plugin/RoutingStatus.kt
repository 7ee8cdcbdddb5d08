package com.dradara.sdk.plugin

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * GetPositionCallbackData imports the repository model RoutingStatus, not this class.
 */
@Deprecated("The soldelio library already has a ")
data class RoutingStatus (
	@JsonProperty("status") val status: Any?,
	@JsonProperty("currentStep") val currentStep: Any?,
)
