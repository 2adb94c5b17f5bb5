/*
 * Keeps the last video id and position in the shared preferences under two keys. The getters read
 * preferences on each access, so they always show the latest save.
 */
package ru.cyrera.vibeplayer.data.repository

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/** The last played video and its position, kept across restarts. */
@Singleton
class PlaybackStateRepository @Inject constructor(private val prefs: SharedPreferences) {
    /**
     * Null until the first save. The position defaults to 0.
     */
    val lastVideoId: String? get() = prefs.getString(VIDEO, null)
    val lastPosition: Long get() = prefs.getLong(POSITION, 0)

    fun save(videoId: String, position: Long) {
        // Both keys go in one edit, so they are committed together. apply writes to disk in the
        // background.
        prefs.edit().putString(VIDEO, videoId).putLong(POSITION, position).apply()
    }

    private companion object {
        const val VIDEO = "last_video_id"
        const val POSITION = "last_position"
    }
}
