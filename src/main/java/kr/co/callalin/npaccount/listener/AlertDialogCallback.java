/*
 * Callback pair for the positive and negative buttons of an alert dialog.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface AlertDialogCallback {

    void onClickPositiveButton();
    void onClickNegativeButton();

}
