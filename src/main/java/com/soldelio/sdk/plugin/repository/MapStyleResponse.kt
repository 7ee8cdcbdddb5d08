package com.soldelio.sdk.plugin.repository

/**
 * The map style of a place, kept as the JSON object the server sends.
 */
class MapStyleResponse : LinkedHashMap<String, Any?>()
