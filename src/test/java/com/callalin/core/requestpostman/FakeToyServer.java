/*
 * Test double for the SDK's Volley servers. installNetwork builds a one-thread, cache-less
 * RequestQueue whose replies are posted to the main looper, and reflection puts that queue into
 * the postmans' private requestQueue field. From then on every SDK request reaches performRequest.
 * It records a Call, decrypts a Bolt body, asks the handler for a reply and seals that reply again
 * for Bolt. Tests read the shared calls list and wait for listeners with await, which pumps the
 * main looper. Install must happen before the SDK sends anything, and readsCommonReplies is read
 * on the network thread at each request.
 */
package com.callalin.core.requestpostman;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXCrypto.NXCrypto;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test stand-in for the SDK's servers: NXToyRequestPostman's queue is given a Volley Network that
 * answers in memory, so no request leaves the process. The handler sees each request (Bolt bodies
 * decrypted as the server would) and returns the plain JSON reply, or null for an empty one; Bolt
 * replies are sealed with the request's own decrypt type and key. The COMMON key is a redacted
 * placeholder: such bodies read as null and such replies go plain, so the SDK fails to decrypt
 * them as it would a real server's (unless {@link #readsCommonReplies} is set).
 */
public class FakeToyServer implements Network {

    /**
     * One record per request. body stays null when Volley's getBody returned null or when
     * decryption produced null.
     */
    public static class Call {
        public NXToyRequest request;
        public String url;
        public String body;
    }

    /**
     * Synchronized because performRequest adds entries on the queue's network thread while the
     * test thread reads them.
     */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Off by default. Set, it stands for the SDK reading a reply sealed with the redacted COMMON
     * key: the reply is parsed into the request's result class by the postman's own
     * convertResponseToToyResult and given to the request's listener on the main looper, and the
     * Volley request is cancelled, so the postman's decrypt (PARSE_ERR5 here) is not delivered.
     */
    public boolean readsCommonReplies;
    /**
     * Maps each recorded call to the reply text. A null result becomes a zero-byte body.
     */
    private final Function<Call, String> handler;

    private FakeToyServer(Function<Call, String> handler) {
        this.handler = handler;
    }

    /**
     * Points the postmans at a fresh queue on this server; replies are delivered on the main looper,
     * as on a device, so tests wait with {@link #await}.
     */
    public static FakeToyServer install(Function<Call, String> handler) throws Exception {
        return installNetwork(new FakeToyServer(handler));
    }

    /**
     * Points both postmans (NXToyRequestPostman's and NXPBoltRequestPostmanCache's) at a fresh queue
     * on the given network (the start installs the stand-in ToyApiServer this way).
     */
    public static <N extends Network> N installNetwork(N server) throws Exception {
        // A pool size of 1 means one network dispatcher, so requests are handled one at a time.
        // NoCache makes every request reach performRequest. ExecutorDelivery posts results to the
        // main looper, where they run only when the looper is idled, which is why tests call
        // await.
        RequestQueue queue = new RequestQueue(new NoCache(), server, 1, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.start();
        // The same Field is used on the cache's instance, so that instance must be an
        // NXToyRequestPostman, or Field.set throws IllegalArgumentException.
        Field field = NXToyRequestPostman.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        field.set(NXToyRequestPostman.getInstance(), queue);
        field.set(NXPBoltRequestPostmanCache.getInstance(), queue);
        return server;
    }

    /**
     * Runs the main looper until the condition holds (at most ten seconds).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the deadline, so a condition that already holds returns
        // after one idle pass without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the deliveries posted so far. The 20 ms sleep gives the network thread time to
            // post more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs any tasks posted together with the one that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    @Override
    public NetworkResponse performRequest(Request<?> volleyRequest) {
        try {
            Call call = new Call();
            // The SDK request that the postman's anonymous Volley request was built around.
            call.request = captured(volleyRequest, NXToyRequest.class);
            call.url = volleyRequest.getUrl();
            byte[] raw = volleyRequest.getBody();
            NXToyBoltRequest bolt = call.request instanceof NXToyBoltRequest ? (NXToyBoltRequest) call.request : null;
            if (raw != null) {
                // The body is read with the request's encrypt type and key, the pair the SDK used
                // to write it. Non-Bolt bodies are kept as raw bytes.
                byte[] plain = bolt != null ? new NXCrypto().decrypt(raw, bolt.getEncryptType(), bolt.getCryptoKey()) : raw;
                call.body = plain != null ? new String(plain) : null;
            }
            // The call is recorded before the handler runs, so it is listed even if the handler
            // throws.
            calls.add(call);
            String reply = handler.apply(call);
            if (readsCommonReplies && bolt != null && bolt.getDecryptType() == NXToyCryptoType.COMMON) {
                deliverAsRead(volleyRequest, bolt, reply);
            }
            // A null reply skips sealing below, so even a Bolt request gets an empty, unencrypted
            // body.
            byte[] data = reply == null ? new byte[0] : reply.getBytes();
            if (bolt != null && reply != null) {
                // Sealed with the decrypt type, the one the SDK uses to read the reply. If encrypt
                // returns null, the plain bytes are sent instead.
                byte[] sealed = new NXCrypto().encrypt(data, bolt.getDecryptType(), bolt.getCryptoKey());
                data = sealed != null ? sealed : data;
            }
            // Every reply is status 200, not "not modified", with zero network time and no
            // headers.
            return new NetworkResponse(200, data, false, 0, new ArrayList<>());
        } catch (Exception e) {
            // Reflection and crypto checked exceptions are rethrown unchecked, since Network's
            // signature allows only VolleyError.
            throw new AssertionError(e);
        }
    }

    /**
     * Parses the reply with the postman's private converter into the request's result class. It
     * then looks up the listener stored in NXToyByteArrayRequest's listener field, so
     * volleyRequest must be an NXToyByteArrayRequest or Field.get throws. When no listener is
     * found, the request is not cancelled and the sealed reply is delivered as usual.
     */
    private static void deliverAsRead(Request<?> volleyRequest, NXToyRequest request, String reply) throws ReflectiveOperationException {
        Method convert = NXToyRequestPostman.class.getDeclaredMethod("convertResponseToToyResult", String.class, Class.class);
        convert.setAccessible(true);
        NXToyResult result = (NXToyResult) convert.invoke(NXToyRequestPostman.getInstance(), reply, request.getResultClass());
        Field responseListener = NXToyByteArrayRequest.class.getDeclaredField("listener");
        responseListener.setAccessible(true);
        // postRequest's response lambda holds the request's listener (a blocking call's future has none).
        NXToyRequestListener listener = captured(responseListener.get(volleyRequest), NXToyRequestListener.class);
        if (listener != null) {
            volleyRequest.cancel();
            // Posting instead of calling directly makes the listener run on the main looper during
            // await, the same as a Volley delivery.
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result));
        }
    }

    /**
     * Only the holder's own declared fields are searched, not its superclasses'. It returns the
     * value of the first field whose type can be assigned to the given type. The result is null
     * when no field matches or the matching field holds null.
     */
    private static <T> T captured(Object holder, Class<T> type) throws IllegalAccessException {
        for (Field field : holder.getClass().getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return type.cast(field.get(holder));
            }
        }
        return null;
    }
}
