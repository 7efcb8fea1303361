/*
 * Supplies a GetBrandsByBranchUseCase by resolving an EtchRepository from its provider on each get
 * and handing it to AppModule's provideGetBrandsByBranchUseCase. The static create and provide
 * methods let the graph make the factory or run the provider logic without an instance.
 */
package com.landetix.di;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the use case built around EtchRepository through AppModule.
 */
public final class AppModule_ProvideGetBrandsByBranchUseCaseFactory implements Factory<GetBrandsByBranchUseCase> {
  /**
   * Kept as a Provider so the repository is requested only when get runs, not at construction.
   */
  private final Provider<EtchRepository> repoProvider;

  public AppModule_ProvideGetBrandsByBranchUseCaseFactory(Provider<EtchRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GetBrandsByBranchUseCase get() {
    return provideGetBrandsByBranchUseCase(repoProvider.get());
  }

  public static AppModule_ProvideGetBrandsByBranchUseCaseFactory create(
      Provider<EtchRepository> repoProvider) {
    return new AppModule_ProvideGetBrandsByBranchUseCaseFactory(repoProvider);
  }

  public static GetBrandsByBranchUseCase provideGetBrandsByBranchUseCase(EtchRepository repo) {
    // checkNotNullFromProvides throws if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetBrandsByBranchUseCase(repo));
  }
}
