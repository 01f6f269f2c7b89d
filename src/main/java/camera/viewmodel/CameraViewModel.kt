package camera.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import camera.capture.CaptureType
import camera.state.CaptureStatus
import camera.state.FlipState

/**
 * State of a capture screen, changed by the analyzer's results, the capture and ContinueAction.
 */
class CameraViewModel(val navController: NavController, val captureType: CaptureType) {
    val captureStatus = mutableStateOf(CaptureStatus.NoDetection)
    val isFlipping = mutableStateOf(false)
    /**
     * While true, the analyzer drops every frame. ContinueAction clears it for the back side.
     */
    val isCapturing = mutableStateOf(false)
    /**
     * Exposed through a function that returns the same state object, so every caller shares it.
     */
    private val flipState = mutableStateOf(FlipState.FRONT)

    fun flipState(): MutableState<FlipState> = flipState
}
