/*
 * Declares the Retrofit service: a Retrofit instance turns the interface into an implementation,
 * and each method returns an unstarted Call that the caller executes or enqueues. Request data
 * goes in through a HashMap, either as form fields (@FieldMap) or as query parameters (@QueryMap),
 * along with path segments and headers. The reply is converted into the named response class by
 * the converter the Retrofit instance was built with. Most apiPath endpoints fix the currency,
 * country and language headers, while the s1 endpoints take their headers as arguments on every
 * call.
 */
package com.valmefen.mcbt.common.retrofit;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface Interface {
    /**
     * Interface fields are implicitly public static final. Because this one is a compile-time
     * constant, the annotations below can use it, and changing it moves every apiPath endpoint at
     * once. Example: apiPath + "/display/list" becomes mcbt/mobilecbt/display/list, resolved
     * against the base URL.
     */
    final String apiPath = "mcbt/mobilecbt";

    //푸시 메시지 서버 통신
    @POST("ntf/member/index.html")
    @FormUrlEncoded
    Call<ServerSetDeviceResponse> postSetDeviceMsgData(@FieldMap HashMap<String, String> pushData);
    /**
     * Posts to the same URL as the method above and differs only in the response type, so the
     * server can tell the two apart only by the fields in pushData. The pair on ntf/message works
     * the same way.
     */
    @POST("ntf/member/index.html")
    @FormUrlEncoded
    Call<ServerGetDeviceResponse> postGetDeviceMsgData(@FieldMap HashMap<String, String> pushData);
    @POST("ntf/message/index.html")
    @FormUrlEncoded
    Call<ServerSetGcmResponse> postSetGcmMsgData(@FieldMap HashMap<String, String> gcmData);
    @POST("ntf/message/index.html")
    @FormUrlEncoded
    Call<ServerGetGcmResponse> postGetGcmMsgData(@FieldMap HashMap<String, String> gcmData);

    /**
     * Is not under apiPath and sends no fixed headers. Retrofit rejects a null map, or a null key
     * or value in it, with an IllegalArgumentException.
     */
    @GET("cbt/autocmpl/select")
    Call<ServerSearchResponse> geSearchKeywordData(@QueryMap HashMap<String, String> searchData);

    @GET(apiPath + "/display/list")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerResponse> getMainData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/display/list")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerStringResponse> getAppLeftData(@QueryMap HashMap<String, String> requestData);

    /**
     * The currency header is passed per call here, and no country or language header is sent.
     */
    @GET(apiPath + "/display/rate")
    Call<ServerStringResponse> getRateData(@retrofit2.http.Header("X-CBT-CURRENCY") String currency, @QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/display/topprdlist")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerArrayResponse> getPopularData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/display/categorylist")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerArrayResponse> getCategoryData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/display/categoryresultlist")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerArrayResponse> getCategoryResult(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/search/categorylist")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerResponse> getSearchCountData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/search/productlist")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerArrayResponse> getSearchResult(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/search/popularkeywords")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerResponse> geSearchPopularData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/product/barcordinfo")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerResponse> getBarcordInfoData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/product/info")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerArrayResponse> getRecentPrdData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/member/info")
    Call<ServerResponse> getSettingInfoData(@QueryMap HashMap<String, String> requestData);

    /**
     * Although this is a PUT, requestData goes into the query string, not the body.
     */
    @PUT(apiPath + "/member/agree")
    Call<ServerEmailResponse> getEmailYnData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/order/cartCount")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerStringResponse> getCartCountData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/apps/version")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerResponse> getVersionData(@QueryMap HashMap<String, String> requestData);

    @GET(apiPath + "/claim/myInfo")
    @Headers({"X-CBT-CURRENCY: CNY", "X-CBT-COUNTRY: CN", "X-CBT-LANGUAGE: ZH"})
    Call<ServerResponse> getMyPageData(@QueryMap HashMap<String, String> requestData);

    /**
     * The three device calls share one path and differ only in HTTP method. The deviceId value is
     * URL-encoded before it is substituted, so a/b is sent as a%2Fb.
     */
    @POST("s1/device/g_shop_cn/{deviceId}")
    Call<ServerApiResponse> getPushPostData(@Header("DEV-AH") String ah, @Header("User-Agent") String userAgent, @Header("PRV-AH") String prvAh, @Path("deviceId") String deviceId, @QueryMap HashMap<String, String> requestData);
    @GET("s1/device/g_shop_cn/{deviceId}")
    Call<ServerApiResponse> getPushGetData(@Header("DEV-AH") String ah, @Header("User-Agent") String userAgent, @Header("PRV-AH") String prvAh, @Path("deviceId") String deviceId, @QueryMap HashMap<String, String> requestData);
    @PATCH("s1/device/g_shop_cn/{deviceId}")
    Call<ServerApiResponse> getPushPatchData(@Header("DEV-AH") String ah, @Header("User-Agent") String userAgent, @Header("PRV-AH") String prvAh, @Path("deviceId") String deviceId, @QueryMap HashMap<String, String> requestData);

    /**
     * The group segment is fixed at 1 here, whereas getPushMsgInfoData fills both segments. For
     * example, grpNo 3 and msgNo 42 give s1/message.merge/g_shop_cn/3/42.
     */
    @GET("s1/message.merge/g_shop_cn/1/{memNo}")
    Call<ServerApiArrayResponse> getPushListData(@Header("DEV-AH") String ah, @Header("User-Agent") String userAgent, @Header("PRV-AH") String prvAh, @Path("memNo") String memNo, @QueryMap HashMap<String, String> requestData);
    @GET("s1/message.merge/g_shop_cn/{grpNo}/{msgNo}")
    Call<ServerApiArrayResponse> getPushMsgInfoData(@Header("DEV-AH") String ah, @Header("User-Agent") String userAgent, @Header("PRV-AH") String prvAh, @Path("grpNo") String grpNo, @Path("msgNo") String msgNo , @QueryMap HashMap<String, String> requestData);

    /**
     * The leading slash makes Retrofit resolve /api.php from the host root, so any path in the
     * base URL is dropped. The three arguments are form-encoded into the body.
     */
    @FormUrlEncoded
    @POST("/api.php")
    Call<ServerResponse> postData(
            @Field("method") String method,
            @Field("username") String userName,
            @Field("password") String password);


}
