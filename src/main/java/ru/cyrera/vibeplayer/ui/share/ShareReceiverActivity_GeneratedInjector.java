/*
 * Component method through which Hilt fills ShareReceiverActivity's injected fields.
 */
package ru.cyrera.vibeplayer.ui.share;

public interface ShareReceiverActivity_GeneratedInjector {
  void injectShareReceiverActivity(ShareReceiverActivity shareReceiverActivity);
}
