/*
 * Renders a consent step where the user picks one of two radio options about biometric data, then
 * moves on to document selection. BiometricPolicyAgreementScreen keeps one AgreementViewModel per
 * NavController and passes it down. RadioOptionsView writes the chosen option into the view
 * model's selectedOption. AgreementMainUI reads that value to decide whether to show the policy
 * link, which label the continue button shows and whether the button is enabled. Pressing continue
 * starts AgreementLaunchBlock on a background dispatcher, records step progress in StepTracker and
 * navigates to the document selection route.
 */
package app.zalnevan

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import app.components.AppText
import app.components.ContinueButton
import app.tracking.OptionSelectionTracker
import app.tracking.StepTracker
import app.theme.AppColors
import app.theme.AppTypography
import app.viewmodel.AgreementLaunchBlock
import app.viewmodel.AgreementViewModel

import com.ixvilix.docv.core.internal.api.APIContract
import com.ixvilix.docv.sdk.R
import injection.LazyFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
internal fun BiometricPolicyAgreementScreen(navController: NavController) {
    // The remember is keyed on navController, so the same view model survives recompositions and
    // is rebuilt only when a different controller is passed in.
    val viewModel = remember(navController) { AgreementViewModel(navController) }

    // The padding comes after statusBarsPadding, so the start, top and end insets are measured
    // from below the status bar. No bottom padding is set here because the continue button adds
    // its own.
    Column(
        modifier = Modifier
            .background(Color.White)
            .fillMaxSize()
            .statusBarsPadding()
            .padding(
                start = dimensionResource(R.dimen.size_24),
                top = dimensionResource(R.dimen.size_32),
                end = dimensionResource(R.dimen.size_24)
            ),
        verticalArrangement = Arrangement.Top,
    ) {
        AgreementMainUI(viewModel = viewModel)
    }
}

@Composable
internal fun AgreementMainUI(viewModel: AgreementViewModel) {
    // fillMaxHeight together with verticalScroll lets the titles, options and button scroll when
    // they are taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top
    ) {
        AgreementScreenTitles()

        RadioOptionsView(viewModel)

        Spacer(modifier = Modifier.weight(1f))

        // The policy message is shown only while the view-model selection equals yesOption, so
        // choosing the other option hides it.
        if (viewModel.selectedOption.value == viewModel.yesOption) {
            AgreementMessageWithHyperlink()
        }

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.size_16)))

        // The launched block runs on Dispatchers.Default and is not awaited, so the tracking and
        // navigation below run straight away. The three StepTracker calls keep this order: make
        // BIOMETRIC_POLICY current, mark it COMPLETED, then make DOCUMENT_SELECT current before
        // navigating.
        ContinueButton(
            onClick = {
                CoroutineScope(Dispatchers.Default).launch(
                    block = AgreementLaunchBlock(
                        viewModel = viewModel
                    )
                )

                StepTracker.instance.setStep(APIContract.Step.Type.BIOMETRIC_POLICY)
                StepTracker.instance.setStepStatus(APIContract.Step.Type.BIOMETRIC_POLICY, APIContract.Step.Status.COMPLETED)
                StepTracker.instance.setStep(APIContract.Step.Type.DOCUMENT_SELECT)

                viewModel.navController.navigate("document_selection_screen")
            },
            buttonText = viewModel.selectedOption.value.let {
                // The label reads accept only for yesOption. Every other value, including
                // noSelection, gets the continue label, though the button is disabled while
                // nothing is selected.
                if (it != viewModel.yesOption) {
                    stringResource(id = R.string.button_title_continue)
                } else {
                    stringResource(id = R.string.button_accept)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(id = R.dimen.default_bottom_padding))
                .testTag("Biometric continue button"),
            isEnabledState = viewModel.selectedOption.value != viewModel.noSelection
        )
    }
}

@Composable
internal fun AgreementScreenTitles() {
    val highLightedText = stringResource(R.string.currently)
    val text = stringResource(R.string.agreement_title)
    // indexOf returns only the first occurrence, so only that occurrence is bolded. For example, a
    // match at index 10 of a 9-character word bolds the range 10 until 19, with the end exclusive.
    val indexOfCurrently = text.indexOf(highLightedText)

    // Whole title in medium weight, the highlighted word in bold on top of it
    val annotatedString = buildAnnotatedString {
        append(text)

        addStyle(
            SpanStyle(
                color = AppColors.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            ),
            0,
            text.length
        )

        addStyle(
            SpanStyle(
                color = AppColors.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            ),
            indexOfCurrently,
            indexOfCurrently + highLightedText.length
        )
    }

    // A 32.sp line height on 24.sp text adds 8sp of extra line spacing to each line of the title.
    Text(
        text = annotatedString,
        modifier = Modifier
            .wrapContentSize()
            .testTag("Biometric agreement screen title"),
        textAlign = TextAlign.Start,
        lineHeight = 32.sp
    )

    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.size_8)))
}

