/*
 * Builds the etching edit screen's view model for Dagger. It holds five unresolved providers:
 * fetching an etching by id, reading settings, updating an etching, the etch repository, and
 * listing brands by branch. Each get() resolves all five and passes them to newInstance in that
 * fixed order. create wraps the same providers in a new factory, and newInstance is the only place
 * the view model constructor is called.
 */
package com.landetix.ui.screen.etchingedit;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase;
import com.landetix.domain.usecase.etching.GetEtchingByIdUseCase;
import com.landetix.domain.usecase.etching.UpdateEtchingUseCase;
import com.landetix.domain.usecase.setting.GetSettingsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EtchingEditViewModel_Factory implements Factory<EtchingEditViewModel> {
  /**
   * Providers are kept as-is and queried only in get(), so building the factory does not build any
   * use case.
   */
  private final Provider<GetEtchingByIdUseCase> getEtchingByIdUseCaseProvider;

  private final Provider<GetSettingsUseCase> getSettingsUseCaseProvider;

  private final Provider<UpdateEtchingUseCase> updateEtchingUseCaseProvider;

  private final Provider<EtchRepository> etchRepositoryProvider;

  private final Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider;

  public EtchingEditViewModel_Factory(Provider<GetEtchingByIdUseCase> getEtchingByIdUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<UpdateEtchingUseCase> updateEtchingUseCaseProvider,
      Provider<EtchRepository> etchRepositoryProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider) {
    this.getEtchingByIdUseCaseProvider = getEtchingByIdUseCaseProvider;
    this.getSettingsUseCaseProvider = getSettingsUseCaseProvider;
    this.updateEtchingUseCaseProvider = updateEtchingUseCaseProvider;
    this.etchRepositoryProvider = etchRepositoryProvider;
    this.getBrandsByBranchUseCaseProvider = getBrandsByBranchUseCaseProvider;
  }

  @Override
  public EtchingEditViewModel get() {
    // Arguments follow newInstance's parameter order. A new view model dependency therefore needs
    // a new field, a new parameter in the constructor and in create, and an entry here at the
    // matching position.
    return newInstance(getEtchingByIdUseCaseProvider.get(), getSettingsUseCaseProvider.get(), updateEtchingUseCaseProvider.get(), etchRepositoryProvider.get(), getBrandsByBranchUseCaseProvider.get());
  }

  public static EtchingEditViewModel_Factory create(
      Provider<GetEtchingByIdUseCase> getEtchingByIdUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<UpdateEtchingUseCase> updateEtchingUseCaseProvider,
      Provider<EtchRepository> etchRepositoryProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider) {
    // Returns a new factory on every call. Unlike the key-set factory, it has no shared instance.
    return new EtchingEditViewModel_Factory(getEtchingByIdUseCaseProvider, getSettingsUseCaseProvider, updateEtchingUseCaseProvider, etchRepositoryProvider, getBrandsByBranchUseCaseProvider);
  }

  public static EtchingEditViewModel newInstance(GetEtchingByIdUseCase getEtchingByIdUseCase,
      GetSettingsUseCase getSettingsUseCase, UpdateEtchingUseCase updateEtchingUseCase,
      EtchRepository etchRepository, GetBrandsByBranchUseCase getBrandsByBranchUseCase) {
    // The only call site of the view model constructor. Its parameter order must match the
    // constructor's.
    return new EtchingEditViewModel(getEtchingByIdUseCase, getSettingsUseCase, updateEtchingUseCase, etchRepository, getBrandsByBranchUseCase);
  }
}
