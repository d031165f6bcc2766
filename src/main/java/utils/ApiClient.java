package utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app. The backend's address is the setting
 * "amarhardware.api.url" (a system property), which points at this machine.
 */
public class ApiClient {

    public static final String BASE_URL = System.getProperty("amarhardware.api.url", "http://127.0.0.1:18089/");
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
