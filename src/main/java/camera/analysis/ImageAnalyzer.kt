package camera.analysis

import android.graphics.Rect
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import camera.capture.CaptureType
import camera.state.CaptureStatus
import camera.viewmodel.CameraViewModel

/**
 * Takes camera frames and turns what its detector finds in them into the view model's capture
 * status. An object that fits the frame is held steady once it fits in two frames in a row, and
 * is then captured.
 */
class ImageAnalyzer<T>(
    val viewModel: CameraViewModel,
    private val detector: (ImageProxy) -> T?,
    private val fits: (T, ImageProxy) -> Boolean
) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy) {
        // Frames that arrive once the object is captured are dropped
        if (viewModel.isCapturing.value) return image.close()
        // use closes the frame even if the detector throws, and CameraX hands over no further
        // frame until the current one is closed.
        val status = image.use { frame ->
            val found = detector(frame)
            // The same detection yields selfie statuses or document statuses, decided by the view
            // model's type.
            val selfie = viewModel.captureType == CaptureType.SELFIE
            when {
                found == null -> CaptureStatus.NoDetection
                !fits(found, frame) -> if (selfie) CaptureStatus.SelfieFeedback else CaptureStatus.TypeFeedback
                else -> if (selfie) CaptureStatus.FaceDetected else CaptureStatus.PresenceOfObject
            }
        }
        // Steady means this frame's fitting status matches the one set by the last frame. For
        // example, PresenceOfObject followed by PresenceOfObject captures, while a NoDetection
        // between them starts the count over.
        val steady = status == viewModel.captureStatus.value &&
            (status == CaptureStatus.PresenceOfObject || status == CaptureStatus.FaceDetected)
        // A first fitting frame only sets the status, and the second in a row captures. Once
        // isCapturing is true, later frames are dropped until ContinueAction clears it.
        if (steady) {
            viewModel.isCapturing.value = true
            viewModel.captureStatus.value = CaptureStatus.CAPTURED
        } else {
            viewModel.captureStatus.value = status
        }
    }
}

/**
 * A detected object fits when it covers at least half of the frame's width and height.
 */
fun fillsFrame(box: Rect, frame: ImageProxy) = box.width() * 2 >= frame.width && box.height() * 2 >= frame.height
