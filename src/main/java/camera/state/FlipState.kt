package camera.state

/**
 * Whether a two-sided document is being turned to its back.
 */
enum class FlipState {
    FRONT,
    /**
     * Set by ContinueAction once the front of a two-sided document is captured.
     */
    ID_FLIP_ANIMATION
}
