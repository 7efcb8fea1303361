/*
 * Builds MainActivityViewModel instances for the injection graph. get() pulls one value from each
 * of the three providers in constructor order and passes them to newInstance, which calls the
 * constructor directly. create only wraps the providers without resolving them, so no dependency
 * is looked up until get() runs.
 */
package com.landetix;

import android.content.Context;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.session.SessionUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  private final Provider<SessionUseCases> sessionUseCasesProvider;

  private final Provider<EtchRepository> repositoryProvider;

  private final Provider<Context> appProvider;

  public MainActivityViewModel_Factory(Provider<SessionUseCases> sessionUseCasesProvider,
      Provider<EtchRepository> repositoryProvider, Provider<Context> appProvider) {
    this.sessionUseCasesProvider = sessionUseCasesProvider;
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // Each call asks every provider again. Whether the session use cases, repository and context
    // are shared between ViewModels depends on how those bindings are scoped, not on this class.
    return newInstance(sessionUseCasesProvider.get(), repositoryProvider.get(), appProvider.get());
  }

  public static MainActivityViewModel_Factory create(
      Provider<SessionUseCases> sessionUseCasesProvider,
      Provider<EtchRepository> repositoryProvider, Provider<Context> appProvider) {
    return new MainActivityViewModel_Factory(sessionUseCasesProvider, repositoryProvider, appProvider);
  }

  public static MainActivityViewModel newInstance(SessionUseCases sessionUseCases,
      EtchRepository repository, Context app) {
    return new MainActivityViewModel(sessionUseCases, repository, app);
  }
}
