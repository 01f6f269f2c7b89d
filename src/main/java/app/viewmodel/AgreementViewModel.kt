package app.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import com.ixvilix.docv.sdk.R

/**
 * State of the biometric policy agreement: the chosen option's text, starting at [noSelection],
 * which matches neither option.
 */
class AgreementViewModel(val navController: NavController) {
    val noSelection = ""
    /**
     * Selection is compared with this localized text, so the yes option's label must come from the
     * same string resource.
     */
    val yesOption: String = navController.context.getString(R.string.option_yes)
    val selectedOption = mutableStateOf(noSelection)
}
