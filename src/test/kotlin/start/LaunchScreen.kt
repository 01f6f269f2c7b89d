package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.startup.InitializationProvider
import app.MainActivity
import camera.device.StandInCamera
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the SDK and its launcher Activity under Robolectric, the
 * Android host here, and saves what the screen shows to target/launch-screen.png. The SDK's host
 * setting comes from the command line (-Dixvilix.host=...).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchScreen {
    @Test
    fun launch() {
        // Runs androidx.startup first, so the SDK's registries exist before the Activity asks
        // LazyFactory for anything.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The camera is installed before the Activity is built, so the first composition finds it.
        StandInCamera.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drains the main looper so composition and layout finish and the view has a size before
        // it is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(screen))
        // PNG ignores the quality value; the target directory must already exist or outputStream
        // throws.
        File("target/launch-screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
