/*
 * Renders the instruction page shown before a selfie or identity-document capture, and starts the
 * camera-permission flow that leads to the matching capture route. CaptureInstructionScreen builds
 * one CaptureInstructionViewModel for each navController and isSelfie pair. It hands that view
 * model and the navController to MainInstructionsContent. That content splits the available height
 * into a coloured banner half and a text half, choosing image, colour, title and bullet strings
 * from isSelfie and the view model's current capture type. The lower half also composes
 * HandleCameraPermissions, which watches the view model's permissionRequested state and, once it
 * is true, records the request, shows the CAMERA permission request and navigates on the result.
 */
package app.zalnevan

import android.Manifest
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.components.AppText
import app.components.ContinueButton
import app.model.DocCaptureType
import app.permission.PermissionAction
import app.permission.PermissionRequest
import app.theme.AppColors
import app.theme.AppTypography
import app.viewmodel.CaptureInstructionViewModel
import com.ixvilix.docv.sdk.R

/**
 * Shows the instruction screen before a document or selfie capture screen
 */
@Composable
fun CaptureInstructionScreen(
    navController: NavController,
    isSelfie: Boolean,
) {
    // Remembered so the Scaffold keeps one state instance across recompositions of this screen.
    val scaffoldState = rememberScaffoldState()

    //Using instruction viewModel to handle all interactions and callbacks
    val instructionViewModel: CaptureInstructionViewModel = remember(navController, isSelfie) {
        // Keyed on navController and isSelfie, so a new view model is built only when one of them
        // changes. Ordinary recompositions reuse the same instance, but plain remember does not
        // keep it once the screen leaves composition.
        CaptureInstructionViewModel(
            navController = navController,
            isSelfie = isSelfie
        )
    }

    // The padding that the Scaffold hands to its content lambda is passed on as paddingValues.
    Scaffold(
        scaffoldState = scaffoldState,
        snackbarHost = {
            scaffoldState.snackbarHostState
        },
            content = { paddingValue ->
        MainInstructionsContent(
            navController = navController,
            instructionViewModel = instructionViewModel,
            isSelfie = isSelfie,
            paddingValues = paddingValue
        )
    })
}


/**
 * Lays out the screen as two stacked halves of the measured height and wires the start button and
 * permission handling to the shared view model. Image, colour, title and bullets are chosen from
 * instructionViewModel.isSelfie, while the disclaimer's visibility comes from the isSelfie
 * parameter.
 */
