/*
 * Builds HomeViewModel instances from four providers stored by create. Each get() resolves a
 * GetLocalEtchingsUseCase, an EtchingPrinter, an EtchRepository and a SessionUseCases, in that
 * order, and passes them to newInstance. The factory holds no other state, so repeated calls each
 * give a new view model.
 */
package com.landetix.ui.screen.home;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.etching.GetLocalEtchingsUseCase;
import com.landetix.domain.usecase.session.SessionUseCases;
import com.landetix.print.EtchingPrinter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Supplies the GetLocalEtchingsUseCase that becomes the first HomeViewModel constructor
   * argument.
   */
  private final Provider<GetLocalEtchingsUseCase> getAllEtchingsUseCaseProvider;

  private final Provider<EtchingPrinter> etchingPrinterProvider;

  private final Provider<EtchRepository> repositoryProvider;

  private final Provider<SessionUseCases> sessionUseCasesProvider;

  public HomeViewModel_Factory(Provider<GetLocalEtchingsUseCase> getAllEtchingsUseCaseProvider,
      Provider<EtchingPrinter> etchingPrinterProvider,
      Provider<EtchRepository> repositoryProvider,
      Provider<SessionUseCases> sessionUseCasesProvider) {
    this.getAllEtchingsUseCaseProvider = getAllEtchingsUseCaseProvider;
    this.etchingPrinterProvider = etchingPrinterProvider;
    this.repositoryProvider = repositoryProvider;
    this.sessionUseCasesProvider = sessionUseCasesProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call asks every provider once, so any provider that creates objects is invoked again
    // for every new view model.
    return newInstance(getAllEtchingsUseCaseProvider.get(), etchingPrinterProvider.get(), repositoryProvider.get(), sessionUseCasesProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<GetLocalEtchingsUseCase> getAllEtchingsUseCaseProvider,
      Provider<EtchingPrinter> etchingPrinterProvider,
      Provider<EtchRepository> repositoryProvider,
      Provider<SessionUseCases> sessionUseCasesProvider) {
    return new HomeViewModel_Factory(getAllEtchingsUseCaseProvider, etchingPrinterProvider, repositoryProvider, sessionUseCasesProvider);
  }

  /**
   * Used by get(), and also callable with dependencies that are already built; the argument order
   * must match the HomeViewModel constructor, because two mixed-up parameters of different types
   * would not compile, but the order itself is fixed by that constructor.
   */
  public static HomeViewModel newInstance(GetLocalEtchingsUseCase getAllEtchingsUseCase,
      EtchingPrinter etchingPrinter, EtchRepository repository,
      SessionUseCases sessionUseCases) {
    return new HomeViewModel(getAllEtchingsUseCase, etchingPrinter, repository, sessionUseCases);
  }
}
