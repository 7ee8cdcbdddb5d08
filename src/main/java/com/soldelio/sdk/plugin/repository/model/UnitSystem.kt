package com.soldelio.sdk.plugin.repository.model

/**
 * The units in which a route gives its lengths.
 */
enum class UnitSystem { METRIC }

val DEFAULT_UNIT_SYSTEM = UnitSystem.METRIC
