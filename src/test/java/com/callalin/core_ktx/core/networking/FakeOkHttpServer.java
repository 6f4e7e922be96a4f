/*
 * Test double for the SDK's OkHttp traffic. install reaches the static Kotlin lazy behind
 * NXPOkHttp.client and replaces its stored value with a client whose interceptor records each
 * request and answers with the handler's text. uninstall writes the saved value back, so each
 * install should be paired with an uninstall in the same test. body reads a recorded request's
 * payload.
 */
package com.callalin.core_ktx.core.networking;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Test stand-in for the SDK's OkHttp servers (stamp, cart, community, plate, push, ...): the lazy
 * NXPOkHttp.client is given a client whose interceptor records each request and answers it in
 * memory with the handler's JSON, so no request leaves the process; uninstall puts the real one back.
 */
public final class FakeOkHttpServer {

    /**
     * Synchronized because the interceptor runs on whichever thread executes the call.
     */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Object lazyClient;
    private final Field lazyValue;
    private final Object savedValue;

    private FakeOkHttpServer(Object lazyClient, Field lazyValue) throws IllegalAccessException {
        this.lazyClient = lazyClient;
        this.lazyValue = lazyValue;
        // Captured before the fake is written, whether the lazy already holds a created client or
        // not yet, so uninstall restores exactly that state.
        this.savedValue = lazyValue.get(lazyClient);
    }

    public static FakeOkHttpServer install(Function<Request, String> handler) throws Exception {
        // The lazy delegate is static, hence get(null).
        Field delegate = NXPOkHttp.class.getDeclaredField("client$delegate");
        delegate.setAccessible(true);
        Object lazyClient = delegate.get(null);
        Field lazyValue = lazyClient.getClass().getDeclaredField("_value");
        lazyValue.setAccessible(true);
        FakeOkHttpServer server = new FakeOkHttpServer(lazyClient, lazyValue);
        // The interceptor never calls chain.proceed, so nothing reaches the network. Every request
        // gets status 200 and the handler's text as an application/json body.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            server.requests.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(handler.apply(chain.request()), MediaType.get("application/json"))).build();
        }).build();
        // Writing the lazy's backing value makes every later read of NXPOkHttp.client return the
        // fake, even if the lazy had not been initialized yet.
        lazyValue.set(lazyClient, client);
        return server;
    }

    public void uninstall() throws IllegalAccessException {
        lazyValue.set(lazyClient, savedValue);
    }

    /** The request's body as text. */
    public static String body(Request request) {
        // Works only for requests that have a body. The body is written into an okio buffer and
        // decoded as UTF-8.
        Buffer buffer = new Buffer();
        try {
            request.body().writeTo(buffer);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return buffer.readUtf8();
    }
}
