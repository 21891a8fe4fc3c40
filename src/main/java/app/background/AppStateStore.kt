/*
 * Holds app-wide state in one private SharedPreferences file, with AppHelper wrapping those same
 * prefs for secret values. Callers can take clock snapshots, wipe the grace-period keys, make sure
 * a list key pair exists, and fetch a per-install id. The last two are synchronized on the
 * instance and write with commit, so their values are on disk before they return.
 */
package app.background

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import app.common.helpers.ClockSnapshot
import app.security.AppHelper
import java.io.IOException
import java.security.SecureRandom

class AppStateStore(context: Context) {
  @JvmField val appContext = context.applicationContext
  val prefs = appContext.getSharedPreferences("melito", Context.MODE_PRIVATE)
  val secureStore = AppHelper(prefs)
  @Volatile
  private var installId: String? = null

  /**
   * Pairs the monotonic since-boot clock with wall-clock time and the boot counter. The boot
   * counter exists only from API 24, so older devices and failed reads give -1.
   */
  fun snapshotClock(): ClockSnapshot {
    val elapsedRealtime = SystemClock.elapsedRealtime()
    val utcMillis = System.currentTimeMillis()
    val bootCount = if (Build.VERSION.SDK_INT >= 24) {
      runCatching { Settings.Global.getInt(appContext.contentResolver, Settings.Global.BOOT_COUNT) }
        .getOrDefault(-1)
    } else {
      -1
    }
    return ClockSnapshot(
      elapsedRealtimeMs = elapsedRealtime,
      utcMillis = utcMillis,
      bootCount = bootCount
    )
  }

  fun clearGraceState() {
    prefs.edit()
      .remove("grace_token")
      .remove("grace_kind")
      .remove("grace_ends")
      .remove("grace_saved")
      .remove("grace_used")
      .remove("grace_last_elapsed")
      .remove("grace_boot")
      .remove("grace_boot_est")
      .apply()
  }

  /**
   * If a private key is stored, a legacy list_pub value is moved to list_pub_k1, and the method
   * stops once k1 exists. Otherwise a fresh crypto_box pair replaces any stored private key. A
   * failed secret write throws before the public half is saved.
   */
  @Synchronized
  fun ensureListKeys() {
    val oldPublic = prefs.getString("list_pub", null)
    if (secureStore.getSecret("list_priv") != null) {
      if (oldPublic != null) {
        prefs.edit()
          .putString("list_pub_k1", oldPublic)
          .remove("list_pub")
          .commit()
      }
      if (prefs.getString("list_pub_k1", null) != null) return
    }

    val lazySodium = SodiumHolder.sodium
    val keyPair = SodiumHolder.sodium.cryptoBoxKeypair()
    val publicKey = keyPair.publicKey.asBytes
    val privateKey = keyPair.secretKey.asBytes
    val encodedPrivate = Base64.encodeToString(privateKey, Base64.NO_WRAP)
    if (!secureStore.putSecret("list_priv", encodedPrivate)) {
      throw IOException("list_key_write_failed")
    }
    prefs.edit()
      .putString("list_pub_k1", Base64.encodeToString(publicKey, Base64.NO_WRAP))
      .remove("list_pub")
      .commit()
  }

  @Synchronized
  fun getInstallId(): String {
    installId?.let { return it }

    val existing = secureStore.getSecret("install_id")
    if (existing != null) {
      installId = existing
      return existing
    }

    // 40 picks from 64 symbols give 240 random bits. If the secure write fails or throws, the id
    // goes to plain prefs under the same key.
    val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-"
    val random = SecureRandom()
    val bytes = CharArray(40) { chars[random.nextInt(chars.length)] }
    val generated = bytes.concatToString()

    val stored = try {
      secureStore.putSecret("install_id", generated)
    } catch (e: Exception) {
      Logger2.report("keystore_unavailable_install_id", e)
      false
    }
    if (!stored) {
      prefs.edit().putString("install_id", generated).commit()
    }

    installId = generated
    return generated
  }
}
