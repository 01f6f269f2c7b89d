/*
 * Wraps Material Text so each caller passes the modifier, style, colour and alignment explicitly,
 * with no defaults to fall back on.
 */
package app.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

@Composable
fun AppText(modifier: Modifier, text: String, textStyle: TextStyle, textColor: Color, textAlign: TextAlign) =
    Text(text = text, modifier = modifier, style = textStyle, color = textColor, textAlign = textAlign)
