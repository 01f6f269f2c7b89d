/*
 * Builds the pieces of the capture overlay: the frame drawn around the expected selfie or
 * document, the type label, the hint and the feedback text. The frame's colour is read from the
 * view model's captureStatus, so it changes as the analyzer updates that state. The label, hint
 * and feedback texts depend only on their arguments.
 */
package camera.overlay

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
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

/** Green once the object is steady or captured, white while it is still looked for. */
private fun frameColor(viewModel: CameraViewModel) = when (viewModel.captureStatus.value) {
    // CAPTURED stays green, so the frame does not turn white again once ImageAnalyzer marks the
    // capture.
    CaptureStatus.PresenceOfObject, CaptureStatus.FaceDetected, CaptureStatus.CAPTURED -> Color(0xFF12B76A)
    else -> Color.White
}

@Composable
fun SelfieHint() {
    // fillMaxSize, then padding, then wrapContentSize pins the text to the bottom centre, inset by
    // the 48 dimension from the edges.
    AppText(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.size_48))
            .wrapContentSize(Alignment.BottomCenter)
            .testTag("Selfie hint"),
        text = stringResource(R.string.selfie_instructions_text),
        textStyle = AppTypography.styles.body2,
        textColor = Color.White,
        textAlign = TextAlign.Center
    )
}

@Composable
fun SelfieOverlay(viewModel: CameraViewModel, selectedCaptureType: CaptureType) {
    // Takes 70% of the available width, and the height follows from the type's ratio. aspectRatio
    // expects width over height, so for SELFIE 1 / 1.3 ≈ 0.77 gives an oval about 1.3 times as
    // tall as it is wide.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.7f)
            .aspectRatio(1 / selectedCaptureType.heightToWidthRatio())
            .border(dimensionResource(R.dimen.size_4), frameColor(viewModel), GenericShape { size, _ ->
                addOval(Rect(0f, 0f, size.width, size.height))
            })
            .testTag("Selfie overlay")
    )
}

@Composable
fun CaptureTypeLabel(selectedCaptureType: CaptureType) {
    // Any type other than PASSPORT and ID_CARD, SELFIE included, gets the driver license label.
    AppText(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.size_12))
            .wrapContentSize(Alignment.TopCenter)
            .testTag("Capture type label"),
        text = stringResource(
            when (selectedCaptureType) {
                CaptureType.PASSPORT -> R.string.passport
                CaptureType.ID_CARD -> R.string.government_id
                else -> R.string.driver_license
            }
        ),
        textStyle = AppTypography.styles.subtitle1,
        textColor = Color.White,
        textAlign = TextAlign.Center
    )
}

@Composable
fun DocumentOverlay(viewModel: CameraViewModel, selectedCaptureType: CaptureType) {
    // Fills its parent, so the parent's size sets the document frame. The type's name goes into
    // the test tag so tests can tell which document is shown.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .border(
                dimensionResource(R.dimen.size_4),
                frameColor(viewModel),
                RoundedCornerShape(dimensionResource(R.dimen.size_12))
            )
            .testTag("Document overlay ${selectedCaptureType.name}")
    )
}

@Composable
fun captureInstructions(viewModel: CameraViewModel, selectedCaptureType: CaptureType) {
    // Only delegates to DynamicFeedbackView with the same arguments.
    DynamicFeedbackView(viewModel, selectedCaptureType)
}

@Composable
fun FeedbackPlaceholder() {
    // An empty spacer as tall as the 32 dimension, taking up vertical room without showing
    // anything.
    Spacer(
        modifier = Modifier
            .height(dimensionResource(R.dimen.size_32))
            .testTag("Feedback placeholder")
    )
}

@Composable
fun CaptureTypeFeedback(@StringRes feedback: Int) {
    // The circle-shaped background comes before the padding, which gives a pill behind the text
    // that grows with the padding.
    AppText(
        modifier = Modifier
            .background(Color.White, CircleShape)
            .padding(horizontal = dimensionResource(R.dimen.size_12), vertical = dimensionResource(R.dimen.size_4))
            .testTag("Capture type feedback"),
        text = stringResource(feedback),
        textStyle = AppTypography.textStyle,
        textColor = AppColors.textPrimary,
        textAlign = TextAlign.Center
    )
}
