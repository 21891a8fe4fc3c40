package app.net

/** The user-accepted TLS host hashes ("host|sha256"), read once from prefs and cleared when the user forgets them. */
object TrustCache {
    @JvmStatic
    @Volatile
    var trustedHostHashes: Set<String>? = null
}
