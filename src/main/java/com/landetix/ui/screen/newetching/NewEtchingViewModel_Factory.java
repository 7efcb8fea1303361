/*
 * Builds NewEtchingViewModel instances for Dagger by holding one Provider per constructor
 * dependency and resolving them all each time get is called. The create method wraps the six
 * providers in a factory. The get method pulls a value from every provider. The newInstance method
 * makes the constructor call itself, so callers that already hold resolved dependencies can skip
 * the providers. The argument order in get, create and newInstance must match the
 * NewEtchingViewModel constructor exactly.
 */
package com.landetix.ui.screen.newetching;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.branch.GetCurrentBranchUseCase;
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase;
import com.landetix.domain.usecase.etching.CreateEtchingUseCase;
import com.landetix.domain.usecase.setting.GetSettingsUseCase;
import com.landetix.domain.usecase.user.GetCurrentUserUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewEtchingViewModel_Factory implements Factory<NewEtchingViewModel> {
  /**
   * Providers are stored rather than resolved, so each dependency is obtained at get time and not
   * when the factory is built. Whether a provider returns a shared or a fresh object depends on
   * that provider's own binding.
   */
  private final Provider<CreateEtchingUseCase> createEtchingUseCaseProvider;

  private final Provider<EtchRepository> etchRepositoryProvider;

  private final Provider<GetCurrentUserUseCase> getCurrentUserUseCaseProvider;

  private final Provider<GetCurrentBranchUseCase> getCurrentBranchUseCaseProvider;

  private final Provider<GetSettingsUseCase> getSettingsUseCaseProvider;

  private final Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider;

  public NewEtchingViewModel_Factory(Provider<CreateEtchingUseCase> createEtchingUseCaseProvider,
      Provider<EtchRepository> etchRepositoryProvider,
      Provider<GetCurrentUserUseCase> getCurrentUserUseCaseProvider,
      Provider<GetCurrentBranchUseCase> getCurrentBranchUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider) {
    this.createEtchingUseCaseProvider = createEtchingUseCaseProvider;
    this.etchRepositoryProvider = etchRepositoryProvider;
    this.getCurrentUserUseCaseProvider = getCurrentUserUseCaseProvider;
    this.getCurrentBranchUseCaseProvider = getCurrentBranchUseCaseProvider;
    this.getSettingsUseCaseProvider = getSettingsUseCaseProvider;
    this.getBrandsByBranchUseCaseProvider = getBrandsByBranchUseCaseProvider;
  }

  @Override
  public NewEtchingViewModel get() {
    // Each call resolves all six providers in constructor order and passes them on, so every get
    // produces a separate view model. A provider that throws stops construction before the
    // constructor runs.
    return newInstance(createEtchingUseCaseProvider.get(), etchRepositoryProvider.get(), getCurrentUserUseCaseProvider.get(), getCurrentBranchUseCaseProvider.get(), getSettingsUseCaseProvider.get(), getBrandsByBranchUseCaseProvider.get());
  }

  public static NewEtchingViewModel_Factory create(
      Provider<CreateEtchingUseCase> createEtchingUseCaseProvider,
      Provider<EtchRepository> etchRepositoryProvider,
      Provider<GetCurrentUserUseCase> getCurrentUserUseCaseProvider,
      Provider<GetCurrentBranchUseCase> getCurrentBranchUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<GetBrandsByBranchUseCase> getBrandsByBranchUseCaseProvider) {
    return new NewEtchingViewModel_Factory(createEtchingUseCaseProvider, etchRepositoryProvider, getCurrentUserUseCaseProvider, getCurrentBranchUseCaseProvider, getSettingsUseCaseProvider, getBrandsByBranchUseCaseProvider);
  }

  /**
   * Static, so the same construction can be done with objects already resolved. Adding or
   * reordering a NewEtchingViewModel constructor parameter needs the same change here, in get and
   * in create.
   */
  public static NewEtchingViewModel newInstance(CreateEtchingUseCase createEtchingUseCase,
      EtchRepository etchRepository, GetCurrentUserUseCase getCurrentUserUseCase,
      GetCurrentBranchUseCase getCurrentBranchUseCase, GetSettingsUseCase getSettingsUseCase,
      GetBrandsByBranchUseCase getBrandsByBranchUseCase) {
    return new NewEtchingViewModel(createEtchingUseCase, etchRepository, getCurrentUserUseCase, getCurrentBranchUseCase, getSettingsUseCase, getBrandsByBranchUseCase);
  }
}
