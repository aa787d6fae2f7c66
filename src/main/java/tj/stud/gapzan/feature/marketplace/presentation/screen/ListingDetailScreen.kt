/*
 * Shows one marketplace listing from the state that ListingDetailViewModel exposes. Each new state
 * value causes a redraw. The screen shows a spinner, a fallback message or a scrollable detail
 * view, chosen by checking the loading flag first and the listing second. Going back and messaging
 * the seller are passed up to the caller; the screen itself only hands out the seller id.
 */
package tj.stud.gapzan.feature.marketplace.presentation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.marketplace.R
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.ListingDetailViewModel

@Composable
fun ListingDetailScreen(
    onBack: () -> Unit,
    onMessageSeller: (sellerId: String) -> Unit,
    viewModel: ListingDetailViewModel = hiltViewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, so updates that arrive while
    // the screen is hidden are applied when it returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            GapZanTopBar(
                title = uiState.listing?.title ?: stringResource(R.string.marketplace_title),
                onBack = onBack,
            )
        },
    ) { padding ->
        when {
            // This branch comes first, so the spinner replaces the content whenever isLoading is
            // true, even if a listing is already held.
            uiState.isLoading -> {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(padding)
                        .padding(24.dp),
                )
            }

            // Reached only when not loading; the ViewModel's error text wins, otherwise the
            // generic not-found string is shown.
            uiState.listing == null -> {
                Text(
                    text = uiState.errorMessage ?: stringResource(R.string.marketplace_not_found),
                    modifier = Modifier
                        .padding(padding)
                        .padding(24.dp),
                )
            }

            else -> {
                // uiState is a delegated local, so Kotlin cannot smart-cast its listing property.
                // The null branch above rules out null for this same recomposition, and
                // checkNotNull would throw IllegalStateException otherwise.
                val listing = checkNotNull(uiState.listing)
                // Scaffold padding is applied outside the scroll. The 16dp applied after
                // verticalScroll sits inside the scrolled content, so it scrolls away with the
                // content.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only the first URL is used; with an empty list no image is drawn and the
                    // title's 12dp top padding becomes the first gap.
                    listing.imageUrls.firstOrNull()?.let { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = listing.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(220.dp),
                            contentScale = ContentScale.Crop,
                        )
                    }
                    Text(
                        text = listing.title,
                        style = MaterialTheme.typography.headlineSmall,
                        modifier = Modifier.padding(top = 12.dp),
                    )
                    // The format resource takes price then currency, in that argument order.
                    Text(
                        text = stringResource(
                            R.string.marketplace_price,
                            listing.price,
                            listing.currency,
                        ),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.primary,
                    )
                    Text(
                        text = stringResource(R.string.marketplace_seller, listing.sellerName),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                    // A blank category, including an empty or whitespace-only one, produces no row
                    // at all rather than an empty gap.
                    if (listing.category.isNotBlank()) {
                        Text(
                            text = listing.category,
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.padding(top = 4.dp),
                        )
                    }
                    Text(
                        text = listing.description,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.padding(top = 12.dp),
                    )
                    // The contact button is hidden on the user's own listings. For others, the
                    // click passes sellerId to the caller, which decides where to navigate.
                    if (!listing.isMine) {
                        GapZanPrimaryButton(
                            text = stringResource(R.string.marketplace_contact_seller),
                            onClick = { onMessageSeller(listing.sellerId) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.dp),
                        )
                    }
                }
            }
        }
    }
}
