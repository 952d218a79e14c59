/*
 * Both requests go to the same "api" path under the base URL and differ only in the action query
 * value; Gson parses the settings as a list and the check as one BaseResponse.
 */
package api;

import com.elnonix.rtgguineeradiotv.models.AppConfig;
import com.elnonix.rtgguineeradiotv.models.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The API server's two actions: the app settings for a vendor and the purchase-code check.
 */
public interface ApiService {

    @GET("api")
    Call<List<AppConfig>> getAppConfig(@Query("action") String action, @Query("vendor") String vendor);

    @GET("api")
    Call<BaseResponse> verifyPurchase(@Query("action") String action, @Query("purchase_code") String purchaseCode);
}
