/*
 * Saves German as the app language in shared preferences with commit, so the write finishes before
 * launch. It starts the activity with no backend answering and checks both the activity's first
 * configured locale and the JVM default locale.
 */
package com.qualario.tv

import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.background.Logger2
import java.net.ServerSocket
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A language saved in melito_prefs/app_lang is the activity's locale (and the default one) once it starts.
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @Test
    fun savedLanguageIsAppliedAtStart() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("melito_prefs", Context.MODE_PRIVATE).edit().putString("app_lang", "de").commit()
        // The socket grabs a free port and closes at once, so the base URL points at a port where
        // nothing listens.
        Logger2.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        val before = Locale.getDefault()
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                it.onActivity { a -> assertEquals("de", a.resources.configuration.locales[0].language) }
                assertEquals("de", Locale.getDefault().language)
            }
        } finally {
            // The default locale is process-wide, so it is restored even on failure to keep it
            // from leaking into later tests.
            Locale.setDefault(before)
        }
    }
}
