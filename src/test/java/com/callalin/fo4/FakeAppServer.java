/*
 * Lets tests answer the app's API calls in-process. A subclass of AppApiServer serves every path
 * with one key and a test-supplied handler. install builds a RequestQueue over it and plants that
 * queue in NFOVolley's static fields through reflection. Replies reach the listeners only through
 * the main looper, so a test starts its request and then calls await to run that looper until its
 * condition holds. resetSingletons clears the static instances, so it has to run before install:
 * called after it, it would drop the queue just installed.
 */
package com.callalin.fo4;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.android.volley.ExecutorDelivery;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.shadows.ShadowLooper;
import com.callalin.fo4.network.NFOVolley;
import com.callalin.fo4.server.AppApiServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Test stand-in for the app API host: the stand-in AppApiServer (its sealing: the request opened with
 * the key and IV, the reply sealed with them) with the test's key for every path and the test's
 * handler in place of its state. The handler sees each decrypted request and returns the plain JSON
 * reply (null for none); the reply headers go with every answer. A null key: plain requests
 * and replies, as CRYPTTYPE.NONE sends them.
 */
public class FakeAppServer extends AppApiServer {

    private final Function<Call, String> handler;
    private final String key;

    private FakeAppServer(String key, Function<Call, String> handler, List<Header> replyHeaders) {
        this.key = key;
        this.handler = handler;
        this.replyHeaders = replyHeaders;
    }

    @Override
    protected String keyFor(String path) {
        return key;
    }

    @Override
    protected String answer(Call call) {
        return handler.apply(call);
    }

    /**
     * Installs a fresh NFOVolley whose queue uses this server; replies are delivered on the main
     * looper, as on a device, so tests wait with {@link #await}.
     */
    public static FakeAppServer install(String key, Function<Call, String> handler, Header... replyHeaders) throws Exception {
        return install(new FakeAppServer(key, handler, Arrays.asList(replyHeaders)));
    }

    /**
     * Installs a fresh NFOVolley whose queue uses the given network (the start installs the
     * stand-in AppApiServer this way).
     */
    public static <N extends Network> N install(N server) throws Exception {
        // Pool size 1 gives a single network dispatcher, so requests reach the server one at a
        // time. NoCache sends every request to the server. Delivery goes through a Handler on the
        // main looper, so response listeners run only when the test idles that looper.
        RequestQueue queue = new RequestQueue(new NoCache(), server, 1, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.start();

        // Makes a constructor that allocates an NFOVolley but runs only Object's constructor. None
        // of NFOVolley's own constructors or field initializers run, so each field stays at its
        // default until it is set below.
        Constructor<Object> objectConstructor = Object.class.getDeclaredConstructor();
        @SuppressWarnings("unchecked")
        Constructor<NFOVolley> bare = (Constructor<NFOVolley>) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NFOVolley.class, objectConstructor);
        NFOVolley volley = bare.newInstance();
        setField(NFOVolley.class, volley, "requestQueue", queue);
        // A null target sets a static field: this instance becomes the process-wide one, with an
        // empty request list and the access-token check off.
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
            // Runs what the network thread has posted so far; the sleep then gives that thread
            // real time to post more.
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

    /**
     * getDeclaredField finds only fields declared on cls itself, not inherited ones, and throws
     * NoSuchFieldException for any other name.
     */
    private static void setField(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
