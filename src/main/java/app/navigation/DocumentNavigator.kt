package app.navigation

import androidx.navigation.NavController
import app.model.DocCaptureType
import camera.capture.CaptureType

/**
 * Keeps the document type chosen on document selection and opens its instruction screen.
 */
class DocumentNavigator(private val navController: NavController) {
    fun navigate(type: CaptureType) {
        selectedType = type
        navController.navigate("document_instruction_screen")
    }

    companion object {
        /**
         * Shared by every instance and screen, it stays the driver's licence until a type is
         * chosen.
         */
        var selectedType = CaptureType.DRIVERS_LICENSE

        /**
         * Each CaptureType appears in exactly one DocCaptureType entry, so first always finds a
         * match.
         */
        fun currentType(): DocCaptureType = DocCaptureType.entries.first { it.captureType == selectedType }
    }
}
