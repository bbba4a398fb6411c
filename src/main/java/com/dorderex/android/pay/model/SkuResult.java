/*
 * Holds one catalogue entry in final string fields: its sku, name, price, display price string and
 * description; price is kept as text, not as a number.
 */
package com.dorderex.android.pay.model;

public class SkuResult {
    public final String sku;
    public final String name;
    public final String price;
    public final String priceStr;
    public final String description;

    public SkuResult(String sku, String name, String price, String priceStr, String description) {
        this.sku = sku;
        this.name = name;
        this.price = price;
        this.priceStr = priceStr;
        this.description = description;
    }
}
