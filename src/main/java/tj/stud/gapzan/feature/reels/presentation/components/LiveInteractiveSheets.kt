/*
 * Two modal bottom sheets for a live broadcast: one lists pending co-host requests with approve
 * and reject actions, the other lets the host build a poll or a quiz from a question and
 * comma-separated options. Neither sheet stores requests or sends anything itself; each reports
 * choices through its callbacks, either a requester id or a trimmed question with its parsed
 * options. The requests sheet never closes itself, while the host sheet calls onDismiss after a
 * successful create. Each sheet stays shown for as long as the caller keeps composing it.
 */
package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus

@Composable
fun LiveCoHostRequestsSheet(
    requests: List<CoHostRequest>,
    onApprove: (String) -> Unit,
    onReject: (String) -> Unit,
    onDismiss: () -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Запросы в эфир", color = Color.White)
            // The filter is recomputed on every recomposition, so a request leaves the list once
            // the caller changes its status away from PENDING. For example, three requests with
            // one PENDING give one row, and if none are PENDING the empty-state text is shown
            // instead.
            val filtered = requests.filter { it.status == CoHostRequestStatus.PENDING }
            if (filtered.isEmpty()) {
                Text("Нет новых запросов", color = Color.White.copy(alpha = 0.7f))
            } else {
                filtered.forEach { request ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A fixed 44dp circle with a dark background, so rows keep the same layout
                        // whether or not a photo loads.
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(Color.DarkGray),
                            contentAlignment = Alignment.Center
                        ) {
                            // The photo is used only when the URL is neither null nor blank;
                            // otherwise the name's first character is shown uppercased, so "zed"
                            // becomes "Z".
                            if (!request.requesterPhotoUrl.isNullOrBlank()) {
                                AsyncImage(
                                    model = request.requesterPhotoUrl,
                                    contentDescription = request.requesterName,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            } else {
                                Text(
                                    text = request.requesterName.take(1).uppercase(),
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                        // weight(1f) gives the name all the leftover width, which pushes the two
                        // buttons to the end of the row.
                        Text(
                            text = request.requesterName,
                            modifier = Modifier.weight(1f),
                            color = Color.White
                        )
                        // Both buttons pass only requesterId rather than the whole request, and
                        // neither dismisses the sheet, so the host can handle several requests in
                        // one session.
                        TextButton(onClick = { onReject(request.requesterId) }) { Text("Reject") }
                        Button(onClick = { onApprove(request.requesterId) }) { Text("Approve") }
                    }
                }
            }
        }
    }
}

@Composable
fun LiveInteractiveHostSheet(
    onDismiss: () -> Unit,
    onCreatePoll: (String, List<String>) -> Unit,
    onCreateQuiz: (String, List<String>, Int) -> Unit
) {
    // These values are held with remember, so they reset whenever the sheet leaves composition.
    // The question and options fields are shared by both the poll button and the quiz button.
    var pollQuestion by remember { mutableStateOf("") }
    var pollOptions by remember { mutableStateOf("") }
    // This is an index into the parsed option list, not into the raw text, so editing the options
    // can leave it pointing past the end.
    var quizCorrectIndex by remember { mutableStateOf(0) }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Интерактив", color = Color.White)
            OutlinedTextField(
                value = pollQuestion,
                onValueChange = { pollQuestion = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Вопрос") }
            )
            OutlinedTextField(
                value = pollOptions,
                onValueChange = { pollOptions = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Варианты через запятую") }
            )
            // The raw text is split on commas, each part is trimmed and blanks are dropped, so
            // "Yes, , No ," gives ["Yes", "No"]. Both buttons parse the text the same way, which
            // keeps the radio indices in line with the options they send.
            val parsedOptions = pollOptions.split(',').map { it.trim() }.filter { it.isNotBlank() }
            parsedOptions.forEachIndexed { index, option ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = quizCorrectIndex == index,
                        onClick = { quizCorrectIndex = index }
                    )
                    Text(option, color = Color.White)
                }
            }

            Button(
                onClick = {
                    val options = pollOptions.split(',').map { it.trim() }.filter { it.isNotBlank() }
                    if (pollQuestion.isNotBlank() && options.size >= 2) {
                        onCreatePoll(pollQuestion.trim(), options)
                        onDismiss()
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Создать опрос")
            }

            Button(
                onClick = {
                    val options = pollOptions.split(',').map { it.trim() }.filter { it.isNotBlank() }
                    if (pollQuestion.isNotBlank() && options.size >= 2) {
                        onCreateQuiz(
                            pollQuestion.trim(),
                            options,
                            if (quizCorrectIndex in options.indices) quizCorrectIndex else 0
                        )
                        onDismiss()
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Создать quiz")
            }
        }
    }
}
