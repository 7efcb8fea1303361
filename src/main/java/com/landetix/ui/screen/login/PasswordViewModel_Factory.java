/*
 * Builds PasswordViewModel instances. create stores one repository provider, and each get()
 * resolves it and passes the repository through newInstance to the view model constructor.
 */
package com.landetix.ui.screen.login;

import com.landetix.data.repository.EtchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordViewModel_Factory implements Factory<PasswordViewModel> {
  private final Provider<EtchRepository> repoProvider;

  public PasswordViewModel_Factory(Provider<EtchRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public PasswordViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static PasswordViewModel_Factory create(Provider<EtchRepository> repoProvider) {
    return new PasswordViewModel_Factory(repoProvider);
  }

  public static PasswordViewModel newInstance(EtchRepository repo) {
    return new PasswordViewModel(repo);
  }
}
