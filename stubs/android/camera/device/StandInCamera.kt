// STAND-IN CAMERA DEVICE, not a real camera: a minimal fake of CameraX's internal camera
// interfaces (camera-core 1.5.3) so ProcessCameraProvider works where there is no camera, e.g.
// under Robolectric. It offers one back and one front camera and captures nothing: a frame exists
// only when sendFrame() is called, a synthetic 640x480 YUV_420_888 scene (dark, with an optional
// bright rectangle) that goes into the image reader of every bound ImageAnalysis and through
// CameraX's own analysis pipeline to its analyzer, on the analyzer's executor.
// Use: install() before ProcessCameraProvider.getInstance/awaitInstance; bindToLifecycle on the
// main thread with the owner at least STARTED; sendFrame(); then run the analyzer's executor
// (for a main-thread executor: shadowOf(Looper.getMainLooper()).idle()).
package camera.device

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.UseCase
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.ThreadConfig
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong

object StandInCamera {
    private const val W = 640
    private const val H = 480
    private val SIZE = Size(W, H)

    /** Use cases attached to any stand-in camera (all CameraX instances of this classloader). */
    private val attached: MutableSet<UseCase> = ConcurrentHashMap.newKeySet()
    /** Live image readers, found through the Surface that ImageAnalysis puts in its session. */
    private val readers = ConcurrentHashMap<Surface, Reader>()
    private val frames = AtomicLong()

    /** CameraXConfig with one back-facing and one front-facing stand-in camera. */
    fun config(): CameraXConfig = CameraXConfig.Builder()
        .setCameraFactoryProvider { _, _, _, _, _, _ -> Factory() }
        .setDeviceSurfaceManagerProvider { _, _, _ -> SurfaceManager }
        .setUseCaseConfigFactoryProvider { UseCaseDefaults }
        .build()

    /** ProcessCameraProvider.configureInstance(config()) once per process/classloader; safe to call again. */
    fun install() {
        // configureInstance throws IllegalStateException once a configuration is set; it is unset
        // again only by ProcessCameraProvider's shutdown, after which this configures anew.
        try { ProcessCameraProvider.configureInstance(config()) } catch (_: IllegalStateException) {}
    }

    /**
     * Hands one frame to every ImageAnalysis bound to a stand-in camera: 640x480 YUV_420_888,
     * luma 16 except 235 inside [objectBox] (pixel coordinates; null = empty scene), chroma 128.
     */
    fun sendFrame(objectBox: Rect?) {
        val luma = ByteArray(W * H) { i ->
            if (objectBox != null && objectBox.contains(i % W, i / W)) 235.toByte() else 16
        }
        val timestamp = frames.incrementAndGet() * 33_333_333 // strictly increasing, or ImageAnalysis drops it
        for (useCase in attached) {
            if (useCase !is ImageAnalysis) continue
            for (surface in useCase.sessionConfig.surfaces) {
                val reader = runCatching { readers[surface.surface.get()] }.getOrNull() ?: continue
                reader.deliver(Frame(luma.copyOf(), timestamp))
            }
        }
    }

