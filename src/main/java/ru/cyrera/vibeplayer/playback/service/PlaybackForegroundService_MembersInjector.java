/*
 * Fills the three dependency fields of an already constructed PlaybackForegroundService from
 * providers held since construction. injectMembers pulls one value from each provider and hands it
 * to a static setter. The setters are public, so other code can set a single field with a value it
 * already has. Nothing is cached here, so every injectMembers call asks the providers again.
 */
package ru.cyrera.vibeplayer.playback.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.data.repository.PlaybackStateRepository;
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper;
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager;

public final class PlaybackForegroundService_MembersInjector implements MembersInjector<PlaybackForegroundService> {
  /**
   * Providers are kept instead of values, so a value is obtained only when injectMembers runs.
   */
  private final Provider<ExoPlayerWrapper> exoPlayerWrapperProvider;

  private final Provider<PlaylistManager> playlistManagerProvider;

  private final Provider<PlaybackStateRepository> playbackStateRepositoryProvider;

  public PlaybackForegroundService_MembersInjector(
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<PlaybackStateRepository> playbackStateRepositoryProvider) {
    this.exoPlayerWrapperProvider = exoPlayerWrapperProvider;
    this.playlistManagerProvider = playlistManagerProvider;
    this.playbackStateRepositoryProvider = playbackStateRepositoryProvider;
  }

  public static MembersInjector<PlaybackForegroundService> create(
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<PlaybackStateRepository> playbackStateRepositoryProvider) {
    return new PlaybackForegroundService_MembersInjector(exoPlayerWrapperProvider, playlistManagerProvider, playbackStateRepositoryProvider);
  }

  @Override
  public void injectMembers(PlaybackForegroundService instance) {
    // Fields are set in this order, and each provider is called just before its assignment. If a
    // provider throws, earlier fields stay set and later ones stay unset.
    injectExoPlayerWrapper(instance, exoPlayerWrapperProvider.get());
    injectPlaylistManager(instance, playlistManagerProvider.get());
    injectPlaybackStateRepository(instance, playbackStateRepositoryProvider.get());
  }

  /**
   * Writes straight to the service's field, so that field must stay accessible from this package.
   */
  public static void injectExoPlayerWrapper(PlaybackForegroundService instance,
      ExoPlayerWrapper exoPlayerWrapper) {
    instance.exoPlayerWrapper = exoPlayerWrapper;
  }

  public static void injectPlaylistManager(PlaybackForegroundService instance,
      PlaylistManager playlistManager) {
    instance.playlistManager = playlistManager;
  }

  public static void injectPlaybackStateRepository(PlaybackForegroundService instance,
      PlaybackStateRepository playbackStateRepository) {
    instance.playbackStateRepository = playbackStateRepository;
  }
}
