/*
 * Declares the home-list GET endpoint. getHomeList("7", 2, 10) requests
 * app/home/homelist?userId=7&page=2&limit=10 and parses the body as a JsonObject.
 */
package app.net;

import com.google.gson.JsonObject;

import retrofit2.http.Query;

public interface HomeApi {
    @retrofit2.http.GET("app/home/homelist")
    retrofit2.Call<JsonObject> getHomeList(@Query("userId") String userId, @Query("page") int page, @Query("limit") int limit);
}
