/*
 * Hilt module that builds one Room database file, vibeplayer.db, for the whole app and hands out
 * its VideoDao.
 */
package ru.cyrera.vibeplayer.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import ru.cyrera.vibeplayer.data.local.AppDatabase
import ru.cyrera.vibeplayer.data.local.VideoDao
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "vibeplayer.db").build()

    /**
     * Unscoped, so each injection calls videoDao() again. Only the database is a singleton.
     */
    @Provides
    fun provideVideoDao(database: AppDatabase): VideoDao = database.videoDao()
}
