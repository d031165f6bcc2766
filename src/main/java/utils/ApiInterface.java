/*
 * Retrofit maps each method to one endpoint and returns an unstarted Call<JsonElement>; nothing
 * goes out until the caller executes or enqueues it. Answers stay raw JSON for callers to unpack.
 * The form-encoded methods send their @Field values as a url-encoded body and the GET methods use
 * query and path values. Every method past the account ones takes the Authorization header as a
 * parameter, so each call site supplies the token itself.
 */
package utils;

import com.google.gson.JsonElement;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's HTTP API. Every answer is JSON with "status" ("1" for success) and "data" or
 * "message".
 */
public interface ApiInterface {

    /**
     * Credentials and client credentials go as a form to oauth/token; the grant type is a
     * parameter, so the same endpoint also serves getRefreshToken.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<JsonElement> getLogin(@Field("username") String username, @Field("password") String password,
                               @Field("grant_type") String grantType, @Field("client_id") String clientId,
                               @Field("client_secret") String clientSecret);

    /**
     * Same endpoint as getLogin, but with a refresh_token field instead of username and password,
     * and no Authorization header.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<JsonElement> getRefreshToken(@Field("refresh_token") String refreshToken, @Field("grant_type") String grantType,
                                      @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    /**
     * Sends only the mobile number; getResetPassword then carries that mobile together with an otp
     * and the new password.
     */
    @FormUrlEncoded
    @POST("forgot-password")
    Call<JsonElement> getFP(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("reset-password")
    Call<JsonElement> getResetPassword(@Field("mobile") String mobile, @Field("otp") String otp,
                                       @Field("password") String password);

    /**
     * Registration takes no Authorization header; role_id travels as a string field.
     */
    @FormUrlEncoded
    @POST("register")
    Call<JsonElement> getRegistration(@Field("name") String name, @Field("mobile") String mobile,
                                      @Field("email") String email, @Field("password") String password,
                                      @Field("role_id") String roleId);

    @GET("states")
    Call<JsonElement> getStateList(@Header("Authorization") String authorization, @Query("search") String search);

    /**
     * Cities are filtered by state_id, and optionally narrowed by search as for states.
     */
    @GET("cities")
    Call<JsonElement> getCityList(@Header("Authorization") String authorization, @Query("state_id") String stateId,
                                  @Query("search") String search);

    /**
     * image and certificate_copy are ordinary form strings, so any file content travels as text
     * inside the url-encoded body, with its file name in the matching name field.
     */
    @FormUrlEncoded
    @POST("profile/dealer")
    Call<JsonElement> getEditDealer(@Header("Authorization") String authorization, @Field("id") String id,
                                    @Field("name") String name, @Field("mobile") String mobile, @Field("email") String email,
                                    @Field("address_1") String address1, @Field("address_2") String address2,
                                    @Field("state_id") String stateId, @Field("city_id") String cityId,
                                    @Field("pincode") String pincode, @Field("company_name") String companyName,
                                    @Field("gst_number") String gstNumber, @Field("company_website") String companyWebsite,
                                    @Field("image") String image, @Field("certificate_copy") String certificate,
                                    @Field("image_name") String imageName, @Field("certificate_name") String certificateName);

    @FormUrlEncoded
    @POST("profile/distributor")
    Call<JsonElement> getEditDis(@Header("Authorization") String authorization, @Field("id") String id,
                                 @Field("name") String name, @Field("mobile") String mobile, @Field("email") String email,
                                 @Field("address_1") String address1, @Field("address_2") String address2,
                                 @Field("state_id") String stateId, @Field("city_id") String cityId,
                                 @Field("pincode") String pincode, @Field("company_name") String companyName,
                                 @Field("gst_number") String gstNumber, @Field("company_website") String companyWebsite,
                                 @Field("image") String image, @Field("certificate_copy") String certificate,
                                 @Field("image_name") String imageName, @Field("certificate_name") String certificateName);

    /**
     * Unlike the dealer and distributor calls, pincode comes before state_id in the parameter
     * order, and working address, working state and city, plus aadhar card fields, are added;
     * positional call sites must follow this order.
     */
    @FormUrlEncoded
    @POST("profile/contractor")
    Call<JsonElement> getEditCon(@Header("Authorization") String authorization, @Field("id") String id,
                                 @Field("name") String name, @Field("mobile") String mobile, @Field("email") String email,
                                 @Field("address_1") String address1, @Field("address_2") String address2,
                                 @Field("pincode") String pincode, @Field("state_id") String stateId,
                                 @Field("city_id") String cityId, @Field("working_state_id") String workingStateId,
                                 @Field("working_city_id") String workingCityId, @Field("company_name") String companyName,
                                 @Field("gst_number") String gstNumber, @Field("image") String image,
                                 @Field("aadhar_card_copy") String aadhaar, @Field("image_name") String imageName,
                                 @Field("aadhar_card_name") String aadhaarName, @Field("working_address_1") String workingAddress1,
                                 @Field("working_address_2") String workingAddress2, @Field("working_pincode") String workingPincode);

    @GET("banners")
    Call<JsonElement> getBannerList(@Header("Authorization") String authorization);

    @GET("users/{id}/points")
    Call<JsonElement> getAllPoints(@Header("Authorization") String authorization, @Path("id") String userId);

    /**
     * limit is a String but page is an int, so page is sent on every request while null filters
     * are left out.
     */
    @GET("products")
    Call<JsonElement> getHNList(@Header("Authorization") String authorization, @Query("is_hot") String isHot,
                                @Query("is_new") String isNew, @Query("limit") String limit, @Query("page") int page);

    /**
     * Paged like getHNList, matching products by name.
     */
    @GET("products/search")
    Call<JsonElement> getSearchProdList(@Header("Authorization") String authorization, @Query("name") String name,
                                        @Query("limit") String limit, @Query("page") int page);

    /**
     * parent_id selects the children of one category, with the same limit and page paging.
     */
    @GET("categories")
    Call<JsonElement> getCategList(@Header("Authorization") String authorization, @Query("parent_id") String parentId,
                                   @Query("limit") String limit, @Query("page") int page);

    /**
     * Products of one category, the category id going into the path.
     */
    @GET("categories/{id}/products")
    Call<JsonElement> getCategProdList(@Header("Authorization") String authorization, @Path("id") String categoryId,
                                       @Query("limit") String limit, @Query("page") int page);

    /**
     * Child products of one product, paged like the category lists.
     */
    @GET("products/{id}/products")
    Call<JsonElement> getSubProdList(@Header("Authorization") String authorization, @Path("id") String productId,
                                     @Query("limit") String limit, @Query("page") int page);

    @GET("products/{id}")
    Call<JsonElement> getProdDetail(@Header("Authorization") String authorization, @Path("id") String productId);

    @GET("finish-attributes")
    Call<JsonElement> getFinishAttrList(@Header("Authorization") String authorization);

    /**
     * Not form-encoded: the caller builds the whole RequestBody, content type included, and
     * Retrofit sends it unchanged.
     */
    @POST("orders")
    Call<JsonElement> getAddOrder(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Lists orders by user, with is_distributor and status as extra query filters; a null filter
     * is simply omitted.
     */
    @GET("orders")
    Call<JsonElement> getMyOrderList(@Header("Authorization") String authorization, @Query("user_id") String userId,
                                     @Query("is_distributor") String isDistributor, @Query("limit") String limit,
                                     @Query("page") int page, @Query("status") String status);

    @GET("orders/{id}")
    Call<JsonElement> getMOBList(@Header("Authorization") String authorization, @Path("id") String orderId);

    @GET("gifts")
    Call<JsonElement> getAGList(@Header("Authorization") String authorization);

    /**
     * Posts both reward_points and redeem_points with the gift id and a delivery address; here the
     * keys are state and city, not the state_id and city_id used by the profile calls.
     */
    @FormUrlEncoded
    @POST("redeem")
    Call<JsonElement> getRedeemPoints(@Header("Authorization") String authorization, @Field("user_id") String userId,
                                      @Field("reward_points") String rewardPoints, @Field("redeem_points") String redeemPoints,
                                      @Field("gift_id") String giftId, @Field("address_1") String address1,
                                      @Field("address_2") String address2, @Field("state") String state,
                                      @Field("city") String city, @Field("pincode") String pincode);

    /**
     * Same redeem path as getRedeemPoints, but a paged GET listing one user's requests.
     */
    @GET("redeem")
    Call<JsonElement> getStatusRPList(@Header("Authorization") String authorization, @Query("user_id") String userId,
                                      @Query("limit") String limit, @Query("page") int page);

    /**
     * Sends the scanned code text with the user id as a form.
     */
    @FormUrlEncoded
    @POST("qr-codes/scan")
    Call<JsonElement> getScanQRCode(@Header("Authorization") String authorization, @Field("user_id") String userId,
                                    @Field("code") String code);

    /**
     * Lists one user's codes with no limit or page parameters.
     */
    @GET("qr-codes")
    Call<JsonElement> getQRCodeList(@Header("Authorization") String authorization, @Query("user_id") String userId);
}
