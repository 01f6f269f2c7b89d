/*
 * A Material button in the SDK's accent colours, with its label in the theme's subtitle1 style.
 */
package app.components

import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Callers disable it through isEnabledState, which defaults to true; while it is false, onClick
 * never runs.
 */
@Composable
fun ContinueButton(onClick: () -> Unit, buttonText: String, modifier: Modifier, isEnabledState: Boolean = true) =
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = isEnabledState,
        colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.accent, contentColor = AppColors.surface)
    ) {
        Text(text = buttonText, style = AppTypography.styles.subtitle1)
    }
