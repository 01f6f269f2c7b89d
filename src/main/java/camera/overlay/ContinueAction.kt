package camera.overlay

import camera.capture.CaptureType
import camera.state.CaptureStatus
import camera.state.FlipState
import camera.viewmodel.CameraViewModel

/**
 * Continue after a capture: the front of a two-sided document turns to its back; otherwise the
 * selfie instructions open.
 */
class ContinueAction(private val viewModel: CameraViewModel) : () -> Unit {
    override fun invoke() {
        // A passport has one side and goes straight to the selfie, while every other type flips
        // once from FRONT.
        if (viewModel.captureType != CaptureType.PASSPORT && viewModel.flipState().value == FlipState.FRONT) {
            viewModel.flipState().value = FlipState.ID_FLIP_ANIMATION
            // Resetting status and isCapturing restarts analysis for the back side. Without it,
            // every frame would still be dropped.
            viewModel.captureStatus.value = CaptureStatus.NoDetection
            viewModel.isCapturing.value = false
        } else {
            viewModel.navController.navigate("selfie_instruction_screen")
        }
    }
}
