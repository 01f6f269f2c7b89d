package app.viewmodel

import com.ixvilix.docv.core.internal.api.APIContract
import com.ixvilix.docv.core.internal.api.AuditAPI
import injection.LazyFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Records the biometric consent at the backend: consent is given only when the yes option is chosen.
 */
internal fun AgreementLaunchBlock(viewModel: AgreementViewModel): suspend CoroutineScope.() -> Unit = {
    LazyFactory[AuditAPI::class].recordConsent(
        APIContract.Audit.Consent.Request(consent = viewModel.selectedOption.value == viewModel.yesOption)
    )
}
