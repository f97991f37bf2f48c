package com.zalmevel.teams.im.ettalk.network.api;

import org.json.JSONObject;

import retrofit2.http.GET;
import rx.Observable;

public interface UserService {
    /**
     * The signed-in user's profile, as the session (jsessionid) names it.
     */
    @GET("user/current")
    Observable<JSONObject> getCurrentUser();
}
