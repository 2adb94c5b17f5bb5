/*
 * Declares the hook through which VibePlayerApplication's injected members get filled.
 */
package ru.cyrera.vibeplayer;

public interface VibePlayerApplication_GeneratedInjector {
  void injectVibePlayerApplication(VibePlayerApplication vibePlayerApplication);
}
