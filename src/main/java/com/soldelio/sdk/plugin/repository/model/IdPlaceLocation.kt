package com.soldelio.sdk.plugin.repository.model

/**
 * A place, by its id, on one of its levels.
 */
data class IdPlaceLocation(
    val id: String,
    val level: String? = null
)
