/*
 * Draws one event as a full-width, clickable row in a list. The row shows a cropped thumbnail
 * loaded by Coil from the event's image URL, followed by a column with the title, the formatted
 * start time and the attendee count. The start time goes through formatDate, and the result is
 * inserted into a string resource. All text comes from the Event passed in, and a tap only calls
 * onClick.
 */
package tj.stud.gapzan.feature.events.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import java.text.DateFormat
import java.util.Date

import tj.stud.gapzan.feature.events.R
import tj.stud.gapzan.feature.events.domain.model.Event

@Composable
fun EventListItem(
    event: Event,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clickable is applied before padding, so the vertical padding counts as part of the tap area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A fixed 72dp square clipped to rounded corners; Crop fills the square whatever the
        // source aspect ratio, and the title doubles as the content description.
        AsyncImage(
            model = event.imageUrl,
            contentDescription = event.title,
            modifier = Modifier
                .size(72.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
        )
        // weight(1f) gives the text column all width left after the image and its 12dp start gap,
        // so long titles wrap instead of pushing the row wider.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f),
        ) {
            Text(
                text = event.title,
                style = MaterialTheme.typography.titleMedium,
            )
            // The formatted start time fills the resource's format argument.
            Text(
                text = stringResource(R.string.events_datetime, formatDate(event.startAt)),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // attendeeCount is passed as the format argument of the resource.
            Text(
                text = stringResource(R.string.events_attendees, event.attendeeCount),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Reads millis as epoch milliseconds and formats them with a medium date style and short time
 * style in the default locale and time zone; a new DateFormat is built on each call, so each
 * recomposition of the item formats afresh.
 */
private fun formatDate(millis: Long): String {
    return DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM,
        DateFormat.SHORT,
    ).format(Date(millis))
}
