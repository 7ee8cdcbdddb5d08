package com.soldelio.sdk.plugin.repository.model

/**
 * How the user travels along a route.
 */
enum class TravelMode { WALKING }
