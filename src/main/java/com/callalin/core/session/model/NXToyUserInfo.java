/*
 * Carries a user's account, profile, platform ID and token values as public, mutable fields of an
 * NXClassInfo subtype. copyFrom is its only behavior, and it overwrites this instance from another
 * one. It merges rather than replaces, so the result depends on what the target already held.
 */
package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 유저 정보 모델 클래스
 */
public class NXToyUserInfo extends NXClassInfo
{
    public int memType;

    /**
     * Still copied by copyFrom despite being deprecated, so removing the field means changing that
     * method too.
     */
    @Deprecated
    public long npsn;

    public String guid;

    public String subID;

    public String pictureUrl;

    public String name;

    public String memID;

    public int age_range_max;

    public int age_range_min;

    public String email;

    public int gender;

    public String birthDay;

    public String firstName;

    public String middleName;

    public String lastName;

    public String gcid;

    public String gpgId;

    public String agcId;

    public String thirdPartyToken;

    public String fbBizToken;

    public String signUpCountry;

    /**
     * {@link NXToyUserInfo} 객체에 데이터를 복사합니다.
     *
     * @hide
     */
    @ExcludeFromDocs
    public void copyFrom(NXToyUserInfo src)
    {
        // Primitive fields and guid are assigned unconditionally, so a null src.guid clears
        // this.guid. A null src throws NullPointerException here, before anything is changed.
        this.memType = src.memType;
        this.npsn = src.npsn;
        this.guid = src.guid;

        // Every other String field is copied only when the source value is non-null, so a null in
        // src leaves the existing value in place. For example, a target email "a@x" with a null
        // src email stays "a@x". Each copy is a new String object with the same characters.
        if (src.subID != null)
        {
            this.subID = new String(src.subID);
        }

        if (src.pictureUrl != null)
        {
            this.pictureUrl = new String(src.pictureUrl);
        }

        if (src.name != null)
        {
            this.name = new String(src.name);
        }

        if (src.memID != null)
        {
            this.memID = new String(src.memID);
        }

        this.age_range_max = src.age_range_max;
        this.age_range_min = src.age_range_min;

        if (src.email != null)
        {
            this.email = new String(src.email);
        }

        this.gender = src.gender;

        if (src.birthDay != null)
        {
            this.birthDay = new String(src.birthDay);
        }

        if (src.firstName != null)
        {
            this.firstName = new String(src.firstName);
        }

        if (src.middleName != null)
        {
            this.middleName = new String(src.middleName);
        }

        if (src.lastName != null)
        {
            this.lastName = new String(src.lastName);
        }

        if (src.gcid != null)
        {
            this.gcid = new String(src.gcid);
        }

        if (src.gpgId != null)
        {
            this.gpgId = new String(src.gpgId);
        }

        if (src.agcId != null)
        {
            this.agcId = new String(src.agcId);
        }

        if (src.thirdPartyToken != null)
        {
            this.thirdPartyToken = new String(src.thirdPartyToken);
        }

        if (src.fbBizToken != null)
        {
            this.fbBizToken = new String(src.fbBizToken);
        }

        if (src.signUpCountry != null)
        {
            this.signUpCountry = new String(src.signUpCountry);
        }
    }
}
