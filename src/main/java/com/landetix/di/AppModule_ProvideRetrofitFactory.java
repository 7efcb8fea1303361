/*
 * Supplies the Retrofit instance by taking an OkHttpClient and a DeviceDao from their providers on
 * each get and handing both to AppModule's provideRetrofit. The two providers are resolved in that
 * order, client first. Nothing is cached in this class, and a null result from AppModule is
 * rejected.
 */
package com.landetix.di;

import com.landetix.data.local.dao.DeviceDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Provides Retrofit, built from the OkHttpClient and DeviceDao.
 */
public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  public AppModule_ProvideRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<DeviceDao> deviceDaoProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.deviceDaoProvider = deviceDaoProvider;
  }

  @Override
  public Retrofit get() {
    // Both dependencies are fetched again on every call, so a second get returns whatever
    // AppModule builds from that second pair.
    return provideRetrofit(okHttpClientProvider.get(), deviceDaoProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<DeviceDao> deviceDaoProvider) {
    return new AppModule_ProvideRetrofitFactory(okHttpClientProvider, deviceDaoProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient okHttpClient, DeviceDao deviceDao) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofit(okHttpClient, deviceDao));
  }
}
