/*
 * Holds one term as parsed from the terms API, with public fields set from JSON, a private
 * exposure type read through a getter, and parent and child ids that link the terms into a tree.
 */
package com.callalin.core.session.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * One term of service as the terms API sends it. isAgree is 0 (not answered), 1 (agreed) or 2
 * (declined); optional is 0 for a required term and 1 for an optional one. A child term names its
 * parent in pTermsID (0: no parent) and a parent lists its children in cTermsID.
 */
public class NXToyTerm extends NXClassInfo {

    /**
     * How a term is shown: NORMAL as a plain title, GDPR with rich content.
     */
    public enum ExposureType {
        NORMAL,
        GDPR
    }

    public int termID;
    public String title;
    public List<String> type;
    public int optional;
    public int isAgree;
    public int isUpdate;
    public String contents;
    /**
     * 0 means a top-level term; e.g. a child with pTermsID 7 sits under the term whose termID is
     * 7.
     */
    public int pTermsID;
    public List<Integer> cTermsID;
    /**
     * Words of the title to show as links (GDPR terms); null when the server sent none.
     */
    @Nullable
    public List<NXToyTermRichContent> titleReplacements;

    /**
     * Gson sets an enum field to null when the name matches neither constant, so an unknown
     * exposure type reads as null here, like an absent one.
     */
    @SerializedName("exposureType")
    private ExposureType exposureType;

    /**
     * Null when the server sent no exposure type.
     */
    public ExposureType getExposureType() {
        return exposureType;
    }
}
