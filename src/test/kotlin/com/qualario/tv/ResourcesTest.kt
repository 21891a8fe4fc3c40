/*
 * Fails when generated resource ids drift from literal numbers used in code. One string id must
 * still format "%d listas", db_safe_mode must keep its number, and both R classes must share
 * ic_vpn_off's id.
 */
package com.qualario.tv

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun stringsKeepTheNumbersTheCodeUses() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("%d listas".format(3), context.getString(2131493023, 3))
        assertEquals(2131493163, R.string.db_safe_mode)
        assertEquals(app.R.drawable.ic_vpn_off, R.drawable.ic_vpn_off)
    }
}
