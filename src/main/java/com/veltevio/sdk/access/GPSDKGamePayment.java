/*
 * Plain data holder describing one purchase, passed to IGPApi.buy.
 */
package com.veltevio.sdk.access;

public class GPSDKGamePayment
{
    public String mItemName;
    public float mItemPrice;
    public String mOrderId;
}
