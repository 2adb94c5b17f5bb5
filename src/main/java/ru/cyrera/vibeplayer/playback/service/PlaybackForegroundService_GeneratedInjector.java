/*
 * Declares one method that fills an existing PlaybackForegroundService's injected dependencies.
 */
package ru.cyrera.vibeplayer.playback.service;

public interface PlaybackForegroundService_GeneratedInjector {
  void injectPlaybackForegroundService(PlaybackForegroundService playbackForegroundService);
}
