/*
 * Wraps one title, which can be set through the two-argument-free or the one-argument constructor.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPUserServiceInfo {
    public String title;

    public NXPUserServiceInfo() {}
    public NXPUserServiceInfo(String title) {
        this.title = title;
    }

    /**
     * The title is printed inside quotes, so a null title shows as title="null" instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "NXPUserServiceInfo{title=\"" + title + "\"}";
    }
}
