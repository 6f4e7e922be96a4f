// Stand-in for the app's log host (https://log-api.example), which is not reachable from this host:
// an OkHttp interceptor, last in FO4LogRetrofit's client, that answers the A2S log collector
// (POST nxlog-collect/apne2/client.all) with 200 and hands each log it receives to its receiver;
// any other request gets 404.
package com.callalin.fo4.server;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class LogApiServer implements Interceptor {
    private final Consumer<String> receiver;

    public LogApiServer(Consumer<String> receiver) {
        this.receiver = receiver;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean collector = request.method().equals("POST") && request.body() != null
                && request.url().host().equals("log-api.example") && request.url().encodedPath().equals("/nxlog-collect/apne2/client.all");
        if (collector) {
            Buffer body = new Buffer();
            request.body().writeTo(body);
            receiver.accept(body.readUtf8());
        }
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(collector ? 200 : 404).message(collector ? "OK" : "Not Found")
                .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
    }
}
