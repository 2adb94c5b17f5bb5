package ru.cyrera.vibeplayer.ui.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ru.cyrera.vibeplayer.R

/** Adds a video from the picker, a link or a list of links. */
@Composable
fun AddVideoDialog(onDismiss: () -> Unit, onPickVideo: () -> Unit, onUrlInput: () -> Unit, onBatchImport: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { StringText(R.string.add_video) },
        text = {
            Column {
                listOf(R.string.add_from_gallery to onPickVideo, R.string.add_from_url to onUrlInput, R.string.add_batch to onBatchImport)
                    .forEach { (text, action) ->
                        Button({ action(); onDismiss() }, Modifier.fillMaxWidth()) { StringText(text) }
                    }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onDismiss) { StringText(R.string.btn_cancel) } },
    )
}

/** The string [id] formatted with [args], as Text. */
@Composable
internal fun StringText(id: Int, vararg args: Any) = Text(stringResource(id, *args))
