/*
 * Drives the biometric policy agreement screen and the document selection screen in the launcher
 * Activity that LauncherTest starts, signed in with a fresh shortcode. Besides the UI, the first
 * test checks the step events and the consent that the backend stored for that shortcode. The
 * second recomposes the screen between a choice and its check. The third walks every document card
 * to its instruction screen and back.
 */
package app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.text.font.FontWeight
import app.zalnevan.BiometricPolicyAgreementScreen
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Backend
import testing.LauncherTest

@RunWith(RobolectricTestRunner::class)
class AgreementAndSelectionTest : LauncherTest() {

    @Test
    fun agreementRecordsConsentTracksStepsAndOpensDocumentSelection() {
        // The title is one AnnotatedString: single() fails if the Text property holds more
        // entries, and its span styles locate the bold run.
        val title = compose.onNodeWithTag("Biometric agreement screen title").fetchSemanticsNode()
            .config[SemanticsProperties.Text].single()
        val bold = title.spanStyles.single { it.item.fontWeight == FontWeight.Bold }
        assertEquals("currently", title.text.substring(bold.start, bold.end))
        compose.onNodeWithTag("Biometric continue button").assertIsNotEnabled()

        // Agreeing shows the policy consent line and turns the disabled button into an enabled
        // Accept button; declining below removes the line and restores the Continue label.
        click("Yes, I agree")
        compose.onNodeWithTag("Biometric agreement policy consent").assertTextContains("the Biometric Information Policy", substring = true)
        compose.onNodeWithTag("Biometric continue button").assertIsEnabled().assertTextContains("Accept")

        click("No, I do not agree")
        compose.onNodeWithTag("Biometric agreement policy consent").assertDoesNotExist()
        compose.onNodeWithTag("Biometric continue button").assertTextContains("Continue")

        click("Yes, I agree")
        click("Biometric continue button")
        compose.onNodeWithTag("Driver's License").assertIsDisplayed()
        assertEquals("document_selection_screen", route())

        // Each entry is type, event and status as Backend.stepEvents joins them, in arrival order:
        // accepting completes the policy step, and reaching the selection screen creates the next
        // step.
        val expected = listOf("BIOMETRIC_POLICY created STARTED", "BIOMETRIC_POLICY updated COMPLETED", "DOCUMENT_SELECT created STARTED")
        // The events may arrive after the navigation, so this waits up to 5,000 ms for three of
        // them; the exact comparison then also fails on extra or reordered events.
        compose.waitUntil(5_000) { Backend.stepEvents(shortcode).size >= expected.size }
        assertEquals(expected, Backend.stepEvents(shortcode))
        assertEquals(true, Backend.session(shortcode).getValue("consents").jsonArray.single().jsonPrimitive.boolean)
    }

    @Test
    fun choiceOutlivesARecompositionOfTheScreen() {
        val recompose = showRecomposable { BiometricPolicyAgreementScreen(activity.navController) }
        click("Yes, I agree")
        recompose()
        compose.onNodeWithTag("Biometric agreement policy consent").assertExists()
        compose.onNodeWithTag("Biometric continue button").assertIsEnabled()
    }

    @Test
    fun eachDocumentCardOpensItsInstructions() {
        // The first card must pass the agreement first; later cards are clicked directly because
        // the back press returns to the selection screen.
        for ((card, title) in listOf("Driver's License" to "Driver's License", "Passport" to "Passport", "Government ID" to "Government ID")) {
            if (card == "Driver's License") chooseDocument(card) else click(card)
            assertEquals("document_instruction_screen", route())
            compose.onNodeWithTag("Instruction Screen Title").assertTextContains(title)
            activity.onBackPressedDispatcher.onBackPressed()
            compose.waitForIdle()
        }
    }
}
