// Stand-in for the channel SDK's exit: it shows no exit dialog and ends the game at once.
package com.Unity.IAP;

public class UUCBridge {
    private static final UUCBridge instance = new UUCBridge();

    public static UUCBridge getInstance() {
        return instance;
    }

    public void QuitGame() {
        GamePurchase.Instance().activity.finish();
    }
}