    private class Frame(luma: ByteArray, timestamp: Long) : ImageProxy {
        private val planes = arrayOf<ImageProxy.PlaneProxy>(
            Plane(ByteBuffer.wrap(luma), W),
            Plane(ByteBuffer.wrap(ByteArray(W * H / 4) { 128.toByte() }), W / 2),
            Plane(ByteBuffer.wrap(ByteArray(W * H / 4) { 128.toByte() }), W / 2),
        )
        private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), timestamp, 0, Matrix(), 0)
        private var crop = Rect(0, 0, W, H)
        /**
         * Closing does nothing in this stub, so evicted or analysed frames release nothing and
         * stay readable; a real ImageProxy from an image reader releases its image on close.
         */
        override fun close() {}
        override fun getCropRect() = Rect(crop)
        override fun setCropRect(rect: Rect?) { crop = rect?.let(::Rect) ?: Rect(0, 0, W, H) }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = W
        override fun getHeight() = H
        override fun getPlanes() = planes
        override fun getImageInfo() = info
        /**
         * Always null here, while frames from a real CameraX image reader wrap an
         * android.media.Image, so code that reads ImageProxy.image gets nothing from these frames.
         */
        override fun getImage(): android.media.Image? = null
    }

    private class Plane(private val bytes: ByteBuffer, private val rowStride: Int) : ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = bytes
    }

    /** What ImageAnalysis reads from instead of an android.media.ImageReader. */
    private class Reader(private val w: Int, private val h: Int, private val format: Int, private val max: Int) :
        ImageReaderProxy {
        /**
         * Nothing ever draws into this Surface: frames reach the queue only through deliver,
         * unlike an android.media.ImageReader, whose Surface is where the camera writes its
         * output.
         */
        private val surface = Surface(SurfaceTexture(false)).also { readers[it] = this }
        private val queue = ArrayDeque<ImageProxy>()
        @Volatile private var listener: Pair<ImageReaderProxy.OnImageAvailableListener, Executor>? = null

        fun deliver(frame: ImageProxy) {
            synchronized(queue) { if (queue.size >= max) queue.removeFirst().close(); queue.addLast(frame) }
            listener?.let { (l, executor) -> executor.execute { l.onImageAvailable(this) } }
        }

        override fun acquireLatestImage(): ImageProxy? = synchronized(queue) {
            queue.removeLastOrNull().also { while (queue.isNotEmpty()) queue.removeFirst().close() }
        }
        override fun acquireNextImage(): ImageProxy? = synchronized(queue) { queue.removeFirstOrNull() }
        override fun close() {
            readers.remove(surface)
            synchronized(queue) { queue.forEach { it.close() }; queue.clear() }
            surface.release()
        }
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getImageFormat() = format
        override fun getMaxImages() = max
        override fun getSurface() = surface
        override fun setOnImageAvailableListener(l: ImageReaderProxy.OnImageAvailableListener, e: Executor) { listener = l to e }
        override fun clearOnImageAvailableListener() { listener = null }
    }

    /** Use case defaults a camera implementation supplies: no-op option unpackers, our image reader. */
    private object UseCaseDefaults : UseCaseConfigFactory {
        override fun getConfig(type: UseCaseConfigFactory.CaptureType, mode: Int): Config =
            MutableOptionsBundle.create().apply {
                insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig())
                insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig())
                insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
                insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
                if (type != UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) return@apply
                insertOption(
                    ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    ImageReaderProxyProvider { w, h, format, max, _ -> Reader(w, h, format, max) },
                )
                // Frames enter the analysis pipeline on sendFrame's thread (an app's own
                // ImageAnalysis.Builder.setBackgroundExecutor wins over this).
                insertOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR, CameraXExecutors.directExecutor())
            }
    }

    /** Every stream is 640x480. */
    private object SurfaceManager : CameraDeviceSurfaceManager {
        override fun onCamerasUpdated(cameraIds: List<String>) {}
        /**
         * Ignores the requested format and size and always answers with a YUV stream at VGA size.
         */
        override fun transformSurfaceConfig(mode: Int, id: String, format: Int, size: Size, useCase: StreamUseCase) =
            SurfaceConfig.create(SurfaceConfig.ConfigType.YUV, SurfaceConfig.ConfigSize.VGA)
        /**
         * Every newly added use case gets 640x480 whatever sizes it lists, and the four boolean
         * flags are ignored.
         */
        override fun getSuggestedStreamSpecs(
            mode: Int, id: String, existing: List<AttachedSurfaceInfo>,
            added: Map<UseCaseConfig<*>, List<Size>>, a: Boolean, b: Boolean, c: Boolean, d: Boolean,
        ) = SurfaceStreamSpecQueryResult(
            added.keys.associateWith { StreamSpec.builder(SIZE).build() },
            existing.associateWith { StreamSpec.builder(it.size).build() },
            30,
        )
    }

    /** Two cameras, "0" back and "1" front; also their (single-camera) coordinator. */
    private class Factory : CameraFactory, CameraCoordinator {
        private val cameras = mapOf(
            "0" to Camera("0", CameraSelector.LENS_FACING_BACK),
            "1" to Camera("1", CameraSelector.LENS_FACING_FRONT),
        )
        private var mode = CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED
        override fun getCamera(cameraId: String): CameraInternal = cameras.getValue(cameraId)
        override fun getAvailableCameraIds() = cameras.keys
        override fun getCameraCoordinator() = this
        override fun getCameraManager(): Any? = null
        override fun getCameraPresenceSource() = ConstantObservable.withValue(cameras.keys.map { CameraIdentifier.create(it) })
        override fun onCameraIdsUpdated(cameraIds: List<String>) {}
        override fun onCamerasUpdated(cameraIds: List<String>) {}
        override fun getConcurrentCameraSelectors() = emptyList<List<CameraSelector>>()
        override fun getActiveConcurrentCameraInfos() = emptyList<CameraInfo>()
        override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
        override fun getPairedConcurrentCameraId(cameraId: String): String? = null
        override fun getCameraOperatingMode() = mode
        override fun setCameraOperatingMode(mode: Int) { this.mode = mode }
        override fun addListener(l: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun removeListener(l: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun shutdown() {}
    }

    /** Always open; attaching a use case starts its "session", detaching stops it. */
    private class Camera(id: String, facing: Int) : CameraInternal {
        private val info = Info(id, facing)
        /**
         * Opening and closing do nothing and the state stays OPEN, so observers never see camera
         * state changes or errors.
         */
        override fun open() {}
        override fun close() {}
        override fun release() = Futures.immediateFuture<Void>(null)
        override fun getCameraState() = ConstantObservable.withValue(CameraInternal.State.OPEN)
        /**
         * Attaching calls onSessionStart directly and opens no capture session; detaching likewise
         * only calls onSessionStop.
         */
        override fun attachUseCases(useCases: Collection<UseCase>) = useCases.forEach { if (attached.add(it)) it.onSessionStart() }
        override fun detachUseCases(useCases: Collection<UseCase>) = useCases.forEach { if (attached.remove(it)) it.onSessionStop() }
        override fun getCameraControlInternal(): CameraControlInternal = CameraControlInternal.DEFAULT_EMPTY_INSTANCE
        override fun getCameraInfoInternal(): CameraInfoInternal = info
        override fun onUseCaseActive(useCase: UseCase) {}
        override fun onUseCaseInactive(useCase: UseCase) {}
        override fun onUseCaseUpdated(useCase: UseCase) {}
        override fun onUseCaseReset(useCase: UseCase) {}
    }

    private class Info(private val id: String, private val facing: Int) : CameraInfoInternal {
        override fun getCameraId() = id
        override fun getLensFacing() = facing
        /**
         * Both overloads give 0 and ignore relativeRotation, which a real camera info uses to
         * compute an angle relative to the display.
         */
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = 0
        override fun hasFlashUnit() = false
        override fun getTorchState() = MutableLiveData(0)
        override fun getZoomState() = MutableLiveData<androidx.camera.core.ZoomState>()
        override fun getExposureState() = object : ExposureState {
            override fun getExposureCompensationIndex() = 0
            override fun getExposureCompensationRange() = Range(0, 0)
            override fun getExposureCompensationStep(): Rational = Rational.ZERO
            override fun isExposureCompensationSupported() = false
        }
        override fun getCameraState() = MutableLiveData(CameraState.create(CameraState.Type.OPEN))
        override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_FAKE
        /**
         * A plain object rather than android's CameraCharacteristics, so code that casts it to
         * that type fails.
         */
        override fun getCameraCharacteristics() = Any()
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats() = setOf(ImageFormat.YUV_420_888, ImageFormat.PRIVATE, ImageFormat.JPEG)
        /**
         * Only 640x480 for any format, and there are no high-resolution sizes.
         */
        override fun getSupportedResolutions(format: Int) = listOf(SIZE)
        override fun getSupportedHighResolutions(format: Int) = emptyList<Size>()
        override fun getSupportedDynamicRanges() = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges() = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size) = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedResolutions() = emptyList<Size>()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>) = emptyList<Size>()
        override fun getSensorRect() = Rect(0, 0, W, H)
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
    }
}
