package app.permission

/**
 * The outcome of a permission request.
 */
sealed class PermissionAction {
    /**
     * Exactly two outcomes, so a when over them needs no else branch.
     */
    data object PermissionGranted : PermissionAction()
    data object PermissionDenied : PermissionAction()
}
