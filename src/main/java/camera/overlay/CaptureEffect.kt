/*
 * Launches a coroutine that binds an ImageAnalysis use case to the chosen camera, feeding frames
 * to the analyzer. It keeps that use case bound until the scope is cancelled. As a function of a
 * LifecycleOwner, it can serve as an effect handler's factory.
 */
package camera.overlay

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import camera.analysis.ImageAnalyzer
import camera.capture.CaptureType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Binds the analyzer to the camera, the front one for a selfie, for as long as [coroutineScope]
 * lives; the analyzer captures once its detector finds the object.
 */
class CaptureEffect(
    private val coroutineScope: CoroutineScope,
    private val analyzer: ImageAnalyzer<*>,
    private val cameraProvider: ProcessCameraProvider
) : (LifecycleOwner) -> Unit {
    override fun invoke(lifecycleOwner: LifecycleOwner) {
        coroutineScope.launch {
            val analysis = ImageAnalysis.Builder().build()
            // Frames are analyzed on the main thread, so the analyzer's writes to Compose state
            // happen there too.
            analysis.setAnalyzer(Dispatchers.Main.asExecutor(), analyzer)
            val camera = if (analyzer.viewModel.captureType == CaptureType.SELFIE) {
                CameraSelector.DEFAULT_FRONT_CAMERA
            } else {
                CameraSelector.DEFAULT_BACK_CAMERA
            }
            try {
                cameraProvider.bindToLifecycle(lifecycleOwner, camera, analysis)
                // Suspends until the scope is cancelled. The finally block then unbinds the
                // analysis, so frames stop arriving once the scope ends.
                awaitCancellation()
            } finally {
                cameraProvider.unbind(analysis)
            }
        }
    }
}
