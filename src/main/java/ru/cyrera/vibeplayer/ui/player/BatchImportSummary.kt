package ru.cyrera.vibeplayer.ui.player

/** Final summary of a batch-import job. */
data class BatchImportSummary(
    val total: Int,
    val succeeded: Int,
    val failed: Int,
    val failedUrls: List<String>,
)
