package com.soldelio.sdk.plugin.sharedutils

/**
 * Thrown when the SDK can't be used as asked, such as when it is set up with an invalid api key.
 */
class SoldelioMapsError(message: String) : Exception(message)
