package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * A user policy (1 phone number, 2 email, 4 ad push, 5 night push) with the terms linked to it.
 * Status 1 means agreed, 2 disagreed, 0 not set.
 */
public class NXPPolicy extends NXClassInfo {
    private int type;
    private int status;
    private String title;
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

    public List<NXToyTerm> getTermsList() {
        return termsList != null ? termsList : new ArrayList<>();
    }

    public boolean isAgreeToast() {
        return isAgreeToast;
    }

    public boolean getIsAgreeToast() {
        return isAgreeToast;
    }

    public boolean getIsDisagreeToast() {
        return isDisagreeToast;
    }
}
