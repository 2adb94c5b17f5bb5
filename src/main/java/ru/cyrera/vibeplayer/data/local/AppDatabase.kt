/*
 * Room schema with one table of Video rows and its DAO. observeAll is a Flow that re-emits the
 * whole list, oldest added first, whenever the table changes. The other methods change single rows
 * by id.
 */
package ru.cyrera.vibeplayer.data.local

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import ru.cyrera.vibeplayer.domain.model.Video

@Dao
interface VideoDao {
    @Query("SELECT * FROM videos ORDER BY addedAt")
    fun observeAll(): Flow<List<Video>>

    /**
     * Inserting an existing id overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(video: Video)

    /**
     * An id with no row updates nothing and raises no error.
     */
    @Query("UPDATE videos SET title = :title WHERE id = :id")
    suspend fun rename(id: String, title: String)

    @Query("UPDATE videos SET coverPath = :coverPath WHERE id = :id")
    suspend fun setCover(id: String, coverPath: String?)

    @Query("DELETE FROM videos WHERE id = :id")
    suspend fun delete(id: String)
}

/**
 * Version 1, and no migrations appear here. With exportSchema off, no schema file is written.
 */
@Database(entities = [Video::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao
}
