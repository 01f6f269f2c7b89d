/*
 * Hosts the SDK's screens as one Compose navigation graph inside a single activity. The graph
 * starts on the biometric policy agreement, and screens move on by navigating to the route strings
 * registered here. The front-ID capture route takes its document type from DocumentNavigator's
 * shared selectedType.
 */
package app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.navigation.DocumentNavigator
import app.theme.IxvilixTheme
import app.zalnevan.BiometricPolicyAgreementScreen
import app.zalnevan.CameraPermissionDeniedScreen
import app.zalnevan.CaptureInstructionScreen
import app.zalnevan.CaptureScreen
import app.zalnevan.MainView
import camera.capture.CaptureType

class MainActivity : ComponentActivity() {
    /**
     * Assigned only inside setContent's content, so reading it before the first composition
     * throws.
     */
    lateinit var navController: NavHostController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            IxvilixTheme {
                navController = rememberNavController()
                // Routes are plain strings, so each navigate call elsewhere must use exactly one
                // of these names.
                NavHost(navController, startDestination = "biometric_policy_agreement_screen") {
                    composable("biometric_policy_agreement_screen") { BiometricPolicyAgreementScreen(navController) }
                    composable("document_selection_screen") { MainView(navController) }
                    composable("document_instruction_screen") { CaptureInstructionScreen(navController, isSelfie = false) }
                    composable("selfie_instruction_screen") { CaptureInstructionScreen(navController, isSelfie = true) }
                    // selectedType is read when this route composes, so DocumentNavigator.navigate
                    // must store the chosen type first; otherwise the default, DRIVERS_LICENSE, is
                    // used.
                    composable("front_id_capture_screen") { CaptureScreen(navController, DocumentNavigator.selectedType) }
                    composable("passport_capture_screen") { CaptureScreen(navController, CaptureType.PASSPORT) }
                    composable("selfie_capture_full_screen") { CaptureScreen(navController, CaptureType.SELFIE) }
                    composable("camera_permission_denied_screen") { CameraPermissionDeniedScreen() }
                }
            }
        }
    }
}
