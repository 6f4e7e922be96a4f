/*
 * Holds the email and business token given at construction and turns them into the "optional" map
 * that the sign-in and sign-up requests embed.
 */
package kr.co.callalin.npaccount.auth.request.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The "optional" part of a sign-in body: the account email and, for Facebook, the business token.
 * Empty values are left out.
 */
public class NXToySignInRequestOptionalBody {
    @Nullable
    private final String email;
    @Nullable
    private final String fbBizToken;

    /**
     * The one-argument form leaves the token null, so only the email can appear in the map.
     */
    public NXToySignInRequestOptionalBody(@Nullable String email) {
        this(email, null);
    }

    public NXToySignInRequestOptionalBody(@Nullable String email, @Nullable String fbBizToken) {
        this.email = email;
        this.fbBizToken = fbBizToken;
    }

    /**
     * Each call builds a new map with an entry only for each value that NXStringUtil.isNotEmpty
     * accepts. With only an email set, the map has one entry, under "email", and with neither
     * value set it is empty.
     */
    public Map<String, String> getSignInRequestOptionalBody() {
        Map<String, String> optional = new HashMap<>();
        if (NXStringUtil.isNotEmpty(email)) {
            optional.put("email", email);
        }
        if (NXStringUtil.isNotEmpty(fbBizToken)) {
            optional.put("fbBizToken", fbBizToken);
        }
        return optional;
    }
}
