/*
 * Creates DeviceViewModel objects from a connection manager and a command sender, which get
 * obtains from providers and newInstance takes directly.
 */
package ru.cyrera.vibeplayer.ui.device;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.device.buttplug.ButtplugConnectionManager;
import ru.cyrera.vibeplayer.device.buttplug.CommandSender;

public final class DeviceViewModel_Factory implements Factory<DeviceViewModel> {
  private final Provider<ButtplugConnectionManager> connectionManagerProvider;

  private final Provider<CommandSender> commandSenderProvider;

  public DeviceViewModel_Factory(Provider<ButtplugConnectionManager> connectionManagerProvider,
      Provider<CommandSender> commandSenderProvider) {
    this.connectionManagerProvider = connectionManagerProvider;
    this.commandSenderProvider = commandSenderProvider;
  }

  @Override
  public DeviceViewModel get() {
    // Every get builds a separate DeviceViewModel. The connection manager provider is called
    // before the command sender provider, following Java's left-to-right argument evaluation.
    return newInstance(connectionManagerProvider.get(), commandSenderProvider.get());
  }

  /**
   * Only wraps the providers; nothing is fetched until get is called.
   */
  public static DeviceViewModel_Factory create(
      Provider<ButtplugConnectionManager> connectionManagerProvider,
      Provider<CommandSender> commandSenderProvider) {
    return new DeviceViewModel_Factory(connectionManagerProvider, commandSenderProvider);
  }

  public static DeviceViewModel newInstance(ButtplugConnectionManager connectionManager,
      CommandSender commandSender) {
    return new DeviceViewModel(connectionManager, commandSender);
  }
}
