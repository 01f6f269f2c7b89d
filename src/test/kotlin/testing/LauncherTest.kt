package testing

import android.Manifest
import android.graphics.Rect
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.Density
import app.MainActivity
import camera.device.StandInCamera
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the SDK and its launcher Activity as Android does, signed in at the backend stand-in, with
 * the stand-in camera as the device's camera.
 */
abstract class LauncherTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * A new shortcode on every run, so each test hands Backend.signIn a value no earlier test
     * used.
     */
    protected val shortcode = "UI-${System.nanoTime()}"
    protected lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun launch() {
        Backend.startSdk()
        Backend.signIn(shortcode)
        // This must come before the Activity is built, since configureInstance only takes effect
        // before ProcessCameraProvider is first obtained.
        StandInCamera.install()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
        // Unbinding detaches the use cases from StandInCamera's shared attached set, so a later
        // test's frames do not reach this test's analyzer.
        ProcessCameraProvider.getInstance(activity).get().unbindAll()
    }

    protected fun route() = activity.navController.currentDestination?.route

    protected fun click(tag: String) {
        compose.onNodeWithTag(tag).performClick()
        compose.waitForIdle()
    }

    protected fun chooseDocument(tag: String) {
        click("Yes, I agree")
        click("Biometric continue button")
        click(tag)
    }

    /** Shows [screen] alone; the call handed back changes the display density, which recomposes it. */
    protected fun showRecomposable(screen: @Composable () -> Unit): () -> Unit {
        val density = mutableFloatStateOf(activity.resources.displayMetrics.density)
        activity.setContent { CompositionLocalProvider(LocalDensity provides Density(density.floatValue)) { screen() } }
        compose.waitForIdle()
        return {
            // Each call adds 0.5, for example 2.0 to 2.5 to 3.0. The write inside a mutable
            // snapshot is applied on return, which triggers the recomposition.
            Snapshot.withMutableSnapshot { density.floatValue += 0.5f }
            compose.waitForIdle()
        }
    }

    protected fun grantCamera() = shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

    /** Starts the capture from the open instruction screen, with the camera permission granted. */
    protected fun startCapture() {
        grantCamera()
        click("Instruction screen start Button")
        // Returns only once the viewfinder node exists. waitUntil throws after 5,000 ms otherwise.
        compose.waitUntil(5_000) { compose.onAllNodesWithTag("Camera viewfinder").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Hands the analyzer one camera frame. Its state writes happen outside composition; Compose's
     * global snapshot manager does not survive Robolectric's reset between tests, so they are
     * applied here.
     */
    protected fun frame(objectBox: Rect?) {
        StandInCamera.sendFrame(objectBox)
        // Idling the looper runs the analyzer's main-thread executor. Its state writes must exist
        // before they are applied on the next line.
        shadowOf(Looper.getMainLooper()).idle()
        Snapshot.sendApplyNotifications()
        compose.waitForIdle()
    }

    protected companion object {
        val SMALL = Rect(250, 200, 390, 290)
        val FITTING = Rect(100, 80, 540, 400)
    }
}
