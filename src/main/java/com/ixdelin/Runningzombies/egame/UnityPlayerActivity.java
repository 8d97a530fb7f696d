/*
 * Hosts the Unity player view as an activity, passing lifecycle, focus, configuration and input
 * events to it, and exposes public methods that the game calls for purchases, promotions and
 * feature flags. onCreate builds the player first, then sets up the purchase layer, payment
 * control and analytics SDK, sends device details and server URLs to the game, and sets the static
 * Instance as its last step. Data goes back to the game only through UnitySendMessage calls to the
 * "UICommunicator" object, such as billing results, gift grants and pause or continue notices.
 * Many public int methods return fixed flags that the game reads to turn features on or off.
 */
package com.ixdelin.Runningzombies.egame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.Funny.PaymentCtl;
import com.Funny.UMeng_SDK;
import com.LCSDK.Ed_ShowActive;
import com.LCSDK.TelephoneUtils;
import com.Unity.IAP.GamePurchase;
import com.Unity.IAP.IPurchase;
import com.Unity.IAP.UUCBridge;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class UnityPlayerActivity extends Activity implements IPurchase {

    /**
     * Created in onCreate and used by every lifecycle and input override below, which all need
     * onCreate to have built it.
     */
    protected UnityPlayer mUnityPlayer;
	/**
	 * Device strings filled by PhoneBasicInformation and joined, in declaration order, into one
	 * comma-separated message.
	 */
	private String _getIMEI,_getIMSI,_getMac,_getVerson,_getChannelID ,_getModel ,_getSystem ;
	/**
	 * Set as the last step of onCreate, so it stays null until all the SDK setup before it has
	 * run.
	 */
	public static UnityPlayerActivity Instance;
	private Activity mActivity;

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        mActivity = this;
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // RGBX_8888 asks for a 32-bit surface with no alpha channel.
        getWindow().setFormat(PixelFormat.RGBX_8888);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

         if (mActivity == null) {
        	mActivity = this;
        }
        // Construction errors, including non-Exception Throwables, are logged under the tag
        // "Margin" and not rethrown.
        try{
        	mUnityPlayer = new UnityPlayer(mActivity);
        }catch (Exception e) {
			Log.e("Margin", "e="+e);
		}catch (Throwable t) {
			Log.e("Margin", "t="+t);
		}

        // If the player settings have no "hide_status_bar" entry, the default of true applies and
        // the window goes fullscreen.
        if(mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
        // The player view becomes the entire content and takes focus, so keys and touches reach
        // the overrides below.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        Log.e("liny", "UnityPlayerActivity onCreate");
        // The purchase layer is given this context before Init runs, and both happen before
        // payment control and the device and URL messages.
        GamePurchase.Instance().RegisterContext(this);
        GamePurchase.Instance().Init(this);
		PaymentCtl.initFunction(this, this);
		PhoneBasicInformation();
		ChageADUrl();
		UMeng_SDK.init(this);
		Instance = this;

    }
	
	@Override
    protected void onDestroy ()
    {
		// The purchase layer is torn down before the player quits and before the framework destroy
		// runs.
		GamePurchase.Instance().onDestroy();
        mUnityPlayer.quit();
        super.onDestroy();
    }
	
	@Override
    protected void onPause()
    {
		Log.i("apple", "安卓"+"onPause");
        // The framework pause runs first, then the player, purchase layer and analytics pause in
        // that order; onResume keeps the same order for resuming.
        super.onPause();
        mUnityPlayer.pause();
		GamePurchase.Instance().onPause();
		UMeng_SDK.OnPause(this);
    }
    
    @Override
    protected void onResume ()
    {
        super.onResume();
        mUnityPlayer.resume();
		GamePurchase.Instance().onResume();
		UMeng_SDK.OnResume(this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * ACTION_MULTIPLE events, meaning repeated keys or character strings, go straight to the
     * player; all other key events take normal dispatch, which reaches onKeyDown and onKeyUp.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every key, touch and generic motion event is handed to the player, and its return value
     * decides whether the event counts as handled.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    /**
     * Passes the order type straight to the purchase layer; any result comes back later through
     * onBillingFinish.
     */
    public void Order(int orderType){
    	Log.e("liny", "Order orderType="+orderType);
    	GamePurchase.Instance().order(orderType);
    }
    
    public void OnInitFinish(int ret) {
    }

    public void QuitGame() {
    	UUCBridge.getInstance().QuitGame();
    }

	/**
	 * Only the pay code and order id reach the game, joined by '@' (pay code "3" and order "A1"
	 * give "3@A1"); the response code is only logged.
	 */
	public void onBillingFinish(int iResponseCode, String strPayCode,
            String strOrderId){
		Log.e("liny", "onBillingFinish"+ " code="+iResponseCode+" payCode="+strPayCode+" tradeId="+strOrderId);
        // strPayCode 为支付返回的代码 strOrderId 为支付序列码
        UnityPlayer.UnitySendMessage("UICommunicator", "OnBillingFinish", strPayCode+"@"+strOrderId);
    }

    /**
     * Fixed value that the game reads as a feature flag, like the other constant-returning methods
     * in this class.
     */
    public int V_Image(){
        return 0;
    }

    public String AboutInfo(){
        // Fixed display text with one entry per line, separated by \n.
        return  "游戏名称:熊出没奇幻空间2\n"+"游戏版本: 1.0.0\n"+"公司名称:示例游戏工作室\n"+"客服电话:4000000000";
    }

    public String StateMent(){
        return "";
    }


    /**
     * DropA to DropE each return 1.
     */
    public int DropA(){
        return 1;
    }

    public int DropB(){
        return 1;
    }

    public int DropC(){
        return 1;
    }

    public int DropD(){
        return 1;
    }

    public int DropE(){
        return 1;
    }

    public int GameAct(){
        return 0;
    }

    public int GameActStart(){
        Log.e("liny", "GameActStart");
        return 1;
    }

    /**
     * The message is the id and the count joined by a colon, so (20004, 6000) sends "20004:6000".
     */
    public void GameActGift(int merID,int num){

        UnityPlayer.UnitySendMessage("UICommunicator", "ActivityGift",""+merID+":"+num);
    }

    public void GameActPayBackCall(String payCode){
        UnityPlayer.UnitySendMessage("UICommunicator", "GamePayBackCall",payCode);
    }

    /**
     * Each payID from 1 to 19 sends one or more gift messages and then a pay-back message whose
     * text is that payID; case 11, for example, sends four gifts and then "11". Any other payID
     * sends nothing.
     */
    public void GamePayment(int payID){
        switch (payID){
            case 1:
                GameActGift(20011, 1);

                GameActPayBackCall("1");
                break;
            case 2:
                GameActGift(20003, 3);

                GameActPayBackCall("2");
                break;
            case 3:
                GameActGift(20006, 12);

                GameActPayBackCall("3");
                break;
            case 4:
                GameActGift(20004, 10000);

                GameActPayBackCall("4");
                break;
            case 5:
                GameActGift(20004, 22000);

                GameActPayBackCall("5");
                break;
            case 6:
                GameActGift(20005, 100);

                GameActPayBackCall("6");
                break;
            case 7:
                GameActGift(20005, 220);

                GameActPayBackCall("7");
                break;
            case 8:
                GameActGift(20005, 350);

                GameActPayBackCall("8");
                break;
            case 9:
                GameActGift(4101, 1);

                GameActPayBackCall("9");
                break;
            case 10:
                GameActGift(3101, 1);

                GameActPayBackCall("10");
                break;

            case 11:
                GameActGift(20005, 60);
                GameActGift(20016, 3);
                GameActGift(20003, 2);
                GameActGift(20002, 2);
                GameActPayBackCall("11");
                break;
            case 12:
                GameActGift(20024, 3);
                GameActGift(20003, 3);
                GameActGift(20002, 2);
                GameActGift(20016, 2);
                GameActPayBackCall("12");
                break;

            case 13:
                GameActGift(20004, 6000);
                GameActGift(20003, 5);
                GameActGift(20005, 50);
                GameActGift(20016, 5);
                GameActPayBackCall("13");
                break;
            case 14:
                GameActGift(2101, 1);
                GameActGift(3101, 1);
                GameActPayBackCall("14");
                break;
            case 15:
                GameActGift(20004, 1000);
                GameActGift(20002, 1);
                GameActPayBackCall("15");
                break;
            case 16:
                GameActGift(20004, 500);
                GameActGift(20002, 1);
                GameActPayBackCall("16");
                break;
            case 17:
                GameActGift(20024, 3);
                GameActGift(20006, 12);
                GameActGift(20004, 6000);
                GameActGift(20005, 110);
                GameActGift(20003, 10);
                GameActGift(20002, 4);
                GameActGift(20016, 10);
                GameActPayBackCall("17");
                break;
            case 18:
                GameActGift(20004, 10000);
                GameActGift(20005, 350);
                GameActGift(20003, 5);
                GameActGift(20002, 5);
                GameActPayBackCall("18");
                break;
            case 19:
                GameActGift(20004, 20000);
                GameActGift(20024, 5);
                GameActGift(20003, 3);
                GameActGift(20006, 12);
                GameActPayBackCall("19");
                break;
        }
    }

    public int GameInSideAct(){
        return 0;
    }

    /**
     * Returns a fixed delay of 1.5 to the game.
     */
    public float PackageDelayTime(){
        return  1.50f;

    }

    public int PackageType(){
        return 0;
    }

    public int QuitGameCtr(){
        return 0;
    }

    /**
     * String.valueOf turns null results into the text "null", so when nothing throws, the message
     * always has seven comma-separated fields; if any call throws, the message is skipped without
     * a log entry.
     */
    public void PhoneBasicInformation()
    {
        try
        {
            _getIMEI= String.valueOf(TelephoneUtils.getIMEI(this));

            _getIMSI=String.valueOf(TelephoneUtils.getIMSI(this));

            _getMac=String.valueOf(Ed_ShowActive.getMacAddress(this));

            // Reads the app's own version code through VersionCode below.
            _getVerson = String.valueOf(VersionCode());

            _getChannelID=String.valueOf(TelephoneUtils.getChannelID(this, "channelId"));

            _getModel=String.valueOf(android.os.Build.MODEL);

            _getSystem=String.valueOf(android.os.Build.VERSION.RELEASE);
            UnityPlayer.UnitySendMessage("UICommunicator", "PhoneBaseInformation",
                    _getIMEI + "," + _getIMSI + "," + _getMac + "," + _getVerson + "," + _getChannelID + "," + _getModel + "," + _getSystem);
        }
            catch (Throwable e)
        {
        }
        Log.e("liny", "PhoneBasicInformation");
        // This log line queries the helpers again instead of using the cached fields, and it sits
        // outside the try block.
        Log.e("liny", " IMEI="+TelephoneUtils.getIMEI(this)+" IMSI="+TelephoneUtils.getIMSI(this)+" Mac="+Ed_ShowActive.getMacAddress(this)+" Verson="+VersionCode()+" ChannID="+String.valueOf(TelephoneUtils.getChannelID(this, "channelId"))+
                " Model"+android.os.Build.MODEL+" Verson"+android.os.Build.VERSION.RELEASE);
    }

    /**
     * 获取版本号
     * @return  当前应用的版本号
     */
    public String VersionCode(){
        // Looks up this app's own package and returns its versionCode as text;
        // NameNotFoundException is only printed.
        PackageInfo pinfo = null;
        try {

            pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(pinfo.versionCode);
    }

    public void FirstGameStart(){
        try
        {
            // Sends an empty argument; any Throwable is swallowed, as in GamePause and
            // GameContinue.
            UnityPlayer.UnitySendMessage("UICommunicator", "SetBuyInfo_Start","");
        }
        catch (Throwable e)
        {

        }

    }

    /**
     * Static, so it works without an instance, and it always sends the fixed id 206 as text.
     */
    public static void DropPackage(){//掉落礼包ID

        UnityPlayer.UnitySendMessage("UICommunicator", "ShowPackageID",String.valueOf(206));
    }
    public int PaymentForCancel(){
        return 1;
    }

    public int OfficialAccount_Control(){
        return 0;
    }

    /** 游戏服务器地址, 系统属性 serverUrl 可改 */
    private static String ServerUrl(){
        // Reads the "serverUrl" system property on each call and falls back to the built-in base;
        // the default ends in '/', so callers append file names directly.
        return System.getProperty("serverUrl", "http://203.0.113.10:8555/gongzhonghao/");
    }

    /**
     * Fetches the page synchronously on the calling thread and scans each line for the
     * business-link scheme prefix; any failure is swallowed, and the method always returns 0.
     */
    public int GetWeChat(){
        try
        {
            //得到微信号url
            String Url=ServerUrl()+"link.php";
            URL mUrl = new URL(Url);

            URLConnection con=mUrl.openConnection();
            con.connect();
            // try-with-resources closes the reader and its stream even when a line throws.
            try (BufferedReader in=new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                String Str=null;
                while((Str=in.readLine())!=null){
                    int pos = Str.indexOf("weixin://dl/business/");
                    // pos > 0 means a prefix found at column 0 is not matched; only a prefix later
                    // in the line counts.
                    if(pos>0){

                        // The link runs up to the next single quote; if there is none, indexOf
                        // gives -1, substring throws, and the outer catch ends the scan.
                        final String wxUrl = Str.substring(pos, Str.indexOf("'", pos));//拿到微信网址

                        Log.e("Margin", "Open");

                        // The game is told a site is opening before the view intent is posted, and
                        // this happens for each matching line.
                        UnityPlayer.UnitySendMessage("UICommunicator", "OpenWebSite","");

                        // runOnUiThread posts the activity start to the UI thread; wxUrl is final
                        // so the Runnable can capture it.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent intent = new Intent();
                                // A VIEW intent with the parsed link as data lets the system pick
                                // the app that handles that scheme.
                                intent.setAction("android.intent.action.VIEW");
                                Uri contentUrl=Uri.parse(wxUrl);

                                intent.setData(contentUrl);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
        catch (Throwable e) {
        }
        return  0;
    }

    public int ShowAndroidTip(){
        return 0;
    }

    public void GamePause(){
        try
        {
            UnityPlayer.UnitySendMessage("UICommunicator", "GamePause","");
        }
        catch (Throwable e)
        {
        }
    }
    public void GameContinue(){
        try
        {
            UnityPlayer.UnitySendMessage("UICommunicator", "GameContinue","");
        }
        catch (Throwable e)
        {
        }
    }
    public void ChageADUrl()
    {
        try
        {
            // Both URLs are built from the same base in ServerUrl, so one property changes them
            // together.
            UnityPlayer.UnitySendMessage("UICommunicator", "CODEURL",ServerUrl()+"erweima.php");
            UnityPlayer.UnitySendMessage("UICommunicator", "CHECKURL",ServerUrl()+"check.php");
        } catch (Throwable e) {
        }
    }

}
