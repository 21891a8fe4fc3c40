package app.player

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ControlsVisibilityTimerTest {
    @Test
    fun controlsShowThenHideAfterFourAndAHalfSecondsUnlessPinnedVisible() = runTest {
        val controls = mutableStateOf(false)
        launch { ControlsVisibilityTimer(mutableStateOf(false), controls).run() }
        runCurrent()
        assertTrue(controls.value)
        advanceTimeBy(4499)
        assertTrue(controls.value)
        advanceTimeBy(2)
        assertFalse(controls.value)

        ControlsVisibilityTimer(mutableStateOf(true), controls).run()
        advanceTimeBy(10_000)
        assertTrue(controls.value)
    }
}
