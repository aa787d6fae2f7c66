package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Outlined text field. [placeholder] shows inside the empty field; [label] floats above it.
 */
@Composable
fun GapZanTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String? = null,
    modifier: Modifier = Modifier,
    label: String? = null,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
    )
}

/**
 * Text of a field that keeps its own value: the field writes each edit into [value], and the
 * owner reads it back when it needs the text.
 */
class GapZanTextFieldState(value: String = "") {
    var value by mutableStateOf(value)
}

@Composable
fun GapZanTextField(
    state: GapZanTextFieldState,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    GapZanTextField(
        value = state.value,
        onValueChange = { state.value = it },
        placeholder = placeholder,
        modifier = modifier,
    )
}
