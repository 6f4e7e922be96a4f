/*
 * Mutable option bag for login types and three tri-state flags, each an int that is Disabled (0),
 * Enabled (1) or NotInitialized (-1). Public setters take only booleans, so once set a flag cannot
 * return to NotInitialized; the package-private int getters let NPOptionManager tell unset fields
 * from set ones.
 */
package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

public class NPOptions {
    @Nullable
    private List<Integer> defaultLoginTypeList;
    private int googleSignInInsteadOfGcidLogin;
    private int useNgsm;
    private int useNexonCI;

    public NPOptions() {
        this(null);
    }

    public NPOptions(@Nullable List<Integer> loginTypeList) {
        // Flags given no value start as NotInitialized, which NPOptionManager.setOptions skips.
        this(loginTypeList, GoogleSignInInsteadOfGcidLoginOption.NotInitialized, NgsmOption.NotInitialized);
    }

    public NPOptions(@Nullable List<Integer> loginTypeList, int googleSignInInsteadOfGcidLogin, int useNgsm) {
        this(loginTypeList, googleSignInInsteadOfGcidLogin, useNgsm, NexonCIOption.NotInitialized);
    }

    /**
     * Goes through setLoginTypeList so the instance owns its own copy of the list.
     */
    private NPOptions(@Nullable List<Integer> loginTypeList, int googleSignInInsteadOfGcidLogin, int useNgsm, int useNexonCI) {
        setLoginTypeList(loginTypeList);
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLogin;
        this.useNgsm = useNgsm;
        this.useNexonCI = useNexonCI;
    }

    public void setLoginTypeList(@Nullable List<Integer> loginTypes) {
        if (loginTypes != null) {
            this.defaultLoginTypeList = new ArrayList<>(loginTypes);
        } else {
            this.defaultLoginTypeList = null;
        }
    }

    @Nullable
    public List<Integer> getLoginTypeList() {
        // Returns a fresh copy on each call, so callers who edit it leave this object unchanged;
        // null stays null.
        return defaultLoginTypeList == null ? null : new ArrayList<>(defaultLoginTypeList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NPOptions)) return false;

        NPOptions that = (NPOptions) obj;

        // Flags compare by raw int, so NotInitialized differs from Disabled; login types compare
        // after both sides pass through getOrEmptySet.
        return googleSignInInsteadOfGcidLogin == that.googleSignInInsteadOfGcidLogin
                && useNgsm == that.useNgsm
                && useNexonCI == that.useNexonCI &&
                NXCollectionsUtil.getOrEmptySet(defaultLoginTypeList).equals(NXCollectionsUtil.getOrEmptySet(that.defaultLoginTypeList));
    }

    @NonNull
    NPOptions copy() {
        // Enough for the change check in setOptions: the list is copied through the constructor
        // and the ints by value.
        return new NPOptions(defaultLoginTypeList, googleSignInInsteadOfGcidLogin, useNgsm, useNexonCI);
    }

    @NonNull
    @ExcludeFromDocs
    @Override
    public String toString() {
        // Serialized through NXJsonUtil; setOptions uses this text in its log line.
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * Enums with no constants, used only to namespace the int flag values.
     */
    public enum GoogleSignInInsteadOfGcidLoginOption {
        ;
        public final static int Disabled = 0;
        public final static int Enabled = 1;
        public final static int NotInitialized = -1;
    }

    public enum NexonCIOption {
        ;
        public final static int Disabled = 0;
        public final static int Enabled = 1;
        public final static int NotInitialized = -1;
    }

    public enum NgsmOption {
        ;
        public final static int Disabled = 0;
        public final static int Enabled = 1;
        public final static int NotInitialized = -1;
    }

    int getGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin;
    }

    int getNgsmEnabled() {
        return useNgsm;
    }

    int getUseNexonCI() {
        return useNexonCI;
    }

    @ExcludeFromDocs
    public boolean isGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
    }

    @ExcludeFromDocs
    public boolean isNgsmEnabled() {
        return useNgsm == NgsmOption.Enabled;
    }

    public void setGoogleSignInInsteadOfGcidLogin(boolean useSetting) {
        if (useSetting == true) {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Enabled;
        } else {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Disabled;
        }
    }

    public void setNgsmEnabled(boolean useSetting) {
        if(useSetting) {
            useNgsm = NgsmOption.Enabled;
        } else {
            useNgsm = NgsmOption.Disabled;
        }
    }

    public void setUseNexonCI(boolean useSetting) {
        if(useSetting) {
            useNexonCI = NexonCIOption.Enabled;
        } else {
            useNexonCI = NexonCIOption.Disabled;
        }
    }

    public boolean useNexonCI() {
        // Any value other than Disabled counts as on, so NotInitialized (-1) returns true here,
        // while isNgsmEnabled treats the same value as off.
        return useNexonCI != NexonCIOption.Disabled;
    }
}
