/*
 * Assembles PlayerViewModel from eight collaborators: an Android Context, the playlist manager and
 * player wrapper, the settings and video repositories, the timer controller, internal storage and
 * an external downloader. The constructor and create store one provider per collaborator. get
 * resolves all eight and passes them through newInstance to the PlayerViewModel constructor. Each
 * get produces a distinct view model; whether the collaborators themselves are shared depends on
 * how their providers are bound.
 */
package ru.cyrera.vibeplayer.ui.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.data.downloader.ExternalDownloader;
import ru.cyrera.vibeplayer.data.repository.SettingsRepository;
import ru.cyrera.vibeplayer.data.repository.VideoRepository;
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager;
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper;
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager;
import ru.cyrera.vibeplayer.playback.timer.TimerController;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * The Context comes from whatever binding supplies it; this class does not choose which kind of
   * context is used.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PlaylistManager> playlistManagerProvider;

  private final Provider<ExoPlayerWrapper> exoPlayerWrapperProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TimerController> timerControllerProvider;

  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<InternalStorageManager> storageManagerProvider;

  private final Provider<ExternalDownloader> externalDownloaderProvider;

  /**
   * Arguments are stored in the order they are declared. Adding a dependency means extending the
   * constructor, create and newInstance together.
   */
  public PlayerViewModel_Factory(Provider<Context> contextProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimerController> timerControllerProvider,
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<InternalStorageManager> storageManagerProvider,
      Provider<ExternalDownloader> externalDownloaderProvider) {
    this.contextProvider = contextProvider;
    this.playlistManagerProvider = playlistManagerProvider;
    this.exoPlayerWrapperProvider = exoPlayerWrapperProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.timerControllerProvider = timerControllerProvider;
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.storageManagerProvider = storageManagerProvider;
    this.externalDownloaderProvider = externalDownloaderProvider;
  }

  @Override
  public PlayerViewModel get() {
    // All eight providers are called in argument order, context first and external downloader
    // last. If one throws, no PlayerViewModel is built, but the earlier providers have already
    // run.
    return newInstance(contextProvider.get(), playlistManagerProvider.get(), exoPlayerWrapperProvider.get(), settingsRepositoryProvider.get(), timerControllerProvider.get(), videoRepositoryProvider.get(), storageManagerProvider.get(), externalDownloaderProvider.get());
  }

  public static PlayerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimerController> timerControllerProvider,
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<InternalStorageManager> storageManagerProvider,
      Provider<ExternalDownloader> externalDownloaderProvider) {
    return new PlayerViewModel_Factory(contextProvider, playlistManagerProvider, exoPlayerWrapperProvider, settingsRepositoryProvider, timerControllerProvider, videoRepositoryProvider, storageManagerProvider, externalDownloaderProvider);
  }

  /**
   * Takes the eight values directly and calls the constructor, skipping providers, for callers
   * that already hold every collaborator.
   */
  public static PlayerViewModel newInstance(Context context, PlaylistManager playlistManager,
      ExoPlayerWrapper exoPlayerWrapper, SettingsRepository settingsRepository,
      TimerController timerController, VideoRepository videoRepository,
      InternalStorageManager storageManager, ExternalDownloader externalDownloader) {
    return new PlayerViewModel(context, playlistManager, exoPlayerWrapper, settingsRepository, timerController, videoRepository, storageManager, externalDownloader);
  }
}
