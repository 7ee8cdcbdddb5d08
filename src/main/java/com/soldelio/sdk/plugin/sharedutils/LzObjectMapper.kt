package com.soldelio.sdk.plugin.sharedutils

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

/**
 * The one Jackson mapper of the SDK, with the Kotlin module. Keys that a model does not know are
 * skipped, so newer server payloads and caches still read.
 */
object LzObjectMapper {

    private val mapper: ObjectMapper =
        jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    fun getInstance(): ObjectMapper {
        return mapper
    }
}
