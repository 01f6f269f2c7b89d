// STAND-IN DOCUMENT AND FACE DETECTOR, not a real one: it recognises no documents or faces, it only
// returns the bounding box of the bright pixels (luma > 128) in the frame's Y plane, which is what
// the stand-in camera (camera.device.StandInCamera) draws for an object. It does not close the image.
package camera.detection

import android.graphics.Rect
import androidx.camera.core.ImageProxy

class ObjectDetector : (ImageProxy) -> Rect? {
    /** The box of bright pixels in [image]'s pixel coordinates (right/bottom exclusive), or null. */
    override fun invoke(image: ImageProxy): Rect? {
        val plane = image.planes[0]
        val luma = plane.buffer
        var left = Int.MAX_VALUE; var top = Int.MAX_VALUE; var right = -1; var bottom = -1
        for (row in 0 until image.height) for (col in 0 until image.width) {
            if (luma.get(row * plane.rowStride + col * plane.pixelStride).toInt() and 0xFF > 128) {
                left = minOf(left, col); top = minOf(top, row); right = maxOf(right, col); bottom = maxOf(bottom, row)
            }
        }
        return if (right < 0) null else Rect(left, top, right + 1, bottom + 1)
    }
}
