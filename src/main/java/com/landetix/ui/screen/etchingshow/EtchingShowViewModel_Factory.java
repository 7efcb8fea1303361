/*
 * Builds EtchingShowViewModel instances for the dependency graph. create stores five providers,
 * and each get() call pulls one value from every provider and passes them through newInstance to
 * the view model constructor. The factory holds no other state, so one instance can serve any
 * number of get() calls.
 */
package com.landetix.ui.screen.etchingshow;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase;
import com.landetix.domain.usecase.etching.GetEtchingByIdUseCase;
import com.landetix.domain.usecase.setting.GetSettingsUseCase;
import com.landetix.print.EtchingPrinter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EtchingShowViewModel_Factory implements Factory<EtchingShowViewModel> {
  private final Provider<GetEtchingByIdUseCase> getEtchingByIdUseCaseProvider;

  private final Provider<GetSettingsUseCase> getSettingsUseCaseProvider;

  private final Provider<EtchRepository> etchRepositoryProvider;

  private final Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider;

  private final Provider<EtchingPrinter> printerProvider;

  public EtchingShowViewModel_Factory(
      Provider<GetEtchingByIdUseCase> getEtchingByIdUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<EtchRepository> etchRepositoryProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider,
      Provider<EtchingPrinter> printerProvider) {
    this.getEtchingByIdUseCaseProvider = getEtchingByIdUseCaseProvider;
    this.getSettingsUseCaseProvider = getSettingsUseCaseProvider;
    this.etchRepositoryProvider = etchRepositoryProvider;
    this.getBrandsByBranchUseCaseProvider = getBrandsByBranchUseCaseProvider;
    this.printerProvider = printerProvider;
  }

  @Override
  public EtchingShowViewModel get() {
    // The providers are asked in constructor-parameter order, so one dependency is resolved before
    // the next. Whether a provider returns a new or a shared object is decided by that provider,
    // not here. Each call builds a new view model.
    return newInstance(getEtchingByIdUseCaseProvider.get(), getSettingsUseCaseProvider.get(), etchRepositoryProvider.get(), getBrandsByBranchUseCaseProvider.get(), printerProvider.get());
  }

  /**
   * Does no checks on its arguments, so a null provider fails only when get() calls it.
   */
  public static EtchingShowViewModel_Factory create(
      Provider<GetEtchingByIdUseCase> getEtchingByIdUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<EtchRepository> etchRepositoryProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider,
      Provider<EtchingPrinter> printerProvider) {
    return new EtchingShowViewModel_Factory(getEtchingByIdUseCaseProvider, getSettingsUseCaseProvider, etchRepositoryProvider, getBrandsByBranchUseCaseProvider, printerProvider);
  }

  /**
   * Used by get(), and also callable with dependencies that are already built; the argument order
   * must match the view model constructor exactly.
   */
  public static EtchingShowViewModel newInstance(GetEtchingByIdUseCase getEtchingByIdUseCase,
      GetSettingsUseCase getSettingsUseCase, EtchRepository etchRepository,
      GetBrandsByBranchUseCase getBrandsByBranchUseCase, EtchingPrinter printer) {
    return new EtchingShowViewModel(getEtchingByIdUseCase, getSettingsUseCase, etchRepository, getBrandsByBranchUseCase, printer);
  }
}
