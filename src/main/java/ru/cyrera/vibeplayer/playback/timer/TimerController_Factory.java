/*
 * Builds TimerController instances, either from stored providers through get or from values
 * already in hand through newInstance.
 */
package ru.cyrera.vibeplayer.playback.timer;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper;
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager;

public final class TimerController_Factory implements Factory<TimerController> {
  private final Provider<PlaylistManager> playlistManagerProvider;

  private final Provider<ExoPlayerWrapper> exoPlayerWrapperProvider;

  public TimerController_Factory(Provider<PlaylistManager> playlistManagerProvider,
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider) {
    this.playlistManagerProvider = playlistManagerProvider;
    this.exoPlayerWrapperProvider = exoPlayerWrapperProvider;
  }

  @Override
  public TimerController get() {
    // Each get call asks both providers and constructs a new TimerController. Arguments go in
    // constructor order: playlist manager, then player wrapper.
    return newInstance(playlistManagerProvider.get(), exoPlayerWrapperProvider.get());
  }

  public static TimerController_Factory create(Provider<PlaylistManager> playlistManagerProvider,
      Provider<ExoPlayerWrapper> exoPlayerWrapperProvider) {
    return new TimerController_Factory(playlistManagerProvider, exoPlayerWrapperProvider);
  }

  /**
   * Calls the constructor directly with no provider lookup, so the caller decides where both
   * arguments come from.
   */
  public static TimerController newInstance(PlaylistManager playlistManager,
      ExoPlayerWrapper exoPlayerWrapper) {
    return new TimerController(playlistManager, exoPlayerWrapper);
  }
}
