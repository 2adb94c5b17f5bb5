/*
 * Constructs GalleryViewModel from four collaborators: the video repository, the internal storage
 * manager, the playlist manager and the player wrapper. get pulls each one from its stored
 * provider and forwards them to newInstance, which calls the constructor. create only packages the
 * providers into a factory. No instance is cached, so each get yields a new view model.
 */
package ru.cyrera.vibeplayer.ui.gallery;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.data.repository.VideoRepository;
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager;
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper;
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager;

public final class GalleryViewModel_Factory implements Factory<GalleryViewModel> {
  /**
   * One provider per constructor parameter, held until get runs.
   */
  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<InternalStorageManager> internalStorageManagerProvider;

  private final Provider<PlaylistManager> playlistManagerProvider;

  private final Provider<ExoPlayerWrapper> exoPlayerWrapperProvider;

  public GalleryViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider,
      Provider<InternalStorageManager> internalStorageManagerProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.internalStorageManagerProvider = internalStorageManagerProvider;
    this.playlistManagerProvider = playlistManagerProvider;
    this.exoPlayerWrapperProvider = exoPlayerWrapperProvider;
  }

  @Override
  public GalleryViewModel get() {
    // Providers are called left to right in constructor order. A throwing provider stops
    // construction, although the earlier providers have already been invoked.
    return newInstance(videoRepositoryProvider.get(), internalStorageManagerProvider.get(), playlistManagerProvider.get(), exoPlayerWrapperProvider.get());
  }

  public static GalleryViewModel_Factory create(
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<InternalStorageManager> internalStorageManagerProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider) {
    return new GalleryViewModel_Factory(videoRepositoryProvider, internalStorageManagerProvider, playlistManagerProvider, exoPlayerWrapperProvider);
  }

  /**
   * Useful when all four collaborators are already at hand, since it skips the provider lookups.
   */
  public static GalleryViewModel newInstance(VideoRepository videoRepository,
      InternalStorageManager internalStorageManager, PlaylistManager playlistManager,
      ExoPlayerWrapper exoPlayerWrapper) {
    return new GalleryViewModel(videoRepository, internalStorageManager, playlistManager, exoPlayerWrapper);
  }
}
