package app.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Runs the effect its factory gives once, when the handler enters composition, for the screen's
 * lifecycle owner.
 */
@Composable
fun AutoEffectHandler(effectFactory: (LifecycleOwner) -> Unit, modifier: Modifier) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, it runs once per entry into composition. Recomposition doesn't rerun it, but
    // leaving and returning does.
    LaunchedEffect(Unit) { effectFactory(lifecycleOwner) }
    Box(modifier)
}
