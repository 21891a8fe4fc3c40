package com.qualario.tv

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.background.PerfMonitor
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf

/** The app's manifest declares only MainActivity: register the bare ComponentActivity before [rule] starts it. */
fun withComponentActivity(rule: TestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}).around(rule)

/** The warm-up overlay shows once a process, after the first MainActivity's first frame, and over any later test's HomeContent: hide it. */
fun hideWarmupOverlay() {
    PerfMonitor.firstFrameDone = true
    PerfMonitor.visible.value = false
}
