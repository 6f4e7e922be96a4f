/*
 * Holds one policy entry as the policy API describes it: its type, status and title, its linked
 * terms and two toast flags, all read through getters. Because it extends NXClassInfo, it prints
 * and converts to a map through its JSON form.
 */
package com.callalin.core.push;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * A user policy as the policy API sends it (type 1 phone number, 2 email, 4 ad push, 5 night push)
 * with the terms linked to it. Status 1 means agreed, 2 disagreed, 0 not set; the toast flags say
 * whether a toast is shown after agreeing or disagreeing.
 */
public class NXPPolicy extends NXClassInfo {
    private int type;
    private int status;
    private String title;
    /**
     * Starts as an empty list, so a new policy has no terms; setTermsList may still replace it
     * with null, which getTermsList then hides.
     */
    private List<NXToyTerm> termsList = new ArrayList<>();
    private boolean isAgreeToast;
    private boolean isDisagreeToast;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Never null: an absent list reads as empty.
     */
    public List<NXToyTerm> getTermsList() {
        // When the field is null, the fresh list returned here is detached, so adding to it leaves
        // the policy unchanged.
        return termsList != null ? termsList : new ArrayList<>();
    }

    public void setTermsList(List<NXToyTerm> termsList) {
        this.termsList = termsList;
    }

    public boolean isAgreeToast() {
        return isAgreeToast;
    }

    public boolean isDisagreeToast() {
        return isDisagreeToast;
    }

    /**
     * Returns the same field as isAgreeToast(); both accessor names read one flag, as
     * getIsDisagreeToast and isDisagreeToast do.
     */
    public boolean getIsAgreeToast() {
        return isAgreeToast;
    }

    public boolean getIsDisagreeToast() {
        return isDisagreeToast;
    }
}
