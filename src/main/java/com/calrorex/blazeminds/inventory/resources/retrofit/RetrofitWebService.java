/*
 * Declares the form-encoded POST calls the app sends to its server through Retrofit 1. Each method
 * sends its String parameters as named form fields and returns nothing. Retrofit runs the request
 * asynchronously and hands the raw Response, or a failure, to the Callback passed last.
 */
package com.calrorex.blazeminds.inventory.resources.retrofit;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RetrofitWebService {
    @FormUrlEncoded
    @POST("/check_user.php")
    public void sign_in(
            @Field("user") String u,
            @Field("pass") String p,
            @Field("imei") String i,
            Callback<Response> response
    );


    @FormUrlEncoded
    @POST("/sync_all_data_chk.php")
    public void sync_alldata(
            @Field("emp_id") String emp_id,
            Callback<Response> response
    );

    /**
     * Truck, inner-sample and bag data each travel as a single string field, so callers have to
     * serialise any structured data into text first.
     */
    @FormUrlEncoded
    @POST("/sync_everything.php")
    public void sync_everything(
            @Field("emp_id") String emp_id,
            @Field("truck_val") String truck_val,
            @Field("innersample_val") String innersample_val,
            @Field("multiple_bag_values") String multiple_bag_values,

            Callback<Response> response
    );


    /**
     * The bag total goes as a string form field like every other value here, so callers format the
     * number themselves.
     */
    @FormUrlEncoded
    @POST("/sync_export_loading.php")
    public void sync_export_loading(
            @Field("emp_id") String emp_id,
            @Field("truck_id") String truck_id,
            @Field("total_bags") String total_bags,
            @Field("remarks") String remarks,
            Callback<Response> response
    );
}
