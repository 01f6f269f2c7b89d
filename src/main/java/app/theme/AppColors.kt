package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The SDK's colours. [accent] carries white text, [accentColor] dark text. Each document type has
 * its own colour on its selection card and its own tint behind its instruction banner.
 */
object AppColors {
    val textPrimary = Color(0xFF1D2433)
    val textSecondary = Color(0xFF4A5468)
    val titleText = Color(0xFF101828)
    val bodyText = Color(0xFF475467)
    val link = Color(0xFF0B5CD5)
    val accent = Color(0xFF0B5CD5)
    val accentColor = Color(0xFFB9D5FF)
    /**
     * The text colour on accent buttons, as ContinueButton uses it.
     */
    val surface = Color.White
    val border = Color(0xFFD0D5DD)
    val ripple = Color(0xFF8AB4F8)
    val radioUnselected = Color(0xFF98A2B3)

    /**
     * Card colours, one per selectable document type.
     */
    val driversLicenseButton = Color(0xFF1565C0)
    val passportButton = Color(0xFF6A1B9A)
    val idCardButton = Color(0xFF2E7D32)

    /**
     * Banner tints, one for each DocCaptureType entry, selfie included.
     */
    val driverLicenseBackground = Color(0xFFE3F2FD)
    val passportBackground = Color(0xFFF3E5F5)
    val governmentIdBackground = Color(0xFFE8F5E9)
    val selfieBackground = Color(0xFFFFF3E0)
}
