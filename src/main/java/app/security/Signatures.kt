/*
 * Hashes the app's own signing certificates; any exception while reading or hashing is caught by
 * runCatching and gives an empty list.
 */
package app.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

/** Lower-case hex SHA-256 of each certificate the app is signed with; empty when none can be read. */
@Suppress("DEPRECATION")
fun signingCertificateHashes(context: Context): List<String> = runCatching {
    val pm = context.packageManager
    val signatures = if (Build.VERSION.SDK_INT >= 28) {
        val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
        // From API 28, several signers give apkContentsSigners, while a single signer gives its
        // signing certificate history, which can also hold earlier rotated certificates.
        if (info == null) null else if (info.hasMultipleSigners()) info.apkContentsSigners else info.signingCertificateHistory
    } else pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
    signatures.orEmpty().map { s -> MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) } }
}.getOrDefault(emptyList())
