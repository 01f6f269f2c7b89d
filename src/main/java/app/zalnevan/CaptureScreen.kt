/*
 * Builds a capture screen for one route. The view model and frame analyzer are kept across
 * recompositions, and the CameraX provider is fetched asynchronously. Until the provider arrives,
 * only a black box shows; after that, CameraOverlay gets the type, the view model, the analyzer
 * and the provider.
 */
package app.zalnevan

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.await
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import camera.analysis.ImageAnalyzer
import camera.analysis.fillsFrame
import camera.capture.CaptureType
import camera.detection.ObjectDetector
import camera.overlay.CameraOverlay
import camera.viewmodel.CameraViewModel

/**
 * A capture route: the camera overlay for [captureType] over the camera, once the camera provider
 * is ready.
 */
@Composable
fun CaptureScreen(navController: NavController, captureType: CaptureType) {
    val context = LocalContext.current
    // remember keeps this view model while the screen stays in composition, so capture state
    // survives recompositions but starts fresh when the route is entered again.
    val viewModel = remember { CameraViewModel(navController, captureType) }
    // ObjectDetector's results are judged as Rects here, because fillsFrame compares a Rect with
    // the frame.
    val analyzer = remember { ImageAnalyzer(viewModel, ObjectDetector(), ::fillsFrame) }
    // Starts as null and takes the provider once the future completes, which recomposes the
    // screen.
    val cameraProvider by produceState<ProcessCameraProvider?>(null) {
        value = ProcessCameraProvider.getInstance(context).await()
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        cameraProvider?.let { CameraOverlay(captureType, viewModel, analyzer, it) }
    }
}
