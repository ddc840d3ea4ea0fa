/*
 * Declares the Retrofit endpoints for plain, streaming and multipart HTTP calls. Each method takes
 * its target through @Url, so a full URL passed in replaces the base URL, and query parameters and
 * headers arrive as maps. Methods returning Call run only when executed or enqueued, while
 * Observable ones run on subscription and wrap the body in Response so status and headers stay
 * visible.
 */
package com.zalveto.http.basic;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitHttpService {

    @GET
    Call<String> getSync(@Url String url, @QueryMap Map<String, Object> param, @HeaderMap Map<String, String> headerMap);

    @GET
    Observable<Response<String>> get(@Url String url, @QueryMap Map<String, Object> param, @HeaderMap Map<String, String> headerMap);

    @POST
    Call<String> postSync(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST
    Observable<Response<String>> post(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST
    Call<String> postSync(@Url String url, @HeaderMap Map<String, String> headerMap);

    @POST
    Observable< Response<String>> post(@Url String url, @HeaderMap Map<String, String> headerMap);

    /**
     * A body on DELETE needs the generic HTTP annotation with hasBody, since Retrofit's DELETE
     * annotation allows none.
     */
    @HTTP(method = "DELETE", hasBody = true)
    Observable<Response<String>> delete(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * With Streaming the body is not buffered in memory, so the caller must read and close it.
     */
    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url, @QueryMap Map<String, Object> param, @HeaderMap Map<String, String> headerMap);

    @Multipart
    @POST
    Observable<Response<String>> upload(@Url String url, @PartMap Map<String, Object> param, @HeaderMap Map<String, String> headerMap,
                               @Part("description") RequestBody description,
                               @Part MultipartBody.Part file);

    @Multipart
    @POST
    Observable<Response<String>> upload(@Url String url, @PartMap Map<String, Object> param, @HeaderMap Map<String, String> headerMap,
                               @PartMap Map<String, RequestBody> fileMap);
}
