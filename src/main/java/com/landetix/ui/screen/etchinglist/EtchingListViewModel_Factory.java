/*
 * Builds the etching list screen's view model for Dagger. It stores five providers: settings,
 * brands by branch, current branch, local etchings, and the etch repository. Each get() resolves
 * all five and passes them to newInstance, the only place that calls the view model constructor.
 * create builds a new factory from the same providers.
 */
package com.landetix.ui.screen.etchinglist;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.branch.GetCurrentBranchUseCase;
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase;
import com.landetix.domain.usecase.etching.GetLocalEtchingsUseCase;
import com.landetix.domain.usecase.setting.GetSettingsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EtchingListViewModel_Factory implements Factory<EtchingListViewModel> {
  /**
   * Every provider is stored unresolved. Values are requested only when get() runs, so each view
   * model receives whatever the providers return at that moment.
   */
  private final Provider<GetSettingsUseCase> getSettingsUseCaseProvider;

  private final Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider;

  private final Provider<GetCurrentBranchUseCase> getCurrentBranchUseCaseProvider;

  private final Provider<GetLocalEtchingsUseCase> getLocalEtchingsUseCaseProvider;

  private final Provider<EtchRepository> repositoryProvider;

  public EtchingListViewModel_Factory(Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider,
      Provider<GetCurrentBranchUseCase> getCurrentBranchUseCaseProvider,
      Provider<GetLocalEtchingsUseCase> getLocalEtchingsUseCaseProvider,
      Provider<EtchRepository> repositoryProvider) {
    this.getSettingsUseCaseProvider = getSettingsUseCaseProvider;
    this.getBrandsByBranchUseCaseProvider = getBrandsByBranchUseCaseProvider;
    this.getCurrentBranchUseCaseProvider = getCurrentBranchUseCaseProvider;
    this.getLocalEtchingsUseCaseProvider = getLocalEtchingsUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EtchingListViewModel get() {
    // Dependencies are resolved left to right in constructor order. A new view model parameter
    // needs a field, a parameter in the constructor and in create, and a slot here at the same
    // position.
    return newInstance(getSettingsUseCaseProvider.get(), getBrandsByBranchUseCaseProvider.get(), getCurrentBranchUseCaseProvider.get(), getLocalEtchingsUseCaseProvider.get(), repositoryProvider.get());
  }

  public static EtchingListViewModel_Factory create(
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider,
      Provider<GetCurrentBranchUseCase> getCurrentBranchUseCaseProvider,
      Provider<GetLocalEtchingsUseCase> getLocalEtchingsUseCaseProvider,
      Provider<EtchRepository> repositoryProvider) {
    // Each call returns a separate factory around the given providers. No instance is cached.
    return new EtchingListViewModel_Factory(getSettingsUseCaseProvider, getBrandsByBranchUseCaseProvider, getCurrentBranchUseCaseProvider, getLocalEtchingsUseCaseProvider, repositoryProvider);
  }

  public static EtchingListViewModel newInstance(GetSettingsUseCase getSettingsUseCase,
      GetBrandsByBranchUseCase getBrandsByBranchUseCase,
      GetCurrentBranchUseCase getCurrentBranchUseCase,
      GetLocalEtchingsUseCase getLocalEtchingsUseCase, EtchRepository repository) {
    // This mapping must track the view model constructor's parameter order exactly.
    return new EtchingListViewModel(getSettingsUseCase, getBrandsByBranchUseCase, getCurrentBranchUseCase, getLocalEtchingsUseCase, repository);
  }
}
