package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

@ExcludeFromDocs
public class NXToyPolicy extends NXClassInfo {
    public List<NXToyTerm> terms;
    /**
     * -1 separates a missing agreement value from an explicit 0.
     */
    public int isTermsAgree = -1;
    public int code;
}
