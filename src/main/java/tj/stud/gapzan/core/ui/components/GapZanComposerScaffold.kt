/*
 * Provides the common frame for the composer screens and leaves their body to the caller through
 * two slot lambdas. Both slots run in ColumnScope, so their children stack in the same scrolling
 * column. All state arrives as plain values: publish is greyed out while isPublishEnabled is
 * false, and the error line appears whenever errorMessage is non-null. Taps return only through
 * onBack and onPublish.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.R

/**
 * Frame of the create/edit screens: a top bar with back and publish, then a scrolling column
 * with the error line, [metadata] and [content]. Publish is replaced by a spinner while
 * [isPublishing], so a second tap cannot publish twice.
 */
@Composable
fun GapZanComposerScaffold(
    title: String,
    onBack: () -> Unit,
    onPublish: () -> Unit,
    isPublishEnabled: Boolean,
    isPublishing: Boolean,
    errorMessage: String?,
    metadata: @Composable ColumnScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    // Inside, the Scaffold's padding keeps the column below the top bar. imePadding then shrinks
    // the scroll area while the keyboard is open, so lower fields can be scrolled into view. The
    // last 16dp padding is applied after verticalScroll, so it scrolls with the content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (isPublishing) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .size(20.dp),
                            strokeWidth = 2.dp,
                        )
                    } else {
                        // Whether publishing is allowed is decided by the caller; this only
                        // reflects isPublishEnabled.
                        TextButton(onClick = onPublish, enabled = isPublishEnabled) {
                            Text(stringResource(R.string.composer_publish))
                        }
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // Comes first, so the error stays above metadata and content. A null message skips it
            // together with its 12dp gap.
            errorMessage?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Metadata always renders before the main content.
            metadata()
            content()
        }
    }
}
