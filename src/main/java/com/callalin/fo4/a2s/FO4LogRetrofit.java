/*
 * Holds one lazily built Retrofit client for the log endpoint and posts JSON log bodies
 * asynchronously. shared() creates and builds the instance once under a lock, so build() always
 * runs before sendAsync can be called. Each request passes through an interceptor that sets the
 * JSON Content-Type header and is limited by 10-second call, read and write timeouts. Results are
 * only logged; failures are neither retried nor reported to the caller.
 */
package com.callalin.fo4.a2s;

import com.callalin.fo4.util.NFOLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class FO4LogRetrofit {
    private static final Long CALL_TIME_OUT = 10L;
    private static final Long READ_TIME_OUT = CALL_TIME_OUT;
    private static final Long WRITE_TIME_OUT = READ_TIME_OUT;
    /**
     * Guards creation of mInstance so concurrent first calls build only one client.
     */
    private static final Object lock = new Object();
    private static FO4LogRetrofit mInstance = null;
    private Retrofit client = null;

    public static FO4LogRetrofit shared() {
        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new FO4LogRetrofit();
                mInstance.build();
            }
            return mInstance;
        }
    }

    private void build() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://log-api.example/")
                .client(makeHttpClient());
        client = builder.build();
    }

    private OkHttpClient makeHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Sets the Content-Type header on every outgoing request, replacing any existing value.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder()
                        .header("Content-Type", "application/json; utf-8");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        // The call timeout bounds the whole call, including connecting, on top of the read and
        // write limits.
        httpClient.callTimeout(CALL_TIME_OUT, TimeUnit.SECONDS);
        httpClient.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);

        return httpClient.build();
    }

    public void sendAsync(final JSONObject body) {
        try {
            // Logs the body indented by one space per level; a JSONException from this is caught
            // below and the log is not sent.
            NFOLog.info("FO4LogRetrofit sendAsync body = " +  body.toString(1));
            String jsonString = body.toString();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(mediaType, jsonString);
            // A service proxy is created on each send from the single shared Retrofit client.
            FO4LogService service = client.create(FO4LogService.class);
            service.sendLog(requestBody).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                    int code = response.code();
                    String message = response.message();
                    // Non-2xx responses arrive here rather than in onFailure and are only logged.
                    if (response.isSuccessful()) {
                        NFOLog.info("FO4LogRetrofit sendAsync success code = " +  code + ", message = " + message);
                    } else {
                        NFOLog.info("FO4LogRetrofit sendAsync fail code = " +  code + ", message = " + message);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    NFOLog.info("FO4LogRetrofit sendAsync fail message = " +  t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
