package app.common.helpers

// Result of reading one stored secret (AppHelper.getSecret).
sealed class SecretLookup

object SecretAbsent : SecretLookup()

object SecretUnreadable : SecretLookup()

// legacy: the value was stored as plain text and is to be written again encrypted.
data class SecretPresent(val value: String, val legacy: Boolean) : SecretLookup()
