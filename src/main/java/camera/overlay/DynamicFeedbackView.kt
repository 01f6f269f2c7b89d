/*
 * Shows a feedback label over the camera that depends on the view model's capture status. The
 * status alone picks the branch: PresenceOfObject and SelfieFeedback draw pill-shaped text,
 * FaceDetected and TypeFeedback hand off to other composables, and every other status draws
 * nothing. The selected capture type never picks the branch; it only chooses which text or
 * feedback variant is shown.
 */
package camera.overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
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
import camera.capture.CaptureType
import camera.state.CaptureStatus
import camera.viewmodel.CameraViewModel
import com.ixvilix.docv.sdk.R

@Composable
fun DynamicFeedbackView(viewModel: CameraViewModel, selectedCaptureType: CaptureType) {
    // The status is read again inside the text branches, so the string id comes from the same
    // status that picked the branch.
    when (viewModel.captureStatus.value) {
        CaptureStatus.PresenceOfObject -> {
            // A white background clipped to CircleShape, plus padding, gives a rounded pill that
            // wraps its text; the test tag lets UI tests find this label.
            AppText(
                modifier = Modifier
                    .background(Color.White, CircleShape)
                    .padding(
                        horizontal = dimensionResource(R.dimen.size_12),
                        vertical = dimensionResource(R.dimen.size_4)
                    )
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .testTag("Camera dynamic text"),
                text = stringResource(
                    id = viewModel.captureStatus.value.textResId(
                        selectedCaptureType
                    )
                ),
                textStyle = AppTypography.textStyle,
                textColor = AppColors.textPrimary,
                textAlign = TextAlign.Center,
            )
        }

        // NoDetection draws nothing, so the overlay stays empty, as in the else branch.
        CaptureStatus.NoDetection -> {}
        CaptureStatus.FaceDetected -> {
            FeedbackPlaceholder()
        }

        CaptureStatus.TypeFeedback -> {
            // The capture type is turned into its feedback type before it is passed on.
            CaptureTypeFeedback(selectedCaptureType.feedbackType())
        }

        CaptureStatus.SelfieFeedback -> {

            // Same layout and text lookup as the PresenceOfObject label, but with an accent
            // background and its own test tag, so tests can tell the two apart.
            AppText(
                modifier = Modifier
                    .background(AppColors.accentColor, CircleShape)
                    .padding(
                        horizontal = dimensionResource(R.dimen.size_12),
                        vertical = dimensionResource(R.dimen.size_4)
                    )
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .testTag("Selfie dynamic text"),
                text = stringResource(
                    id = viewModel.captureStatus.value.textResId(
                        selectedCaptureType
                    )
                ),
                textStyle = AppTypography.textStyle,
                textColor = AppColors.textPrimary,
                textAlign = TextAlign.Center,
            )
        }

        // Any other status shows no feedback.
        else -> {}
    }
}
