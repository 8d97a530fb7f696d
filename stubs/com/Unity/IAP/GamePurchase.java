// Stand-in for the billing SDK: no payment is made. An order answers unpaid (PAY_FAILED, no order id),
// unless a test's own call to setPaid(true) makes it answer paid with a new order id.
package com.Unity.IAP;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class GamePurchase {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILED = 1;
    private static final String TAG = "GamePurchase";
    private static final GamePurchase instance = new GamePurchase();

    Activity activity;
    private IPurchase listener;
    private boolean paid;

    public static GamePurchase Instance() {
        return instance;
    }

    public void RegisterContext(Activity activity) {
        this.activity = activity;
    }

    public void Init(IPurchase listener) {
        this.listener = listener;
        listener.OnInitFinish(0);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void order(int orderType) {
        Log.i(TAG, "order " + orderType);
        if (paid) {
            listener.onBillingFinish(PAY_SUCCESS, String.valueOf(orderType), UUID.randomUUID().toString());
        } else {
            listener.onBillingFinish(PAY_FAILED, String.valueOf(orderType), "");
        }
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
