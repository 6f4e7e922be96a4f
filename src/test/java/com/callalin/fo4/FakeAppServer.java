package com.callalin.fo4;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.android.volley.ExecutorDelivery;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.shadows.ShadowLooper;
import com.callalin.fo4.network.NFOCrypto;
import com.callalin.fo4.network.NFOVolley;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Test stand-in for the app API host: NFOVolley's queue is given a Volley Network that answers in
 * memory, so no request leaves the process. The handler sees each decrypted request and returns
 * the plain JSON reply, which is encrypted with the request's key and IV as the server does.
 */
public class FakeAppServer implements Network {

    public static class Call {
        public String url;
        public Map<String, String> headers;
        public String body;
        public byte[] iv;
    }

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Function<Call, String> handler;
    private final String key;
    private final List<Header> replyHeaders;

    private FakeAppServer(String key, Function<Call, String> handler, List<Header> replyHeaders) {
        this.key = key;
        this.handler = handler;
        this.replyHeaders = replyHeaders;
    }

    /**
     * Installs a fresh NFOVolley whose queue uses this server; replies are delivered on the main
     * looper, as on a device, so tests wait with {@link #await}.
     */
    public static FakeAppServer install(String key, Function<Call, String> handler, Header... replyHeaders) throws Exception {
        FakeAppServer server = new FakeAppServer(key, handler, Arrays.asList(replyHeaders));
        RequestQueue queue = new RequestQueue(new NoCache(), server, 1, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.start();

        Constructor<Object> objectConstructor = Object.class.getDeclaredConstructor();
        @SuppressWarnings("unchecked")
        Constructor<NFOVolley> bare = (Constructor<NFOVolley>) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NFOVolley.class, objectConstructor);
        NFOVolley volley = bare.newInstance();
        setField(NFOVolley.class, volley, "requestQueue", queue);
        setField(NFOVolley.class, null, "nfoVolley", volley);
        setField(NFOVolley.class, null, "requestInfoList", new ArrayList<>());
        setField(NFOVolley.class, null, "isCheckAccessToken", false);
        return server;
    }

    /**
     * Runs the main looper until the condition holds (at most ten seconds).
     */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Drops the process-wide singletons that hold the previous test's application.
     */
    public static void resetSingletons() throws Exception {
        setField(NFOPrefCtl.class, null, "singleton", null);
        setField(NFOVolley.class, null, "nfoVolley", null);
    }

    private static void setField(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) {
        try {
            byte[] raw = request.getBody();
            Call call = new Call();
            call.url = request.getUrl();
            call.headers = request.getHeaders();
            call.iv = Arrays.copyOf(raw, 16);
            call.body = NFOCrypto.decrypt(key, Arrays.copyOfRange(raw, 16, raw.length), call.iv);
            calls.add(call);
            String reply = handler.apply(call);
            byte[] data = new byte[0];
            if (reply != null) {
                byte[] sealed = NFOCrypto.encrypt(key, reply, call.iv);
                data = Arrays.copyOfRange(sealed, 16, sealed.length);
            }
            return new NetworkResponse(200, data, false, 0, replyHeaders);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
