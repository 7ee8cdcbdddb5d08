package com.soldelio.sdk.plugin.repository.model

/**
 * The form of the announcements that come with a route.
 */
enum class AnnounceFormat { TEXT }

val DEFAULT_ANNOUNCE_FORMAT = AnnounceFormat.TEXT
