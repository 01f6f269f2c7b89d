package app.model

import camera.capture.CaptureType

/**
 * The chosen capture type as the instruction screen sees it.
 */
enum class DocCaptureType(val captureType: CaptureType) {
    /**
     * Each entry maps a distinct CaptureType, which currentType relies on.
     */
    IDFRONT(CaptureType.DRIVERS_LICENSE),
    PASSPORT(CaptureType.PASSPORT),
    GOVERNMENTID(CaptureType.ID_CARD),
    SELFIE(CaptureType.SELFIE)
}