@Suppress("DEPRECATION_ERROR")
@Composable
internal fun RadioOptionsView(viewModel: AgreementViewModel) {
    // Options are identified by their displayed strings. The selection state, the comparison with
    // the view model and the test tags all depend on the localized text.
    val radioOptions = listOf(
        stringResource(id = R.string.option_yes),
        stringResource(id = R.string.option_no)
    )

    // The state starts empty, which matches neither option, so no row is highlighted at first.
    // This local value drives only the highlight here, while AgreementMainUI reads
    // viewModel.selectedOption, and the click handler below keeps the two in step.
    val (selectedOption, onOptionSelected) = remember {
        mutableStateOf(
            value = ""
        )
    }

    Column(
        modifier = Modifier.selectableGroup(),
        verticalArrangement = Arrangement.Top,
    ) {
        radioOptions.forEach { itemOption ->

            Spacer(
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.size_24))
            )

            val isItemSelected = (selectedOption == itemOption)

            // A selected row uses accent for both fill and border, so the border blends into the
            // fill. An unselected row gets a surface fill with a separate border color.
            val backgroundColor = if (isItemSelected) {
                AppColors.accent
            } else {
                AppColors.surface
            }

            val borderColor = if (isItemSelected) {
                AppColors.accent
            } else {
                AppColors.border
            }

            // The row carries both selectable, which gives it the radio-button role inside the
            // selectableGroup for accessibility, and clickable. Only the clickable handler also
            // writes to the view model and reports the choice.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(
                        backgroundColor,
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.size_8))
                    )
                    .border(
                        dimensionResource(R.dimen.size_1),
                        borderColor,
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.size_8))
                    )
                    .selectable(
                        selected = (isItemSelected),
                        onClick = { onOptionSelected(itemOption) },
                        role = Role.RadioButton
                    )
                    .testTag(itemOption)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = rememberRipple(
                            bounded = true,
                            color = AppColors.ripple
                        )
                    ) {
                        // Updating the local state here as well keeps the highlight matching the
                        // value written to the view model on the next line.
                        onOptionSelected(itemOption)

                        // Store the choice in the view model and report whether consent was given
                        viewModel.selectedOption.value = itemOption
                        // The tracker is looked up from LazyFactory on every tap. It receives true
                        // only when the stored choice equals yesOption.
                        val tracker = LazyFactory[OptionSelectionTracker::class]
                        tracker.trackSelection(viewModel.selectedOption.value == viewModel.yesOption)
                    }
                    .padding(horizontal = dimensionResource(id = R.dimen.size_16)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With onClick set to null the radio button has no click handling of its own, so
                // taps go to the row. The selected dot uses the surface color so it stays visible
                // on the accent fill.
                RadioButton(
                    modifier = Modifier.padding(end = dimensionResource(id = R.dimen.size_16)),
                    selected = isItemSelected,
                    onClick = null,
                    colors = RadioButtonDefaults.colors(
                        selectedColor = AppColors.surface,
                        unselectedColor = AppColors.radioUnselected
                    )
                )

                // Selected text switches to the surface color so it contrasts with the accent
                // background.
                AppText(
                    modifier = Modifier
                        .wrapContentSize(),
                    text = itemOption,
                    textStyle = AppTypography.styles.subtitle1,
                    textAlign = TextAlign.Start,
                    textColor = if (isItemSelected) AppColors.surface else AppColors.textPrimary
                )
            }
        }
    }
}

@Composable
internal fun AgreementMessageWithHyperlink() {
    val uriHandler = LocalUriHandler.current
    val text = stringResource(R.string.agreement_message)
    val highLightedText = stringResource(R.string.url)
    val linkText = buildAnnotatedString {
        // The message span carries a TEXT annotation with an empty value. The click handler never
        // queries that tag, so taps on the message text do nothing.
        pushStringAnnotation(
            tag = "TEXT",
            annotation = ""
        )

        withStyle(SpanStyle(color = AppColors.textSecondary)) {
            append(text)
        }
        pop()

        // Only the span tagged "URL" opens the policy page when tapped
        pushStringAnnotation(
            tag = "URL",
            annotation = "hyperlink"
        )
        withStyle(SpanStyle(color = AppColors.link)) {
            append(highLightedText)
        }

        pop()
    }

    // ClickableText passes the character offset of the tap to onClick, and that offset is used to
    // find any annotations covering the tapped character.
    ClickableText(
        modifier = Modifier
            .wrapContentSize()
            .testTag("Biometric agreement policy consent"),
        text = linkText,
        style = AppTypography.styles.caption,
        onClick = { offset ->
            linkText.getStringAnnotations("URL", offset, offset)
                .isNotEmpty()
                .let {
                    // Only the presence of a URL annotation at the offset matters. Its value is
                    // never read, and the page that opens is the fixed address written in the
                    // code.
                    if (it) {
                        uriHandler
                            .openUri("https://www.company.example/biometric-information-policy")
                    }
                }
        }
    )
}
