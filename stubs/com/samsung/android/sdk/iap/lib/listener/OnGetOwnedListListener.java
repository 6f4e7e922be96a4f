// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// listener.OnGetOwnedListListener.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

public interface OnGetOwnedListListener {

    void onGetOwnedProducts(ErrorVo error, ArrayList<OwnedProductVo> ownedList);
}
