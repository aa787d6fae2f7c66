/*
 * Provides full-screen viewers for chat photos, videos and documents, all built on one private
 * ViewerDialog that lays a close and share bar over the content. The photo viewer loads the URL
 * with Coil. The video viewer owns an ExoPlayer tied to the URL and released when the viewer
 * leaves composition. The document viewer downloads a PDF through cacheChatDocument and renders
 * its pages with PdfRenderer on the IO dispatcher. Sharing goes to the caller's callbacks, while
 * opening a document in another app is done here with an ACTION_VIEW intent and the URI from
 * shareableUriForCachedFile.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.Toast
import androidx.annotation.OptIn
import java.io.File
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tj.stud.gapzan.feature.messenger.R
import tj.stud.gapzan.feature.messenger.presentation.util.cacheChatDocument
import tj.stud.gapzan.feature.messenger.presentation.util.shareableUriForCachedFile

/** Full-screen photo viewer with close and share. */
@Composable
fun ChatImageViewerOverlay(
    imageUrl: String,
    onDismiss: () -> Unit,
    shareChatMediaTitle: String,
    onShareChatMedia: () -> Unit,
) {
    ViewerDialog(onDismiss = onDismiss, shareTitle = shareChatMediaTitle, onShare = onShareChatMedia) {
        // Fit keeps the whole image visible, letterboxed on the dialog's black background.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/** Full-screen video player that starts at once and is released when the viewer closes. */
@OptIn(UnstableApi::class)
@Composable
fun ChatVideoViewerOverlay(
    videoUrl: String,
    onDismiss: () -> Unit,
    shareChatMediaTitle: String,
    onShareChatMedia: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on videoUrl, so a new URL builds a new player. Because the DisposableEffect below is
    // keyed on the player, the previous one is released at that point.
    val player = remember(videoUrl) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUrl))
            // playWhenReady is set before prepare, so playback starts as soon as enough media is
            // buffered.
            playWhenReady = true
            prepare()
        }
    }
    // This frees the player's resources when the overlay leaves composition or the player is
    // replaced. Without it, audio could keep playing after the viewer closes.
    DisposableEffect(player) { onDispose { player.release() } }
    ViewerDialog(onDismiss = onDismiss, shareTitle = shareChatMediaTitle, onShare = onShareChatMedia) {
        // factory runs once and binds the PlayerView to the remembered player.
        AndroidView(
            factory = { PlayerView(it).apply { this.player = player } },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * Document viewer. A PDF is downloaded and its pages are shown; any other type, or a PDF that
 * cannot be rendered, shows the file name with a note that there is no preview. Either way the
 * document can be opened in another app or shared.
 */
@Composable
fun ChatDocumentViewerOverlay(
    url: String,
    fileName: String?,
    mimeType: String?,
    onDismiss: () -> Unit,
    onShareDocument: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A blank or null file name falls back to the last path segment; a URL ending in
    // '/docs/report.pdf' gives 'report.pdf'. Anything after that slash, such as a query string,
    // stays in the name.
    val name = fileName?.takeIf { it.isNotBlank() } ?: url.substringAfterLast('/')
    // Either the MIME type or a '.pdf' ending in any case marks a PDF. For example, 'SCAN.PDF'
    // with a null type still gets a preview attempt.
    val isPdf = mimeType == "application/pdf" || name.endsWith(".pdf", ignoreCase = true)
    // The failure text is read here because stringResource is composable and cannot be called
    // inside the click coroutine.
    val failedText = stringResource(R.string.messenger_document_open_failed)
    // null while loading; an empty list when there is no preview.
    val pages by produceState<List<Bitmap>?>(initialValue = if (isPdf) null else emptyList(), url) {
        if (isPdf) {
            // Any failure in downloading or rendering becomes an empty list. The user then sees
            // the no-preview panel rather than an error.
            value = runCatching { renderPdfPages(cacheChatDocument(context, url, name)) }.getOrDefault(emptyList())
        }
    }
    ViewerDialog(
        onDismiss = onDismiss,
        shareTitle = stringResource(R.string.messenger_share),
        onShare = onShareDocument,
        background = MaterialTheme.colorScheme.surface,
    ) {
        // The value is copied to a local val because a delegated property cannot be smart-cast.
        // The branches below need the non-null list.
        val rendered = pages
        when {
            rendered == null -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            // The top padding leaves room for the close and share bar laid over the content.
            rendered.isNotEmpty() -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(top = 56.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(rendered) { page ->
                    Image(
                        bitmap = page.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth,
                    )
                }
            }
            else -> Column(
                modifier = Modifier.align(Alignment.Center).padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Icon(Icons.Outlined.Description, contentDescription = null, modifier = Modifier.size(64.dp))
                Text(text = name, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
                Text(
                    text = stringResource(R.string.messenger_document_preview_unavailable),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The open-in-app button sits at the bottom over every state, including while pages are
        // still loading.
        Button(
            onClick = {
                scope.launch {
                    // runCatching covers download, URI creation and startActivity. An
                    // ActivityNotFoundException when no app handles the type therefore shows the
                    // failure toast instead of crashing.
                    runCatching {
                        val file = cacheChatDocument(context, url, name)
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(shareableUriForCachedFile(context, file), mimeType ?: "*/*")
                            // Grants the receiving app read access to this URI. Without it, the
                            // other app could not read the cached file.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        context.startActivity(intent)
                    }.onFailure { Toast.makeText(context, failedText, Toast.LENGTH_SHORT).show() }
                }
            },
            modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp),
        ) {
            Text(stringResource(R.string.messenger_document_open_external))
        }
    }
}

/** Renders every page of a PDF file to a white-backed bitmap 1080 px wide. */
private suspend fun renderPdfPages(file: File): List<Bitmap> = withContext(Dispatchers.IO) {
    // use closes the descriptor, the renderer and each page. PdfRenderer allows only one open page
    // at a time, and closing each page before the next one opens satisfies that.
    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
        PdfRenderer(descriptor).use { renderer ->
            (0 until renderer.pageCount).map { index ->
                renderer.openPage(index).use { page ->
                    val width = 1080
                    // Height keeps the page's aspect ratio in integer math. For example, a 612×792
                    // page gives 1080*792/612 = 1397 px. As ARGB_8888 that is about 6 MB per page,
                    // and every page stays in memory.
                    val height = width * page.height / page.width
                    // The bitmap is filled white because pages with a transparent background would
                    // otherwise show the surface colour through.
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
                        bitmap.eraseColor(AndroidColor.WHITE)
                        // With a null clip and a null transform, the page is scaled to cover the
                        // whole bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
        }
    }
}

/** Full-screen dialog with a close button on the left and share on the right over [content]. */
@Composable
private fun ViewerDialog(
    onDismiss: () -> Unit,
    shareTitle: String,
    onShare: () -> Unit,
    background: Color = Color.Black,
    content: @Composable BoxScope.() -> Unit,
) {
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = background) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Content is drawn first, so the bar drawn after it stays on top.
                content()
                // The translucent black strip keeps the white icons readable over light content
                // such as the surface-coloured document view.
                Row(
                    modifier = Modifier.fillMaxWidth().statusBarsPadding().background(Color.Black.copy(alpha = 0.3f)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.messenger_back), tint = Color.White)
                    }
                    IconButton(onClick = onShare) {
                        Icon(Icons.Filled.Share, contentDescription = shareTitle, tint = Color.White)
                    }
                }
            }
        }
    }
}
