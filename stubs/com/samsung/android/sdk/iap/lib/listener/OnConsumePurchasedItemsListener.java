// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// listener.OnConsumePurchasedItemsListener.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;

import java.util.ArrayList;

public interface OnConsumePurchasedItemsListener {

    void onConsumePurchasedItems(ErrorVo error, ArrayList<ConsumeVo> consumeList);
}
