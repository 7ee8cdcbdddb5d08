package com.soldelio.sdk.plugin.repository.model.place

/**
 * Part of a place's JSON that the SDK hands on as the server sends it.
 */
class IndoorMap : LinkedHashMap<String, Any?>()
