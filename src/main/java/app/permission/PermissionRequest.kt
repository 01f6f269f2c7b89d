/*
 * Resolves a runtime permission once for each permission value and reports the result through a
 * PermissionAction callback.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat

/**
 * Asks Android for [permission] and hands the outcome to [action]; a permission already granted is
 * answered at once, without asking.
 */
@Composable
fun PermissionRequest(
    context: Context,
    permission: String,
    action: (PermissionAction) -> Unit,
    permissionRationaleText: String
) {
    // The launcher must be registered during composition so the effect below can launch it. Its
    // callback maps the system's granted flag to Granted or Denied.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        action(if (granted) PermissionAction.PermissionGranted else PermissionAction.PermissionDenied)
    }
    // Keyed on permission, so the check reruns only when a different permission is passed, not on
    // every recomposition.
    LaunchedEffect(permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            action(PermissionAction.PermissionGranted)
        } else {
            launcher.launch(permission)
        }
    }
}
