// Stand-in for the payment switch SDK: it holds no switches and only logs that it was set up.
package com.Funny;

import android.app.Activity;
import android.util.Log;

import com.Unity.IAP.IPurchase;

public class PaymentCtl {
    public static void initFunction(Activity activity, IPurchase listener) {
        Log.i("PaymentCtl", "initFunction");
    }
}
