/*
 * Supplies SessionUseCases built from UserPreferences: get fetches the preferences from the stored
 * provider and passes them to AppModule's provideSessionUseCases. The static method serves callers
 * that already hold the preferences.
 */
package com.landetix.di;

import com.landetix.data.local.datastore.UserPreferences;
import com.landetix.domain.usecase.session.SessionUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the session use cases built around UserPreferences through AppModule.
 */
public final class AppModule_ProvideSessionUseCasesFactory implements Factory<SessionUseCases> {
  /**
   * Read on every get call; this class keeps no reference to the preferences themselves.
   */
  private final Provider<UserPreferences> prefsProvider;

  public AppModule_ProvideSessionUseCasesFactory(Provider<UserPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SessionUseCases get() {
    return provideSessionUseCases(prefsProvider.get());
  }

  public static AppModule_ProvideSessionUseCasesFactory create(
      Provider<UserPreferences> prefsProvider) {
    return new AppModule_ProvideSessionUseCasesFactory(prefsProvider);
  }

  public static SessionUseCases provideSessionUseCases(UserPreferences prefs) {
    // A null result from AppModule causes checkNotNullFromProvides to throw.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSessionUseCases(prefs));
  }
}
