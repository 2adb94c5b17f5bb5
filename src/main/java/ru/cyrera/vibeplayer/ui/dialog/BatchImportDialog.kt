package ru.cyrera.vibeplayer.ui.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.ui.player.BatchImportProgress
import ru.cyrera.vibeplayer.ui.player.BatchImportSummary

/** Imports links (one per line) showing progress, then a summary with the failed links. */
@Composable
fun BatchImportDialog(onDismiss: () -> Unit, onImport: suspend (List<String>, (BatchImportProgress) -> Unit) -> BatchImportSummary) {
    val scope = rememberCoroutineScope()
    var text by remember { mutableStateOf("") }
    var noUrls by remember { mutableStateOf(false) }
    // the import's callback may run on any thread: snapshot state accepts that
    var progress by remember { mutableStateOf<BatchImportProgress?>(null) }
    var summary by remember { mutableStateOf<BatchImportSummary?>(null) }
    val p = progress; val s = summary
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { StringText(R.string.dialog_import_list) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                when {
                    s != null -> {
                        StringText(R.string.import_complete)
                        StringText(R.string.import_success_failed, s.succeeded, s.failed)
                        if (s.failedUrls.isNotEmpty()) StringText(R.string.import_failed_list)
                        s.failedUrls.forEach { Text(it) }
                    }
                    p != null -> {
                        StringText(R.string.importing)
                        LinearProgressIndicator({ p.completed / p.total.toFloat() }, Modifier.fillMaxWidth())
                        StringText(R.string.import_total, p.total)
                        StringText(R.string.import_processed, p.completed, p.total)
                        StringText(R.string.import_current, p.currentUrl)
                        StringText(R.string.import_succeeded, p.succeeded)
                        StringText(R.string.import_failed, p.failed)
                        p.lastError?.let { StringText(R.string.import_last_error, it) }
                    }
                    else -> {
                        StringText(R.string.import_hint)
                        OutlinedTextField(
                            text, { text = it; noUrls = false }, Modifier.fillMaxWidth(), minLines = 4,
                            placeholder = { StringText(R.string.import_url_placeholder) },
                            isError = noUrls,
                            supportingText = if (noUrls) ({ StringText(R.string.error_no_urls) }) else null,
                        )
                    }
                }
            }
        },
        confirmButton = {
            if (s != null) TextButton(onDismiss) { StringText(R.string.btn_ready) }
            else if (p == null) TextButton({
                val links = text.lines().map(String::trim).filter(String::isNotEmpty)
                if (links.isEmpty()) noUrls = true
                else {
                    progress = BatchImportProgress(links.size, 0, "", 0, 0)
                    scope.launch { summary = onImport(links) { progress = it } }
                }
            }) { StringText(R.string.btn_import) }
        },
        dismissButton = {
            if (s == null) TextButton(onDismiss) { StringText(if (p == null) R.string.btn_cancel else R.string.btn_close) }
        },
    )
}
