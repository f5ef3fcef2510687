package com.ixveren.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.ixveren.utils.PrefUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of the school server at {@link PrefUtils#getBaseUrl(Context)}; answers are
 * delivered on the main thread. It is rebuilt when the stored base URL changes.
 */
public final class ApiClient {

  private static ApiClient instance;

  private final String baseUrl;
  private final ApiService apiService;

  private ApiClient(String baseUrl) {
    this.baseUrl = baseUrl;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
        .callbackExecutor(mainHandler::post)
        .build();
    apiService = retrofit.create(ApiService.class);
  }

  /** The client for the base URL currently stored in the preferences. */
  public static synchronized ApiClient getInstance(Context context) {
    String baseUrl = PrefUtils.getBaseUrl(context);
    if (instance == null || !instance.baseUrl.equals(baseUrl)) {
      instance = new ApiClient(baseUrl);
    }
    return instance;
  }

  /** The server's calls. */
  public ApiService getApiService() {
    return apiService;
  }
}
