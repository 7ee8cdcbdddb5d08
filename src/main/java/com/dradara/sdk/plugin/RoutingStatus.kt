package com.dradara.sdk.plugin

/**
 * The same class as the repository model RoutingStatus, which GetPositionCallbackData imports.
 */
@Deprecated("The soldelio library already has a ")
typealias RoutingStatus = com.soldelio.sdk.plugin.repository.model.RoutingStatus
