/*
 * Record subtype whose nested enum names the product fields. CATALOG_ID_AUTNS is the one
 * CheckNewIDReceiver reads as the product id it compares with the saved id.
 */
package com.solmeno.services.search;

import com.solmeno.services.Record;

public class ProductRecord extends Record {
    
    private static final long serialVersionUID = 1L;

    public static enum UsedFileds {
        CATALOG_ID_AUTNS,            // catalogID
        CATALOG_NAME_EN_AUTNIS,        // 產品分類名稱
        DESCRIPTION_EN_AUTNI,        // 產品內容
        MAIN_SPIC_AUTNS,                // 產品小圖
        CERT_TYPE_AUTNPMS,            // 產品認證 1~4
        IS_VIDEO                        // 是否有video
    }
}
