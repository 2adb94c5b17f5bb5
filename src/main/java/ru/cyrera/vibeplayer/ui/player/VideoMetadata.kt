package ru.cyrera.vibeplayer.ui.player

/**
 * Неизменяемое представление краткой информации о носителе.
 *
 * @property title Отображаемое название носителя.
 * @property duration Длительность носителя.
 */
data class VideoMetadata(
    val title: String,
    val duration: Long
)
