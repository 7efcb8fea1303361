/*
 * Assembles an EtchingPrinter from an Android Context and PrinterPreferences. Both providers are
 * kept unresolved until get(), which asks each for its current value and passes them to
 * newInstance in constructor order.
 */
package com.landetix.print;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EtchingPrinter_Factory implements Factory<EtchingPrinter> {
  private final Provider<Context> contextProvider;

  private final Provider<PrinterPreferences> printerPreferencesProvider;

  public EtchingPrinter_Factory(Provider<Context> contextProvider,
      Provider<PrinterPreferences> printerPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.printerPreferencesProvider = printerPreferencesProvider;
  }

  @Override
  public EtchingPrinter get() {
    // Context is resolved before preferences. Both are fetched again on every call, so nothing
    // from an earlier get() is cached here.
    return newInstance(contextProvider.get(), printerPreferencesProvider.get());
  }

  public static EtchingPrinter_Factory create(Provider<Context> contextProvider,
      Provider<PrinterPreferences> printerPreferencesProvider) {
    return new EtchingPrinter_Factory(contextProvider, printerPreferencesProvider);
  }

  public static EtchingPrinter newInstance(Context context, PrinterPreferences printerPreferences) {
    return new EtchingPrinter(context, printerPreferences);
  }
}
