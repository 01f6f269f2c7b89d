/*
 * Shows the screen for a refused camera permission: one centred headline on white, with no button
 * or way forward.
 */
package app.zalnevan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.components.AppText
import app.theme.AppColors
import app.theme.AppTypography
import com.ixvilix.docv.sdk.R

@Composable
fun CameraPermissionDeniedScreen() {
    // The background comes before the paddings, so white fills the whole screen, including the
    // status bar area, while the text sits inset below it. The test tag lets UI tests find this
    // text.
    AppText(
        modifier = Modifier
            .background(Color.White)
            .fillMaxSize()
            .statusBarsPadding()
            .padding(dimensionResource(R.dimen.size_24))
            .testTag("Camera permission denied"),
        text = stringResource(R.string.camera_permission_denied),
        textStyle = AppTypography.styles.h3,
        textColor = AppColors.titleText,
        textAlign = TextAlign.Center
    )
}
