/*
 * Namespaces the button action values for the camera permission screen under nested objects.
 */
package com.ixvilix.docv.core.internal.api.model

internal object MetaDataTypes {
    internal object CameraPermissionScreen {
        internal enum class ButtonAction {
            GoToSettings,
            MyCameraIsEnabled,
            UpdatedMySettings,
            Cancel
        }
    }
}
