/*
 * Keeps the PIN in a private preferences file and exposes a case-insensitive regex for spotting
 * adult labels.
 */
package app.background

import android.content.Context
import android.content.SharedPreferences

/** PIN local da app e filtro de conteúdo adulto. */
class ParentalControl(context: Context) {
    val prefs = context.applicationContext.getSharedPreferences("melito_parental", Context.MODE_PRIVATE)

    /**
     * A stored empty string counts as no PIN.
     */
    fun hasPin(): Boolean = !prefs.getString("pin", null).isNullOrEmpty()

    companion object {
        val adultPattern = Regex("(?i)(xxx|adult|adulto|porn|\\+\\s*18|18\\s*\\+|erotic|er[oó]tic)")
    }
}
