/*
 * Declares a Retrofit form-encoded POST that sends username, amount, phone number and channel and
 * parses the reply into a CodaPayResponse; RestClient builds the implementation and resolves the
 * relative path against its base URL.
 */
package com.ixbevik.mms3.network;

import com.ixbevik.mms3.model.CodaPayResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @POST("AddAmountWithCodapay.aspx")
    @FormUrlEncoded
    Call<CodaPayResponse> postToCodaPay(@Field("username") String userName,
                                        @Field("amount") String price,
                                        @Field("phonenumber") String phonenumber,
                                        @Field("channel") String channel);
}
