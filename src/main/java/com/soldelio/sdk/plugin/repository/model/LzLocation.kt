package com.soldelio.sdk.plugin.repository.model

import android.location.Location

/**
 * A location that also knows the building and the floor it lies in.
 */
class LzLocation(
    provider: String?,
    var building: String? = null,
    var floor: String? = null
) : Location(provider)
