/*
 * Draws the camera screen overlay above a preview: a centred selfie or document frame, a title and
 * instruction band above it, and a feedback band below it that shows live capture feedback or a
 * continue button. The frame's height is the capture type's height-to-width ratio times the screen
 * width less two size_24 margins. The same figure, from getPreviewHeight, sizes both bands, so
 * each takes half the height left over around the frame. Flip, capture and status values read from
 * the view model choose which title and which bottom content appear.
 */
package camera.overlay

import androidx.annotation.StringRes
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.components.AppText
import app.components.AutoEffectHandler
import app.components.ContinueButton
import app.theme.AppTypography
import camera.capture.CaptureType
import camera.state.CaptureStatus
import camera.state.FlipState
import camera.analysis.ImageAnalyzer
import camera.viewmodel.CameraViewModel
import com.ixvilix.docv.sdk.R

@Composable
fun CameraOverlay(
    selectedCaptureType: CaptureType,
    viewModel: CameraViewModel,
    analyzer: ImageAnalyzer<*>,
    cameraProvider: ProcessCameraProvider
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .testTag("Camera viewfinder"),
            contentAlignment = Alignment.Center
        ) {
            // Selfie captures skip the type label and the document cutout. Every other type draws
            // its label and a padded frame whose side margins match the two margins subtracted in
            // getPreviewWidth.
            if (selectedCaptureType == CaptureType.SELFIE) {
                SelfieHint()
                SelfieOverlay(viewModel, selectedCaptureType)
            } else {
                CaptureTypeLabel(selectedCaptureType)
                // The cutout; the capture type gives its height relative to its width
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(
                            start = dimensionResource(R.dimen.size_24),
                            end = dimensionResource(R.dimen.size_24)
                        )
                        .aspectRatio(1 / selectedCaptureType.heightToWidthRatio())
                        .fillMaxWidth()
                        .testTag("Camera viewfinder cutout"),
                    contentAlignment = Alignment.TopStart
                ) {
                    DocumentOverlay(viewModel, selectedCaptureType)
                }
            }
        }

        // This is half of the height not used by the frame, so the band ends where a centred frame
        // starts. For example, with a 360dp-wide screen, size_24 at 24dp and a ratio of 0.63, the
        // frame is 312dp by about 197dp, and on an 800dp-tall box each band is about 302dp.
        val availableSpaceForTitle = (maxHeight - getPreviewHeight(selectedCaptureType)) / 2f
        // statusBarsPadding comes after height, so the status bar inset is taken out of this band
        // rather than added to it.
        Box(
            modifier = Modifier
                .height(availableSpaceForTitle)
                .statusBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.TopCenter),
                verticalArrangement = Arrangement.Top,
            ) {
                // While the flip state is ID_FLIP_ANIMATION the title asks for the back of the ID;
                // any other state shows the capture type's own title.
                CaptureScreenTitle(
                    when (viewModel.flipState().value) {
                        FlipState.ID_FLIP_ANIMATION -> R.string.turn_back_of_id
                        else -> selectedCaptureType.titleResId()
                    }
                )
            }
            // Aligned to the band's bottom, the instructions sit just above the frame, and the
            // size_24 bottom padding keeps a gap between them.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter)
                    .padding(
                        top = dimensionResource(R.dimen.size_8),
                        bottom = dimensionResource(R.dimen.size_24)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                captureInstructions(viewModel, selectedCaptureType)
            }
        }

        // This is the same value as the title band's height, aligned to the bottom so it fills the
        // space below the frame. For a selfie the selfie type's ratio is still used, even though
        // no cutout is drawn.
        val availableSpaceForFeedback = (maxHeight - getPreviewHeight(selectedCaptureType)) / 2f
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(availableSpaceForFeedback)
                .align(Alignment.BottomCenter)
                .padding(
                    start = dimensionResource(R.dimen.size_24),
                    end = dimensionResource(R.dimen.size_24),
                    bottom = dimensionResource(R.dimen.default_bottom_padding)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Live capture feedback shows only while neither a flip nor a capture is running.
            // During either one, a continue button appears only once the status is CAPTURED for a
            // non-selfie type; otherwise the band stays empty.
            if (!viewModel.isFlipping.value && !viewModel.isCapturing.value) {
                // The scope belongs to this branch, so it is cancelled when flipping or capturing
                // starts and the branch leaves composition.
                val coroutineScope = rememberCoroutineScope()
                AutoEffectHandler(
                    effectFactory = CaptureEffect(
                        coroutineScope = coroutineScope,
                        analyzer = analyzer,
                        cameraProvider = cameraProvider
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .align(Alignment.BottomCenter)
                )
            } else if (
                viewModel.captureStatus.value == CaptureStatus.CAPTURED
                && selectedCaptureType != CaptureType.SELFIE
            ) {
                // Keyed on the view model, so the same action is kept across recompositions and is
                // rebuilt only if a different view model is passed.
                val continueAction = remember(viewModel) { ContinueAction(viewModel) }
                ContinueButton(
                    onClick = continueAction,
                    buttonText = stringResource(id = R.string.button_title_continue),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .align(Alignment.BottomCenter)
                        .testTag("Continue or Error button")
                )
            }
        }
    }
}

/**
 * Emits a size_48 spacer and then the centred white title. Inside the caller's Column the two
 * stack vertically, so the spacer pushes the title down from the top of the band.
 */
@Composable
fun CaptureScreenTitle(@StringRes title: Int) {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.size_48)))
    AppText(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .testTag("Camera capture title"),
        text = stringResource(id = title),
        textStyle = AppTypography.styles.h3,
        textColor = Color.White,
        textAlign = TextAlign.Center
    )
}

/**
 * Uses the configuration's screen width rather than this layout's constraints, so it matches the
 * cutout only when the overlay spans the full screen width. Subtracting two size_24 margins
 * mirrors the cutout's start and end padding.
 */
@Composable
fun getPreviewWidth(): Dp =
    LocalConfiguration.current.screenWidthDp.dp - dimensionResource(R.dimen.size_24) * 2

/**
 * Multiplies the ratio by the width. This matches the cutout's aspectRatio of 1 divided by the
 * ratio, since aspectRatio takes width over height.
 */
@Composable
fun getPreviewHeight(selectedCaptureType: CaptureType): Dp =
    selectedCaptureType.heightToWidthRatio() * getPreviewWidth()
