package app.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import app.navigation.DocumentNavigator
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * State of a capture instruction screen; [captureType] gives the type chosen on document selection.
 */
class CaptureInstructionViewModel(val navController: NavController, val isSelfie: Boolean) {
    val captureType = DocumentNavigator.Companion
    /**
     * A StateFlow, so setting true again while it is already true emits nothing new.
     */
    val permissionRequested = MutableStateFlow(false)
    val showPermissionDenied = mutableStateOf(false)
}
