package com.soldelio.sdk.plugin.repository

import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * HTTP client of the SDK's API server. Every request carries [apiKey] in the [API_KEY_HEADER] header.
 */
class LzSdkRepository(apiKey: String) : LzSdkService by createService(apiKey) {

    companion object {
        const val API_KEY_HEADER = "x-api-key"

        /**
         * Base URL of the API server, ending in "/". Set it before the SDK's first request.
         */
        lateinit var baseUrl: String

        private val client = OkHttpClient()

        private fun createService(apiKey: String): LzSdkService {
            val keyedClient = client.newBuilder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header(API_KEY_HEADER, apiKey).build())
                }
                .build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(keyedClient)
                .addConverterFactory(JacksonConverterFactory.create(LzObjectMapper.getInstance()))
                .build()
                .create(LzSdkService::class.java)
        }
    }
}
