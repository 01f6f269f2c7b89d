/*
 * Builds a document-type picker screen in Jetpack Compose: a white, status-bar-padded outer column
 * holds a scrollable inner column with a title and three tappable cards. MainView passes the
 * NavController down to FormsView, which wraps it in a DocumentNavigator and gives each card a
 * click handler that navigates with one CaptureType. FormItemView draws each card as a full-width
 * image above a colored label bar, all clipped to rounded corners.
 */
package app.zalnevan

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import app.components.AppText
import app.navigation.DocumentNavigator
import app.theme.AppColors
import app.theme.AppTypography
import camera.capture.CaptureType
import com.ixvilix.docv.sdk.R

@Composable
fun MainView(navController: NavController) {
    Column(
        modifier = Modifier
            .background(color = Color.White)
            .statusBarsPadding()
            .fillMaxSize()
            .padding(
                top = dimensionResource(R.dimen.size_24),
                bottom = dimensionResource(R.dimen.default_bottom_padding),
            ),
        verticalArrangement = Arrangement.Top
    ) {
        // Scrolling keeps the title and all three cards reachable when they are taller than the
        // space left after the outer column's padding.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DocumentTitle()
            FormsView(navController)
        }
    }
}

@Composable
fun DocumentTitle() {
    Column(modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_24)),
        verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.height(dimensionResource(R.dimen.size_32)))
        AppText(
            Modifier,
            stringResource(R.string.document_title),
            AppTypography.styles.h3,
            AppColors.titleText,
            TextAlign.Start
        )
    }
}

@Composable
fun FormsView(navController: NavController) {
    // This navigator is not wrapped in remember, so a new one is created on every recomposition of
    // FormsView.
    val documentNavigator = DocumentNavigator(navController)
    // The Spacer is emitted into the caller's scrollable column, before the padded column, so it
    // sets the gap between the title and the first card.
    Spacer(Modifier.height(dimensionResource(R.dimen.size_32)))
    Column(modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_24)),
        verticalArrangement = Arrangement.Top) {

        // Each card pairs a click that navigates with its own CaptureType with a literal English
        // testTag, so UI tests can find cards regardless of the localized title text.
        FormItemView(
            Modifier
                .clickable { documentNavigator.navigate(CaptureType.DRIVERS_LICENSE) }
                .testTag("Driver's License"),
            stringResource(R.string.driver_license),
            R.drawable.dl_doc_selection_button,
            AppColors.driversLicenseButton
        )
        FormItemView(
            Modifier
                .clickable { documentNavigator.navigate(CaptureType.PASSPORT) }
                .testTag("Passport"),
            stringResource(R.string.passport),
            R.drawable.passport_doc_selection_button,
            AppColors.passportButton
        )
        FormItemView(
            Modifier
                .clickable { documentNavigator.navigate(CaptureType.ID_CARD) }
                .testTag("Government ID"),
            stringResource(R.string.government_id),
            R.drawable.gov_id_doc_selection_button,
            AppColors.idCardButton
        )
    }
}

@Composable
fun FormItemView(modifier: Modifier, title: String, iconRes: Int, color: Color) {
    val shape = RoundedCornerShape(dimensionResource(R.dimen.size_6))
    // Modifier order matters here: the bottom padding comes before clip, so the gap sits outside
    // the rounded shape, and the caller's clickable comes after clip, so the touch area and ripple
    // cover only the rounded card, not the gap.
    Column(
        Modifier
            .padding(bottom = dimensionResource(R.dimen.size_24))
            .clip(shape)
            .then(modifier),
        verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // A null content description leaves the image out of accessibility; FillWidth scales
            // it to the card's width while keeping its aspect ratio, so its height follows the
            // drawable.
            Image(
                painterResource(iconRes),
                null,
                Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
        // The label bar has a fixed height and the per-card color; SpaceBetween puts the title at
        // the start and the arrow at the end.
        Row(
            Modifier
                .height(dimensionResource(R.dimen.size_48))
                .fillMaxWidth()
                .background(color = color),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppText(
                Modifier.padding(start = dimensionResource(R.dimen.size_16)),
                title,
                AppTypography.styles.subtitle1,
                Color.White,
                TextAlign.Left
            )
            Image(
                painterResource(R.drawable.ic_arrow_right_icon),
                null,
                Modifier.padding(end = dimensionResource(R.dimen.size_16))
            )
        }
    }
}
