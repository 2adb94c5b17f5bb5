package ru.cyrera.vibeplayer.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A video of the library: its file and cover live in app storage. Duration is in ms. */
@Entity(tableName = "videos")
data class Video(
    @PrimaryKey val id: String,
    val title: String,
    val filePath: String,
    val duration: Long,
    val coverPath: String? = null,
    val addedAt: Long = System.currentTimeMillis(),
)
