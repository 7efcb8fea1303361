/*
 * Builds HistoryViewModel instances. create stores two providers, and each get() resolves both and
 * hands them to newInstance, which calls the view model constructor. The factory keeps no other
 * state.
 */
package com.landetix.ui.screen.history;

import com.landetix.domain.usecase.etching.GetLocalEtchingsUseCase;
import com.landetix.domain.usecase.setting.GetSettingsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<GetLocalEtchingsUseCase> getLocalEtchingsUseCaseProvider;

  private final Provider<GetSettingsUseCase> getSettingsUseCaseProvider;

  public HistoryViewModel_Factory(
      Provider<GetLocalEtchingsUseCase> getLocalEtchingsUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider) {
    this.getLocalEtchingsUseCaseProvider = getLocalEtchingsUseCaseProvider;
    this.getSettingsUseCaseProvider = getSettingsUseCaseProvider;
  }

  @Override
  public HistoryViewModel get() {
    // Resolves the local-etchings use case first and then the settings use case, and returns a new
    // HistoryViewModel on every call.
    return newInstance(getLocalEtchingsUseCaseProvider.get(), getSettingsUseCaseProvider.get());
  }

  public static HistoryViewModel_Factory create(
      Provider<GetLocalEtchingsUseCase> getLocalEtchingsUseCaseProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider) {
    return new HistoryViewModel_Factory(getLocalEtchingsUseCaseProvider, getSettingsUseCaseProvider);
  }

  /**
   * Used by get(), and also callable with dependencies that are already built; the parameter order
   * mirrors the HistoryViewModel constructor.
   */
  public static HistoryViewModel newInstance(GetLocalEtchingsUseCase getLocalEtchingsUseCase,
      GetSettingsUseCase getSettingsUseCase) {
    return new HistoryViewModel(getLocalEtchingsUseCase, getSettingsUseCase);
  }
}
