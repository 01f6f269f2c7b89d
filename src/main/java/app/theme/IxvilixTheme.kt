/*
 * Wraps composable content in MaterialTheme using the app's shared typography styles.
 */
package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun IxvilixTheme(content: @Composable() () -> Unit) = MaterialTheme(
    typography = AppTypography.styles,
    content = content
)
