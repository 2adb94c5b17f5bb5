package ru.cyrera.vibeplayer.ui.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import ru.cyrera.vibeplayer.R

/** Asks for a video's new title; Save stays disabled while the title is blank. */
@Composable
fun RenameVideoDialog(initialTitle: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    var title by rememberSaveable { mutableStateOf(initialTitle) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.dialog_rename_video)) },
        text = {
            OutlinedTextField(title, { title = it }, label = { Text(stringResource(R.string.label_title)) }, singleLine = true)
        },
        confirmButton = {
            TextButton({ onConfirm(title.trim()) }, enabled = title.isNotBlank()) { Text(stringResource(R.string.btn_save)) }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.btn_cancel)) } },
    )
}
