/*
 * Returns one AES-256 key held in the Android keystore under a fixed alias, and generates it only
 * when the lookup finds no secret key there.
 */
package app.background

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Chave AES-256 de cifragem em repouso, gerada e guardada no KeyStore do aparelho
 * (`AndroidKeyStore`); é criada na primeira vez que falta.
 */
internal object AtRestKeyProvider {
    private const val ALIAS = "melito_at_rest_v1"

    /**
     * Synchronized so two threads cannot both miss the lookup and each generate a key under the
     * same alias.
     */
    @Synchronized
    fun getOrCreateKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The Android keystore must be loaded with null before any lookup.
        keyStore.load(null)
        val existing = keyStore.getKey(ALIAS, null)
        if (existing is SecretKey) {
            return existing
        }
        val generator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore",
        )
        val purposes = KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        // The key is restricted to GCM with no padding, so callers must use that same
        // transformation to encrypt and decrypt.
        val spec = KeyGenParameterSpec.Builder(ALIAS, purposes)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
        generator.init(spec)
        return generator.generateKey()
    }
}
