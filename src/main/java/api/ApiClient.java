/*
 * Builds the Retrofit instance on the first getClient call and returns that same instance
 * afterwards; synchronized keeps two threads from building two. The base URL is read only once,
 * and Retrofit rejects one that does not end in a slash.
 */
package api;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.utils.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit for the API server, whose address is the api_base_url string resource.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
