package api;

import java.util.List;
import java.util.Map;

import models.LoginResponse;
import models.Stream;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The panel's player API, signed in with the account from ThreadTransformer.get().
 */
public interface AccountApi {

    @GET("player_api.php")
    Call<LoginResponse> login(@QueryMap Map<String, String> account);

    @GET("player_api.php")
    Call<List<Stream>> streams(@QueryMap Map<String, String> account, @Query("action") String action);
}
