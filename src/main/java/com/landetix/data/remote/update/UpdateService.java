/*
 * Holds one HTTP client and one Retrofit UpdateApi for the update endpoints. Both are built once
 * in the static initializer and reached through INSTANCE.getApi().
 */
package com.landetix.data.remote.update;

import com.landetix.data.remote.api.UpdateApi;
import com.landetix.utils.NetworkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Cliente HTTP para el API de actualizaciones.
 */
public final class UpdateService {
    public static final UpdateService INSTANCE = new UpdateService();

    private static final OkHttpClient client;
    private static final UpdateApi api;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Timeouts are given in seconds and converted to milliseconds: connect 20 s becomes 20000
        // ms, read 10 s becomes 10000 ms and write 20 s becomes 20000 ms.
        builder.connectTimeout(unit.toMillis(20L), TimeUnit.MILLISECONDS);
        builder.readTimeout(unit.toMillis(10L), TimeUnit.MILLISECONDS);
        builder.writeTimeout(unit.toMillis(20L), TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = builder.build();
        client = httpClient;
        // Retrofit uses the client configured above, so these timeouts apply to every UpdateApi
        // call, and Gson converts the JSON bodies.
        api = new Retrofit.Builder()
                .baseUrl(NetworkConfig.INSTANCE.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(UpdateApi.class);
    }

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private UpdateService() {
    }

    public final UpdateApi getApi() {
        return api;
    }
}
