// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// listener.OnGetProductsDetailsListener.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;

public interface OnGetProductsDetailsListener {

    void onGetProducts(ErrorVo error, ArrayList<ProductVo> productList);
}
