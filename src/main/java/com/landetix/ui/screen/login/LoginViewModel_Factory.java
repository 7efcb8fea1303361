/*
 * Builds LoginViewModel instances. create stores providers for the login use case, the session use
 * cases, the repository and a Context. Each get() resolves all four in that order and passes them
 * to newInstance, which calls the view model constructor. The factory holds no other state.
 */
package com.landetix.ui.screen.login;

import android.content.Context;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.auth.LoginToBackendUseCase;
import com.landetix.domain.usecase.session.SessionUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginToBackendUseCase> loginToBackendUseCaseProvider;

  private final Provider<SessionUseCases> sessionUseCasesProvider;

  private final Provider<EtchRepository> repositoryProvider;

  /**
   * The Context is resolved through its provider on every get() call, like the other dependencies,
   * and is passed last to the constructor.
   */
  private final Provider<Context> appContextProvider;

  public LoginViewModel_Factory(Provider<LoginToBackendUseCase> loginToBackendUseCaseProvider,
      Provider<SessionUseCases> sessionUseCasesProvider,
      Provider<EtchRepository> repositoryProvider, Provider<Context> appContextProvider) {
    this.loginToBackendUseCaseProvider = loginToBackendUseCaseProvider;
    this.sessionUseCasesProvider = sessionUseCasesProvider;
    this.repositoryProvider = repositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LoginViewModel get() {
    // Returns a new LoginViewModel on each call, built from whatever each provider yields at that
    // moment.
    return newInstance(loginToBackendUseCaseProvider.get(), sessionUseCasesProvider.get(), repositoryProvider.get(), appContextProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<LoginToBackendUseCase> loginToBackendUseCaseProvider,
      Provider<SessionUseCases> sessionUseCasesProvider,
      Provider<EtchRepository> repositoryProvider, Provider<Context> appContextProvider) {
    return new LoginViewModel_Factory(loginToBackendUseCaseProvider, sessionUseCasesProvider, repositoryProvider, appContextProvider);
  }

  /**
   * Used by get(), and also callable with dependencies that are already built; the parameter order
   * mirrors the LoginViewModel constructor.
   */
  public static LoginViewModel newInstance(LoginToBackendUseCase loginToBackendUseCase,
      SessionUseCases sessionUseCases, EtchRepository repository, Context appContext) {
    return new LoginViewModel(loginToBackendUseCase, sessionUseCases, repository, appContext);
  }
}
