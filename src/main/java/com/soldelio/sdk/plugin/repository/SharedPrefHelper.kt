package com.soldelio.sdk.plugin.repository

import android.content.SharedPreferences

/**
 * Holds the SharedPreferences where the SDK caches server responses. LzSdkManager.setUpSharedPreferences
 * sets it; [sharedPref] and [getSharedPref] give the same instance.
 */
object SharedPrefHelper {

    // The getter is renamed on the JVM, where it would clash with getSharedPref().
    @get:JvmName("sharedPrefProperty")
    lateinit var sharedPref: SharedPreferences

    fun getSharedPref(): SharedPreferences {
        return sharedPref
    }
}
