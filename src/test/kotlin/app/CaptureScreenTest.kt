/*
 * Feeds object boxes to the capture screen through the camera, one frame at a time, and checks its
 * guidance. The front and back of a driver's license and a passport each need a Continue click,
 * while the selfie needs none.
 */
package app

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LauncherTest

@RunWith(RobolectricTestRunner::class)
class CaptureScreenTest : LauncherTest() {

    /**
     * Runs one document capture: no object shows no guidance and the small box shows type
     * feedback. The fitting box first says hold still and offers the button only on a second
     * fitting frame.
     */
    private fun captureDocument() {
        frame(null)
        compose.onNodeWithTag("Camera dynamic text").assertDoesNotExist()
        frame(SMALL)
        compose.onNodeWithTag("Capture type feedback").assertExists()
        frame(FITTING)
        compose.onNodeWithTag("Camera dynamic text").assertTextContains("Hold still")
        compose.onNodeWithTag("Continue or Error button").assertDoesNotExist()
        frame(FITTING)
        compose.onNodeWithTag("Continue or Error button").assertExists()
    }

    @Test
    fun driversLicenseFrontTurnsToItsBackThenOpensTheSelfieInstructions() {
        chooseDocument("Driver's License")
        startCapture()
        compose.onNodeWithTag("Camera capture title").assertTextContains("Front of your driver's license")
        compose.onNodeWithTag("Capture type label").assertTextContains("Driver's License")
        compose.onNodeWithTag("Capture type feedback").assertDoesNotExist()
        captureDocument()
        compose.onNodeWithTag("Capture type feedback").assertDoesNotExist()

        // Continue after the front keeps the capture screen and asks for the back; only the second
        // Continue leaves for the selfie instructions.
        click("Continue or Error button")
        compose.onNodeWithTag("Camera capture title").assertTextContains("Turn to the back of your ID")
        captureDocument()
        click("Continue or Error button")
        assertEquals("selfie_instruction_screen", route())
    }

    @Test
    fun passportOpensTheSelfieInstructionsAndTheSelfieIsCapturedWithoutContinue() {
        chooseDocument("Passport")
        startCapture()
        compose.onNodeWithTag("Camera viewfinder cutout").assertExists()
        captureDocument()
        click("Continue or Error button")
        assertEquals("selfie_instruction_screen", route())

        startCapture()
        compose.onNodeWithTag("Camera capture title").assertTextContains("Take a selfie")
        compose.onNodeWithTag("Camera viewfinder cutout").assertDoesNotExist()
        compose.onNodeWithTag("Selfie overlay").assertExists()
        frame(SMALL)
        compose.onNodeWithTag("Selfie dynamic text").assertTextContains("Move closer to fill the oval")
        // Two fitting frames: the first shows the feedback placeholder and the second removes it
        // with no button, as the selfie completes without Continue.
        frame(FITTING)
        compose.onNodeWithTag("Feedback placeholder").assertExists()
        frame(FITTING)
        compose.onNodeWithTag("Feedback placeholder").assertDoesNotExist()
        compose.onNodeWithTag("Continue or Error button").assertDoesNotExist()
    }
}
