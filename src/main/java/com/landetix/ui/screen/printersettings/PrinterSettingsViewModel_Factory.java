/*
 * Creates PrinterSettingsViewModel for Dagger from a single PrinterPreferences provider. The
 * create method wraps the provider. The get method resolves it on each call and hands the value to
 * newInstance, which calls the constructor directly.
 */
package com.landetix.ui.screen.printersettings;

import com.landetix.print.PrinterPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterSettingsViewModel_Factory implements Factory<PrinterSettingsViewModel> {
  private final Provider<PrinterPreferences> printerPreferencesProvider;

  public PrinterSettingsViewModel_Factory(Provider<PrinterPreferences> printerPreferencesProvider) {
    this.printerPreferencesProvider = printerPreferencesProvider;
  }

  @Override
  public PrinterSettingsViewModel get() {
    // The provider is resolved on every call, so each get yields a new view model.
    return newInstance(printerPreferencesProvider.get());
  }

  public static PrinterSettingsViewModel_Factory create(
      Provider<PrinterPreferences> printerPreferencesProvider) {
    return new PrinterSettingsViewModel_Factory(printerPreferencesProvider);
  }

  public static PrinterSettingsViewModel newInstance(PrinterPreferences printerPreferences) {
    return new PrinterSettingsViewModel(printerPreferences);
  }
}
