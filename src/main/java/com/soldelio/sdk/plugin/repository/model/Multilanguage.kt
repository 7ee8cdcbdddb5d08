package com.soldelio.sdk.plugin.repository.model

/**
 * A text in several languages, keyed by language code.
 */
class Multilanguage : HashMap<String, String>()
