/*
 * Exposes KeyModule's true value as a Dagger Factory. Both get and provide return
 * KeyModule.provide(). All callers of create share one instance, which the nested holder class
 * creates lazily on first access.
 */
package com.landetix.ui.screen.printersettings;

import dagger.internal.Factory;

public final class PrinterSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PrinterSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PrinterSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PrinterSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrinterSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
