package com.garvotia.hopes.cura.apiServicesRetrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvotia.hopes.cura.model.request.Request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for ApiInterface on the app's own JSON server URL (Request.getJSON_END_URL(),
 * from the chosen server row). The instance is rebuilt when that URL changes.
 */
public class ApiClient {

	private static Retrofit retrofit = null;
	private static String retrofitBaseURL = null;

	public static synchronized Retrofit getClient(Context context) {
		String baseURL = Request.getJSON_END_URL();
		// Retrofit needs a base URL ending with a slash; the paths in ApiInterface have none in front.
		if (!baseURL.endsWith("/")) {
			baseURL = baseURL + "/";
		}
		if (retrofit == null || !baseURL.equals(retrofitBaseURL)) {
			// Same three-minute limits as JSONWebServiceAsyncTaskPost.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(180, TimeUnit.SECONDS)
					.readTimeout(180, TimeUnit.SECONDS)
					.writeTimeout(180, TimeUnit.SECONDS)
					.build();
			retrofit = new Retrofit.Builder()
					.baseUrl(baseURL)
					.client(client)
					.addConverterFactory(GsonConverterFactory.create())
					// Callbacks on the main thread, as Retrofit does on a device (it does not see this host as Android).
					.callbackExecutor(new Handler(Looper.getMainLooper())::post)
					.build();
			retrofitBaseURL = baseURL;
		}
		return retrofit;
	}
}
