/*
 * Retrofit interface that POSTs a prebuilt JSON body to the log collection path.
 */
package com.callalin.fo4.a2s;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface FO4LogService {
    @POST("nxlog-collect/apne2/client.all")
    Call<Void> sendLog(@Body RequestBody body);
}
