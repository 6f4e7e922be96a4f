// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// vo.ProductVo, a product of the store's catalogue.
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo extends BaseVo {

    public ProductVo(String jsonString) {
        super(jsonString);
    }
}
