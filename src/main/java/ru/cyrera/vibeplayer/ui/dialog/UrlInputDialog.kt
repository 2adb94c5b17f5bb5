package ru.cyrera.vibeplayer.ui.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import ru.cyrera.vibeplayer.R

private val HTTP_URL = Regex("(?i)https?://[^/?#\\s]+.*")

/** Asks for an http(s) link; an invalid one is flagged and the dialog stays open. */
@Composable
fun UrlInputDialog(onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    var url by remember { mutableStateOf("") }
    var invalid by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { StringText(R.string.dialog_download) },
        text = {
            OutlinedTextField(
                url, { url = it; invalid = false },
                label = { StringText(R.string.label_url) },
                isError = invalid,
                supportingText = if (invalid) ({ StringText(R.string.error_invalid_url) }) else null,
                singleLine = true,
            )
        },
        confirmButton = {
            TextButton({
                val u = url.trim()
                if (HTTP_URL.matches(u)) { onConfirm(u); onDismiss() } else invalid = true
            }) { StringText(R.string.btn_download) }
        },
        dismissButton = { TextButton(onDismiss) { StringText(R.string.btn_cancel) } },
    )
}