@Composable
fun MainInstructionsContent(
    navController: NavController,
    instructionViewModel: CaptureInstructionViewModel,
    isSelfie: Boolean,
    paddingValues: PaddingValues,
) {
    // BoxWithConstraints exposes maxHeight, and each half box takes maxHeight / 2. On an
    // 800dp-tall area each half is 400dp, one aligned to the top and one to the bottom, so
    // together they fill the area.
    BoxWithConstraints(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()) {
        //create the upper half box with the doc type background for main image
        val bannerImageId: Int
        // Declared without initializers, so Kotlin requires every branch of the when below to
        // assign both bannerImageId and instructionText exactly once. Each branch does.
        val instructionText: List<Int>
        // The when returns the banner background colour as its value and assigns the image and
        // string list along the way. For example, a passport gets the passport drawable, three
        // instruction strings and AppColors.passportBackground.
        val bannerBackgroundColor = when (instructionViewModel.isSelfie) {
            false -> {
                // Read only for documents; the selfie branch below never consults the capture
                // type.
                when (instructionViewModel.captureType.currentType()) {
                    DocCaptureType.IDFRONT -> {
                        bannerImageId = R.drawable.ic_dl_instruction
                        // Driver licence: two bullet strings, so the loop below renders two
                        // bullets.
                        instructionText = listOf(
                            R.string.dl_instructions_text,
                            R.string.dl_instructions_text_2
                        )
                        AppColors.driverLicenseBackground
                    }
                    DocCaptureType.PASSPORT -> {
                        bannerImageId = R.drawable.ic_passport_instruction
                        instructionText = listOf(
                            R.string.passport_instructions_text,
                            R.string.passport_instructions_text_2,
                            R.string.passport_instructions_text_3
                        )
                        AppColors.passportBackground
                    }
                    DocCaptureType.GOVERNMENTID -> {
                        bannerImageId = R.drawable.ic_gov_id_instruction
                        instructionText = listOf(
                            R.string.gov_id_instructions_text,
                            R.string.gov_id_instructions_text_2
                        )
                        AppColors.governmentIdBackground
                    }
                    else -> {
                        // Fallback for any other non-selfie capture type: the driver-licence image
                        // and colour paired with the single selfie instruction string.
                        bannerImageId = R.drawable.ic_dl_instruction
                        instructionText = listOf(R.string.selfie_instructions_text)
                        AppColors.driverLicenseBackground
                    }
                }
            }
            true -> {
                // Selfie case: its own image and colour with one bullet, regardless of the capture
                // type.
                bannerImageId = R.drawable.ic_selfie_instruction
                instructionText = listOf(R.string.selfie_instructions_text)
                AppColors.selfieBackground
            }
        }
        //Banner box at the top half of the content
        Box(
            modifier = Modifier
                .height(maxHeight / 2)
                .fillMaxWidth()
                .background(color = bannerBackgroundColor)
                .align(Alignment.TopCenter), contentAlignment = Alignment.TopStart
        ) {
            //Place the main illustration image and align it to bottom center
            Image(
                painter = painterResource(bannerImageId),
                contentDescription = "Instruction banner",
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter)
                    .testTag("Instruction banner"),
                contentScale = ContentScale.FillWidth
            )
        }
        //Create the bottom half box at the bottom end
        Box(
            modifier = Modifier
                .height(maxHeight / 2)
                .fillMaxWidth()
                .align(Alignment.BottomEnd), contentAlignment = Alignment.TopStart
        ) {
            // The column sits inside the fixed-height lower box, so the weighted Spacer further
            // down can only share out that half's height.
            Column(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.size_24),
                        end = dimensionResource(id = R.dimen.size_24),
                        top = dimensionResource(id = R.dimen.size_32),
                        bottom = dimensionResource(id = R.dimen.default_bottom_padding)
                    ),
                verticalArrangement = Arrangement.Top
            ) {
                //Doc type header
                AppText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .testTag("Instruction Screen Title"),
                    text = stringResource(
                        id = when (instructionViewModel.isSelfie) {
                            // The title follows the same choice as the banner. Any document type
                            // not listed falls back to the selfie title, just as the banner's else
                            // branch uses the selfie text.
                            true -> R.string.selfie
                            false -> when (instructionViewModel.captureType.currentType()) {
                                DocCaptureType.IDFRONT -> R.string.driver_license
                                DocCaptureType.GOVERNMENTID -> R.string.government_id
                                DocCaptureType.PASSPORT -> R.string.passport
                                else -> R.string.selfie
                            }
                        }
                    ),
                    textStyle = AppTypography.styles.h3,
                    textColor = AppColors.titleText,
                    textAlign = TextAlign.Center
                )
                //Gap between title and text
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.size_16)))
                //Doc description
                for (docDescription in instructionText) {
                    // Each bullet gets its own small gap above it. Two driver-licence strings
                    // therefore add two size_8 gaps after the size_16 gap under the title.
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.size_8)))
                    // stringResource resolves each id inside the loop because it must be called
                    // during composition, not inside buildAnnotatedString.
                    val descriptionText = stringResource(id = docDescription)
                    Text(
                        text = buildAnnotatedString {
                            // The paragraph style leaves the first line flush at 0.sp and indents
                            // wrapped lines by 16.sp, with a fixed 24.sp line height, so
                            // continuation lines start to the right of the bullet.
                            withStyle(
                                style = ParagraphStyle(
                                    textIndent = TextIndent(
                                        firstLine = 0.sp, restLine = 16.sp
                                    ), lineHeight = 24.sp
                                )
                            ) {
                                // A bullet character and two tab characters go before the
                                // instruction text in the same styled paragraph.
                                append("\u2022" + "\t\t")
                                append(descriptionText)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .testTag("Instruction text"),
                        color = AppColors.bodyText,
                        textAlign = TextAlign.Start,
                        style = AppTypography.styles.body1,
                    )
                }
                //Spacing between the description and the selfie disclaimer
                Spacer(modifier = Modifier.weight(1f))
                //We only want to show disclaimer for selfie
                val disclaimerAlpha = if (isSelfie) {
                    1f
                } else {
                    // For documents the row is drawn fully transparent rather than removed. It is
                    // still measured and keeps its space, so the start button stays at the same
                    // height as on the selfie screen.
                    0f
                }
                // The weighted Spacer above takes whatever height is left in the column. That
                // pushes this row, the button and the permission note toward the bottom of the
                // lower half.
                Row(
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .alpha(disclaimerAlpha)
                        .padding(
                            bottom = dimensionResource(id = R.dimen.size_24)
                        )
                ) {
                    // The start and top padding shift the icon right and slightly down relative to
                    // the disclaimer text beside it.
                    Image(
                        painter = painterResource(R.drawable.ic_circle_exclaimation_gray_icon),
                        contentDescription = "Alert icon for selfie",
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(id = R.dimen.size_12),
                                top = dimensionResource(id = R.dimen.size_4)
                            )
                    )
                    // Padding on both sides keeps the disclaimer text between the icon and the
                    // row's end edge.
                    AppText(
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(id = R.dimen.size_12),
                                end = dimensionResource(id = R.dimen.size_8)
                            )
                            .testTag(
                                "Selfie instructions"
                            ),
                        text = stringResource(
                            id = R.string.selfie_instructions
                        ),
                        textStyle = AppTypography.styles.body2,
                        textColor = AppColors.bodyText,
                        textAlign = TextAlign.Start
                    )
                }
                //Continue button
                val context = LocalContext.current
                // onClick receives whatever CaptureEffect returns. CaptureEffect is called here
                // during composition with the view model and the current context.
                ContinueButton(
                    onClick = CaptureEffect(
                        instructionViewModel = instructionViewModel,
                        context = context
                    ), // callback block when button is clicked
                    buttonText = stringResource(id = R.string.button_title_start), // text on button
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .testTag("Instruction screen start Button")
                )
                // Composed on every render of this column, but it adds nothing to the screen until
                // the view model's permissionRequested state becomes true.
                HandleCameraPermissions(
                    instructionViewModel = instructionViewModel,
                    navController = navController
                )
                //Leave some gap
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.size_8)))

                //Camera permission text
                AppText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .testTag(
                            "Camera permission text"
                        ),
                    text = stringResource(
                        id = R.string.camera_permission_text
                    ),
                    textStyle = AppTypography.styles.body2,
                    textColor = AppColors.bodyText,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Handling specifically for permissions and other logic when User clicks on Start
 *
 * User will be presented with permissions screen and based on the action will
 * either be navigated to next screen or showed permission denied screen
 */
