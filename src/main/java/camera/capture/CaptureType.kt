/*
 * Lists the capture types, each with its cutout ratio, title string and placement feedback string,
 * all read through getter functions.
 */
package camera.capture

import androidx.annotation.StringRes
import com.ixvilix.docv.sdk.R
import kotlinx.serialization.Serializable

/**
 * What is captured: a document, by the height-to-width ratio of its cutout, or the selfie.
 */
@Serializable
enum class CaptureType(
    private val heightToWidthRatio: Float,
    private val titleResId: Int,
    private val feedbackResId: Int
) {
    /**
     * The ratio is cutout height over width: a cutout 1000 px wide is 625 px tall here, and
     * SELFIE's 1.3 makes its shape taller than it is wide.
     */
    DRIVERS_LICENSE(0.625f, R.string.capture_title_driver_license, R.string.feedback_place_driver_license),
    PASSPORT(0.704f, R.string.capture_title_passport, R.string.feedback_place_passport),
    ID_CARD(0.625f, R.string.capture_title_government_id, R.string.feedback_place_government_id),
    SELFIE(1.3f, R.string.capture_title_selfie, R.string.feedback_place_face);

    fun heightToWidthRatio() = heightToWidthRatio

    @StringRes
    fun titleResId() = titleResId

    /**
     * CaptureStatus shows this text for every status except PresenceOfObject.
     */
    @StringRes
    fun feedbackType() = feedbackResId
}
