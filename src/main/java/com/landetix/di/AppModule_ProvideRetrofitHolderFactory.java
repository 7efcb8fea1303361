/*
 * Supplies AppModule.RetrofitHolder by drawing a Context and an OkHttpClient from their providers
 * whenever get runs and passing them to AppModule's provideRetrofitHolder. The static create and
 * provideRetrofitHolder methods let the graph build the factory or call the provider logic without
 * an instance.
 */
package com.landetix.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Provides the RetrofitHolder, built from the Context and OkHttpClient.
 */
public final class AppModule_ProvideRetrofitHolderFactory implements Factory<AppModule.RetrofitHolder> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideRetrofitHolderFactory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public AppModule.RetrofitHolder get() {
    return provideRetrofitHolder(contextProvider.get(), okHttpClientProvider.get());
  }

  public static AppModule_ProvideRetrofitHolderFactory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideRetrofitHolderFactory(contextProvider, okHttpClientProvider);
  }

  public static AppModule.RetrofitHolder provideRetrofitHolder(Context context,
      OkHttpClient okHttpClient) {
    // checkNotNullFromProvides throws when AppModule returns null, so a null holder never leaves
    // this method.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofitHolder(context, okHttpClient));
  }
}
