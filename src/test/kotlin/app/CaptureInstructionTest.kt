/*
 * Checks the instruction screens that come before capture. With the camera permission granted,
 * each document type and the selfie open their own capture route. A denied permission opens the
 * denied screen, even when the answer comes after a recomposition.
 */
package app

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithTag
import app.zalnevan.CaptureInstructionScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.LauncherTest

@RunWith(RobolectricTestRunner::class)
class CaptureInstructionTest : LauncherTest() {

    @Test
    fun grantedCameraOpensTheCaptureRouteOfEachType() {
        for ((card, capture) in listOf(
            "Driver's License" to "front_id_capture_screen",
            "Government ID" to "front_id_capture_screen",
            "Passport" to "passport_capture_screen"
        )) {
            // No route, or the agreement screen, means no document has been chosen yet; after the
            // first pass, the pop below leaves the selection screen showing.
            if (route() == null || route() == "biometric_policy_agreement_screen") chooseDocument(card) else click(card)
            compose.onNodeWithTag("Instruction banner").assertIsDisplayed()
            startCapture()
            assertEquals(capture, route())
            // inclusive = false keeps the selection screen on the stack while dropping everything
            // above it.
            activity.navController.popBackStack("document_selection_screen", false)
            compose.waitForIdle()
        }
        // Starting a capture records in this preference file that the camera permission was asked;
        // false is only the default when nothing was written.
        assertTrue(
            activity.getSharedPreferences("Camera permission preference", Context.MODE_PRIVATE)
                .getBoolean("Camera permission asked", false)
        )
    }

    @Test
    fun selfieInstructionsShowTheDisclaimerAndOpenTheSelfieCapture() {
        activity.navController.navigate("selfie_instruction_screen")
        compose.waitForIdle()
        compose.onNodeWithTag("Instruction Screen Title").assertTextContains("Selfie")
        compose.onNodeWithTag("Selfie instructions").assertIsDisplayed()
        startCapture()
        assertEquals("selfie_capture_full_screen", route())
    }

    @Test
    fun deniedCameraOpensTheDeniedScreen() {
        chooseDocument("Passport")
        click("Instruction screen start Button")
        denyCamera()
        assertEquals("camera_permission_denied_screen", route())
        compose.onNodeWithTag("Camera permission denied").assertIsDisplayed()
    }

    @Test
    fun cameraAnswerOutlivesARecompositionOfTheScreen() {
        val recompose = showRecomposable { CaptureInstructionScreen(activity.navController, isSelfie = false) }
        click("Instruction screen start Button")
        // Recomposes between asking and answering, so the answer must still reach the screen's
        // handler.
        recompose()
        denyCamera()
        assertEquals("camera_permission_denied_screen", route())
    }

    private fun denyCamera() {
        // Answers the permission request the Activity made last, using its own request code and
        // permissions and a single denied result.
        val request = shadowOf(activity).lastRequestedPermission
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        compose.waitForIdle()
    }
}
