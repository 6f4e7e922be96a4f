// Stand-in for the app's API host (https://app-api.example), which is not reachable from this host:
// a Volley Network that NFOVolley's queue uses in its place. It opens each request as NFOAPI seals
// it (plain for /auth/commonkey/, the common key it issued for the other /auth/ calls before
// sign-in, else the user's EncKey; the first 16 bytes are the IV), answers with the fields the app's
// result classes read, and seals the answer with the same key and the request's IV. It keeps the
// state of one run: the common key it issued, one registered user (its keys, access token and
// expiry, push switches, terms, Nexon cash) and what is posted (PlayTalk talks, notice box reads).
// An unknown path, a request it cannot open and an access token it did not issue get an ERROR-INFO
// header, which NFOAPI hands to the screen as its error.
package com.callalin.fo4.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.callalin.fo4.network.NFOCrypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class AppApiServer implements Network {

    /** The registered user of the run; a signed-in start stores these (NFOPrefCtl's keys). */
    public static final String USER_ENC_KEY = "lounge-user-0001-enckey-32-bytes";
    public static final String USER_NP_TOKEN = "np-token-lounge-user-0001";
    public static final long USER_NPSN = 70000001L;
    public static final long USER_NEXON_SN = 91000001L;
    public static final String USER_NICKNAME = "LoungeTester";
    public static final String USER_NEXON_ID = "lounge.tester";

    static final int EXPIRED = 2002;
    static final int UNREADABLE = 9400;
    static final int UNKNOWN_PATH = 9404;
    private static final long DAY = 24 * 3600000L;

    public static class Call {
        public String url;
        public String path;
        public Map<String, String> headers;
        public String body;
        public byte[] iv;
    }

    /** An answer the host refuses with an ERROR-INFO header. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private static class Talk {
        long talkNo;
        long writer;
        String writerName;
        String content;
        int reportCount;
        String createdDate;
        final Set<Long> reporters = new HashSet<>();
    }

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    protected List<Header> replyHeaders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private final String commonKey = token(8);
    private boolean registered = true;
    private long npsn = USER_NPSN;
    private long nexonSN = USER_NEXON_SN;
    private String npToken = USER_NP_TOKEN;
    private String accessToken;
    private long accessTokenExpireDate;
    private String pushKey = "";
    private String deviceID = "";
    private boolean pushActivated = true;
    private final Map<Integer, Boolean> pushTypes = new TreeMap<>();
    private final Map<Integer, Integer> termsAgreed = new TreeMap<>();
    private boolean cashTermsAgreed;
    private long paidCash = 12000;
    private long freeCash = 500;
    private final List<JSONObject> charges = new ArrayList<>();
    private final List<JSONObject> usages = new ArrayList<>();
    private final List<JSONObject> noticeBox = new ArrayList<>();
    private long lastReadNotice;
    private final List<Talk> talks = new ArrayList<>();
    private long nextTalkNo = 1;

    private static final String[][] TERMS = {
            {"1", "Lounge terms of service", "1", "The terms under which the lounge's services are offered."},
            {"2", "Advertising messages", "2", "Event and offer news sent by push, SMS and e-mail."},
            {"3", "Night advertising messages", "2", "Advertising messages sent between 21:00 and 08:00."}};
    private static final String[][] MENUS = {
            {"Squad", "Squad maker", "https://m.lounge-web.example/squadmaker"},
            {"Timeline", "Timeline", "https://m.lounge-web.example/timeline"},
            {"MySquad", "My squad", "https://m.lounge-web.example/mysquad"},
            {"SubscribePlayer", "Subscribed players", "https://m.lounge-web.example/subscribe"},
            {"FCtalk", "FC talk", "https://m.lounge-web.example/fctalk"},
            {"Menu_Coupon", "Coupon", "https://m.lounge-web.example/mcoupon"},
            {"Menu_FmkCoupon", "FMK coupon", "https://m.lounge-web.example/fmkcoupon"}};

    public AppApiServer() {
        for (int type : new int[]{12, 13, 14, 15, 20, 21, 26, 28, 29, 30}) pushTypes.put(type, true);
        termsAgreed.put(1, 1);
        termsAgreed.put(2, 1);
        termsAgreed.put(3, 0);
        long now = System.currentTimeMillis();
        try {
            charges.add(new JSONObject().put("amount", 10000).put("chargeDate", now - 3 * DAY)
                    .put("status", "Charged").put("chargeTypeName", "Convenience store barcode"));
            usages.add(new JSONObject().put("useAmount", 3000).put("useDate", now - DAY)
                    .put("status", "Used").put("serviceName", "Lounge shop").put("itemName", "Player pack"));
            noticeBox.add(new JSONObject().put("noticeBoxId", 2).put("pushType", 1).put("sendTime", now - 2 * 3600000L)
                    .put("message", "The winter transfer event has started.")
                    .put("extraData", new JSONObject().put("landingURL", "https://m.lounge-web.example/events/winter").toString()));
            noticeBox.add(new JSONObject().put("noticeBoxId", 1).put("pushType", 12).put("sendTime", now - DAY)
                    .put("message", "Server maintenance ends at 10:00.").put("extraData", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(1L, "FCStriker", "Anyone up for a friendly match tonight?", now - 5 * 3600000L);
        post(2L, "MidfieldMaestro", "The new season squads look strong.", now - 3600000L);
    }

    /** The key a request to this path is sealed with: null for none. */
    protected String keyFor(String path) {
        if (path.equals("/auth/commonkey/")) return null;
        if (path.equals("/auth/terms/") || path.equals("/auth/terms/detail/") || path.equals("/auth/register/")) return commonKey;
        return USER_ENC_KEY;
    }

    @Override
    public synchronized NetworkResponse performRequest(Request<?> request) throws VolleyError {
        Call call = new Call();
        call.url = request.getUrl();
        call.path = URI.create(call.url).getPath();
        call.headers = request.getHeaders();
        String key = keyFor(call.path);
        byte[] data = new byte[0];
        try {
            byte[] raw = request.getBody();
            if (key == null) {
                call.body = new String(raw, StandardCharsets.UTF_8);
            } else {
                call.iv = Arrays.copyOf(raw, 16);
                call.body = NFOCrypto.decrypt(key, Arrays.copyOfRange(raw, 16, raw.length), call.iv);
            }
            calls.add(call);
            String reply = answer(call);
            if (reply != null) {
                data = key == null ? reply.getBytes(StandardCharsets.UTF_8) : NFOCrypto.encrypt(key, reply, call.iv);
                if (key != null) data = Arrays.copyOfRange(data, 16, data.length);
            }
        } catch (Refusal r) {
            return refuse(r.code, r.getMessage());
        } catch (VolleyError e) {
            throw e;
        } catch (Exception e) {
            return refuse(UNREADABLE, "The request could not be read.");
        }
        // Every answer, refusals from refuse included, returns status 200 and a network time of 0,
        // however the request went. Volley's BasicNetwork instead puts the HTTP status the host
        // sent and the measured elapsed time into the NetworkResponse.
        return new NetworkResponse(200, data, false, 0, replyHeaders);
    }

    private static NetworkResponse refuse(int code, String text) {
        String info = "{\"code\":" + code + ",\"text\":" + JSONObject.quote(text) + "}";
        return new NetworkResponse(200, new byte[0], false, 0, Collections.singletonList(new Header("ERROR-INFO", info)));
    }

    /** The plain JSON answer to an opened request. */
    protected String answer(Call call) throws Refusal, JSONException {
        JSONObject in = new JSONObject(call.body.isEmpty() ? "{}" : call.body);
        String path = call.path;
        if (path.equals("/auth/commonkey/")) return ok(new JSONObject().put("commonKey", commonKey));
        if (path.equals("/auth/terms/")) return ok(new JSONObject().put("terms", terms(false)));
        if (path.equals("/auth/terms/detail/")) return ok(term(in.getInt("id")));
        if (path.equals("/auth/register/")) return register(in);
        if (path.equals("/auth/accesstoken/")) {
            if (!registered || !npToken.equals(in.optString("npToken"))) throw new Refusal(EXPIRED, "Your session has ended. Please sign in again.");
            issueAccessToken();
            return ok(new JSONObject().put("accessToken", accessToken).put("accessTokenExpireDate", accessTokenExpireDate));
        }
        if (!registered || accessToken == null || !accessToken.equals(call.headers.get("access-token"))
                || accessTokenExpireDate < System.currentTimeMillis()) {
            throw new Refusal(EXPIRED, "Your session has ended. Please sign in again.");
        }
        switch (path) {
            case "/auth/unregister/":
                registered = false;
                accessToken = null;
                return ok(null);
            case "/v5/main/init/":
                JSONArray types = new JSONArray();
                for (Map.Entry<Integer, Boolean> e : pushTypes.entrySet()) {
                    types.put(new JSONObject().put("pushType", e.getKey()).put("value", e.getValue()));
                }
                JSONArray menus = new JSONArray();
                for (String[] m : MENUS) {
                    menus.put(new JSONObject().put("menuId", m[0]).put("title", m[1]).put("url", m[2]).put("badgeType", 0));
                }
                int unread = 0;
                for (JSONObject notice : noticeBox) if (notice.getLong("noticeBoxId") > lastReadNotice) unread++;
                return ok(new JSONObject().put("playtalkActivated", true).put("pushActivated", pushActivated)
                        .put("pushTypeActivated", types).put("terms", terms(true)).put("unReadNoticeboxCount", unread)
                        .put("appUserExtraData", extraData()).put("shopBasketCount", 0).put("menuList", menus));
            case "/v1/main/appuser/extradata/":
                return ok(new JSONObject().put("appUserExtraData", extraData()));
            case "/conf/deviceid/edit/":
                deviceID = in.getString("deviceID");
                return ok(null);
            case "/conf/pushkey/edit/":
                pushKey = in.getString("pushKey");
                return ok(null);
            case "/conf/pushactive/edit/":
                pushActivated = in.getBoolean("pushActivated");
                return ok(null);
            case "/v1/conf/pushtypeactive/edit/":
                pushTypes.put(in.getInt("pushType"), in.getBoolean("pushTypeActivated"));
                return ok(null);
            case "/conf/terms/list/":
                JSONArray list = new JSONArray();
                for (String[] t : TERMS) {
                    list.put(new JSONObject().put("terms_id", Integer.parseInt(t[0])).put("terms_title", t[1]).put("required", Integer.parseInt(t[2])));
                }
                return ok(list);
            case "/conf/terms/detail/":
                return ok(term(in.getInt("id")));
            case "/conf/terms/agree/":
                agree(in);
                return ok(null);
            case "/v1/conf/terms/agrees/":
                JSONArray agreed = in.getJSONArray("terms");
                for (int i = 0; i < agreed.length(); i++) agree(agreed.getJSONObject(i));
                return ok(null);
            case "/noticebox/list/":
                return noticeList(in.getLong("cutId"), in.getInt("size"));
            case "/playtalk/list/":
                return talkList(in.getLong("talkNo_CutOld"), in.getInt("pageSize"));
            case "/playtalk/create/":
                String content = in.getString("content").trim();
                if (content.isEmpty()) throw new Refusal(10403, "Write something to post.");
                return ok(new JSONObject().put("talkNo", post(npsn, USER_NICKNAME, content, System.currentTimeMillis()).talkNo));
            case "/playtalk/report/":
                Talk reported = talk(in.getLong("talkNo"));
                if (!reported.reporters.add(npsn)) throw new Refusal(10405, "You have already reported this talk.");
                reported.reportCount++;
                return ok(new JSONObject().put("talkNo", reported.talkNo));
            case "/playtalk/delete/":
                Talk deleted = talk(in.getLong("talkNo"));
                if (deleted.writer != npsn) throw new Refusal(10406, "Only the writer can delete this talk.");
                talks.remove(deleted);
                return ok(new JSONObject().put("talkNo", deleted.talkNo));
            case "/nexoncash/cash/balance/":
                return ok(new JSONObject().put("paidAmount", paidCash).put("freeAmount", freeCash));
            case "/nexoncash/cash/usage/":
                return ok(between(usages, "useDate", in));
            case "/nexoncash/cash/charge/":
                return ok(between(charges, "chargeDate", in));
            case "/nexoncash/mpayurl/":
                return ok(new JSONObject().put("mPayUrl", "https://mpay.example/charge?user=" + nexonSN + "&token=" + token(8)));
            case "/nexoncash/nxp/init/":
                return ok(new JSONObject().put("agreement", cashTermsAgreed)
                        .put("terms", "Cash charged by barcode is credited within ten minutes and cannot be refunded once used."));
            case "/nexoncash/nxp/terms/agree/":
                if (!"CHARGECASH".equals(in.getString("type"))) throw new Refusal(UNREADABLE, "Unknown terms type.");
                cashTermsAgreed = true;
                return ok(null);
            case "/nexoncash/nxp/barcode/":
                if (!cashTermsAgreed) throw new Refusal(10501, "Agree to the barcode charge terms first.");
                JSONArray barcodes = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    String number = String.format(Locale.US, "%04d%012d", 8800 + i, nexonSN);
                    barcodes.put(new JSONObject().put("barcodeNumber", number)
                            .put("barcodeImage", barcodePng(number, in.getInt("widthSize"))));
                }
                return ok(new JSONObject().put("nexonComID", USER_NEXON_ID).put("nexonSN", String.valueOf(nexonSN))
                        .put("nexonNickname", USER_NICKNAME).put("barcodeList", barcodes));
            case "/nexoncash/nxp/charge/info/":
                int width = in.getInt("width");
                return ok(new JSONObject().put("width", width)
                        .put("imageURL", "https://cash.example/charge-help/" + in.getString("store") + ".png?width=" + width));
            case "/v1/memberapi/encryption/encryptmobileapplogin/":
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                try {
                    byte[] sealed = NFOCrypto.encrypt(USER_ENC_KEY, in.getLong("memberSN") + ":" + System.currentTimeMillis(), iv);
                    return ok(new JSONObject().put("encrypt", hex(sealed)));
                } catch (Exception e) {
                    throw new Refusal(UNREADABLE, "The request could not be read.");
                }
            default:
                throw new Refusal(UNKNOWN_PATH, "This service is not available (" + path + ").");
        }
    }

    private static String ok(Object result) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorText", "").put("result", result == null ? new JSONObject() : result).toString();
    }

    private String register(JSONObject in) throws JSONException {
        registered = true;
        npsn = Long.parseLong(in.getString("npSN"));
        npToken = in.getString("npToken");
        nexonSN = Long.parseLong(in.getString("account"));
        pushKey = in.optString("pushKey");
        JSONArray agreed = in.optJSONArray("terms");
        for (int i = 0; agreed != null && i < agreed.length(); i++) agree(agreed.getJSONObject(i));
        issueAccessToken();
        return ok(new JSONObject().put("encKey", USER_ENC_KEY).put("accessToken", accessToken)
                .put("accessTokenExpireDate", accessTokenExpireDate));
    }

    private void issueAccessToken() {
        accessToken = token(16);
        accessTokenExpireDate = System.currentTimeMillis() + DAY;
    }

    private void agree(JSONObject term) throws JSONException {
        Object isAgree = term.get("isAgree");
        termsAgreed.put(term.getInt("id"), isAgree instanceof Boolean ? ((Boolean) isAgree ? 1 : 0) : term.getInt("isAgree"));
    }

    private JSONArray terms(boolean withAgreement) throws JSONException {
        JSONArray array = new JSONArray();
        for (String[] t : TERMS) {
            int id = Integer.parseInt(t[0]);
            JSONObject term = new JSONObject().put("id", id).put("title", t[1]);
            array.put(withAgreement ? term.put("isAgree", termsAgreed.get(id)) : term.put("required", Integer.parseInt(t[2])));
        }
        return array;
    }

    private static JSONObject term(int id) throws Refusal, JSONException {
        for (String[] t : TERMS) {
            if (Integer.parseInt(t[0]) == id) {
                return new JSONObject().put("id", id).put("title", t[1]).put("required", Integer.parseInt(t[2])).put("desc", t[3]);
            }
        }
        throw new Refusal(UNREADABLE, "There are no such terms.");
    }

    private JSONObject extraData() throws JSONException {
        return new JSONObject().put("isFMKInspection", false)
                .put("FO4", new JSONObject().put("strCharacterName", USER_NICKNAME).put("n4Level", 87).put("n8Value", 1250000000L)
                        .put("Club", new JSONObject().put("n8No", 3021).put("strName", "Lounge FC").put("n4Level", 5).put("n4Members", 18)))
                .put("FMK", new JSONObject().put("strCharacterName", USER_NICKNAME).put("n4Level", 42)
                        .put("Clan", new JSONObject().put("strName", "Lounge Clan").put("n4Members", 24)));
    }

    private String noticeList(long cutId, int size) throws JSONException {
        JSONArray page = new JSONArray();
        boolean hasMore = false;
        for (JSONObject notice : noticeBox) {
            long id = notice.getLong("noticeBoxId");
            if (cutId > 0 && id >= cutId) continue;
            if (page.length() == size) {
                hasMore = true;
                break;
            }
            page.put(notice);
            lastReadNotice = Math.max(lastReadNotice, id);
        }
        return ok(new JSONObject().put("noticeBox", page).put("hasMore", hasMore));
    }

    private Talk post(long writer, String writerName, String content, long time) {
        Talk talk = new Talk();
        talk.talkNo = nextTalkNo++;
        talk.writer = writer;
        talk.writerName = writerName;
        talk.content = content;
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        talk.createdDate = utc.format(new Date(time));
        talks.add(0, talk);
        return talk;
    }

    private Talk talk(long talkNo) throws Refusal {
        for (Talk talk : talks) if (talk.talkNo == talkNo) return talk;
        throw new Refusal(10404, "This talk has been deleted.");
    }

    private String talkList(long cutOld, int pageSize) throws JSONException {
        JSONArray page = new JSONArray();
        long cut = 0;
        boolean hasMore = false;
        for (Talk talk : talks) {
            if (cutOld > 0 && talk.talkNo >= cutOld) continue;
            if (page.length() == pageSize) {
                hasMore = true;
                break;
            }
            page.put(new JSONObject().put("talkNo", talk.talkNo).put("writerName", talk.writerName).put("content", talk.content)
                    .put("reportCount", talk.reportCount).put("createdDate", talk.createdDate).put("modifiedDate", talk.createdDate)
                    .put("isOwner", talk.writer == npsn));
            cut = talk.talkNo;
        }
        return ok(new JSONObject().put("list", page).put("talkNo_Cut", cut).put("totalCount", talks.size()).put("hasMore", hasMore));
    }

    private static JSONArray between(List<JSONObject> entries, String dateKey, JSONObject in) throws JSONException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long from, to;
        try {
            from = day.parse(in.getString("startDate")).getTime();
            to = day.parse(in.getString("endDate")).getTime();
        } catch (java.text.ParseException e) {
            throw new JSONException("dates: " + e.getMessage());
        }
        JSONArray array = new JSONArray();
        for (JSONObject entry : entries) {
            long date = entry.getLong(dateKey);
            if (date >= from && date < to) array.put(entry);
        }
        return array;
    }

    /** A Base64 PNG of the number's bars, width wide: per digit a bar of 1-3 units and a gap of 1-3 (6 units at most). */
    private static String barcodePng(String number, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, width / 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float unit = width / (number.length() * 6f), x = 0;
        for (char c : number.toCharArray()) {
            int digit = c - '0';
            canvas.drawRect(x, 0, x + (1 + digit % 3) * unit, bitmap.getHeight(), new Paint());
            x += (2 + digit % 3 + digit / 4) * unit;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
