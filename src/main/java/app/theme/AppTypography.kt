package app.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The SDK's text styles: [styles] is the Material typography the theme applies and the screens
 * read; [textStyle] is the camera feedback text.
 */
object AppTypography {
    /**
     * Styles not set here keep Material's defaults.
     */
    val styles = Typography(
        h3 = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.SemiBold, lineHeight = 32.sp),
        subtitle1 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 24.sp),
        body1 = TextStyle(fontSize = 16.sp, lineHeight = 24.sp),
        body2 = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
        caption = TextStyle(fontSize = 12.sp, lineHeight = 18.sp)
    )

    /**
     * Used for the pill-shaped camera feedback. It has body2's size and line height, but Medium
     * weight.
     */
    val textStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
}
