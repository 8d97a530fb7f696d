// Part of the stand-in for the billing and channel SDK: the listener that GamePurchase answers.
package com.Unity.IAP;

public interface IPurchase {
    void OnInitFinish(int ret);

    void onBillingFinish(int iResponseCode, String strPayCode, String strOrderId);
}
