package camera.state

import androidx.annotation.StringRes
import camera.capture.CaptureType
import com.ixvilix.docv.sdk.R

/**
 * Where a capture stands, from the camera frames the analyzer has seen.
 */
enum class CaptureStatus {
    NoDetection,
    TypeFeedback,
    PresenceOfObject,
    SelfieFeedback,
    FaceDetected,
    CAPTURED;

    /**
     * Only PresenceOfObject has its own text. Every other status, FaceDetected included, shows the
     * type's placement hint.
     */
    @StringRes
    fun textResId(captureType: CaptureType): Int =
        if (this == PresenceOfObject) R.string.feedback_hold_still else captureType.feedbackType()
}
