package ru.cyrera.vibeplayer.ui.player

/** UI-facing snapshot of the current batch-import job. */
data class BatchImportProgress(
    val total: Int,
    val completed: Int,
    val currentUrl: String,
    val succeeded: Int,
    val failed: Int,
    val lastError: String? = null,
)
