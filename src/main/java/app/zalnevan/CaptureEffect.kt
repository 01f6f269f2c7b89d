package app.zalnevan

import android.content.Context
import app.viewmodel.CaptureInstructionViewModel

/**
 * The instruction screen's Start click: marks the camera permission as requested, which makes the
 * screen ask Android for it.
 */
class CaptureEffect(
    private val instructionViewModel: CaptureInstructionViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Setting it again while true has no effect, because the StateFlow emits only on change.
        instructionViewModel.permissionRequested.value = true
    }
}
