package app.net;

import com.google.gson.JsonObject;

import s.y.t_2;

public interface HomeApi {
    /**
     * The path is relative; the base URL given to the shared client supplies the host and prefix.
     */
    @s.y.f_2("app/home/homelist")
    s.b<JsonObject> getHomeList(@t_2("userId") String userId, @t_2("page") int page, @t_2("limit") int limit);
}