@Composable
fun HandleCameraPermissions(
    instructionViewModel: CaptureInstructionViewModel,
    navController: NavController
) {
    // The same context supplies both the shared preferences file and the permission request.
    val context = LocalContext.current
    // collectAsState turns the view model's permissionRequested flow into Compose state. A change
    // in its value recomposes this function and re-runs the check below.
    val permissionRequested by instructionViewModel.permissionRequested.collectAsState()

    //Using shared preference to track if we have asked the user for a permission or not
    val sharedPreference =
        context.getSharedPreferences("Camera permission preference", Context.MODE_PRIVATE)

    // While the flag stays true, each recomposition writes the preference again and composes
    // PermissionRequest again. When it is false, nothing is recorded or requested.
    if (permissionRequested) {
        //Record that the camera permission has been asked
        with(sharedPreference.edit()) {
            // The key is only ever set to true here; nothing in this screen reads it back.
            putBoolean("Camera permission asked", true)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the UI thread is not blocked.
            apply()
        }

        //Launch the permission dialog
        PermissionRequest(
            context = context,
            permission = Manifest.permission.CAMERA,
        action = { action ->
            when (action) {
                is PermissionAction.PermissionGranted -> {
                    //We have granted permission, navigate to the capture screen
                    //Based on the doc type that we already cached in capture viewmodel
                    navController.navigate(
                        when (instructionViewModel.isSelfie) {
                            // Route choice: a selfie goes to the full-screen selfie capture.
                            // Otherwise PASSPORT goes to the passport screen, and every other
                            // type, IDFRONT and GOVERNMENTID included, goes to the front ID
                            // screen.
                            true -> "selfie_capture_full_screen"
                            false -> when (instructionViewModel.captureType.currentType()) {
                                DocCaptureType.PASSPORT -> "passport_capture_screen"
                                else -> "front_id_capture_screen"
                            }
                        }
                    )
                }
                is PermissionAction.PermissionDenied -> {
                    //If permission was denied then show the permissions denied screen
                    instructionViewModel.showPermissionDenied.value = false
                    // On denial, showPermissionDenied is set to false first. The denied screen is
                    // then opened through the view model's navController rather than the
                    // navController parameter.
                    instructionViewModel.navController.navigate("camera_permission_denied_screen")
                }
            }
        },
            permissionRationaleText = stringResource(id = R.string.camera_permission_denied)
        )
    }
}
