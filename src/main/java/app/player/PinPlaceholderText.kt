/*
 * The masked-PIN placeholder that ComposableLambdaFactory draws. Java cannot call material3 Text
 * (its Color and TextUnit parameters mangle the name), so the factory calls this instead.
 */
@file:JvmName("PinPlaceholderText")

package app.player

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun PinPlaceholderText(text: String, color: Long) {
    Text(text, color = Color(color.toULong()))
}
