/*
 * Two POST calls, to "category" and "search" under the base address, each sending the given JSON
 * object as the body and parsing a SearchResponse from the reply.
 */
package com.evtarex.videodownloader.videomaker.retrofit;

import com.evtarex.videodownloader.videomaker.model.SearchResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("category")
    Call<SearchResponse> getCatVideo(@Body JsonObject params);

    @POST("search")
    Call<SearchResponse> getSearchedVideo(@Body JsonObject params);
}
