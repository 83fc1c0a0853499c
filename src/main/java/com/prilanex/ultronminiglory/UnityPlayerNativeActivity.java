package com.prilanex.ultronminiglory;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.game.shenlanprivacy.SlShowYsxy;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class UnityPlayerNativeActivity extends NativeActivity {

    private final static int PAY = 1;
    private final static int SHOW_INSTL = 3;
    private final static int Quitid = 5;
    private final static int ShowVivoAD = 6;
    private final static int CloseVivoAD = 7;
    private final static int ClickAd = 8;
    private final static int SHOW_NT = 9;
    private final static int Close_NT = 10;
    private final static int SHOW_BigNT = 11;

    protected UnityPlayer mUnityPlayer;
    private int recordFixedDelay;
    private static Handler mHandler;
    private static boolean isCanRefreshAd;
    private static String productID;
    private static int _selfSwitch;

    private static String mType;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_INSTL:
                        isCanShowFixedAd();
                        Log.e("==============","ShowAD");
                        thinklandSwitch.getInstance().doShowInst(new thinklandSwitchCallBack() {
                            @Override
                            public void result() {
                                MyVivoSdk.getInstance().LoadNativeExpressAd();
                            }
                        });
                        break;

                    case CloseVivoAD:{
                        isCanRefreshAd = false;
                        Log.e("==============","CloseVoidAD");
                    }
                    break;
                    case ShowVivoAD:{
                        isCanRefreshAd = true;
                        Log.e("==============","ShowVoidAD");
                    }
                    break;
                    case Quitid:{
                        MyVivoSdk.getInstance().doExit();
                    }
                    break;
                    case ClickAd:
                        Log.e("==============","=======================================ClickAd");
                        break;
                    case SHOW_NT:
                        Log.e("==============","showIconView");
                        break;
                    case Close_NT:
                        Log.e("==============","HideIconView");
                        break;
                    case SHOW_BigNT:
                        Log.e("==============","ShowSplash");

                    default:
                        break;
                }

            }
        };
        thinklandSwitch.getInstance().initSdk(Constans.Switch_ID, "", new thinklandSwitchCallBack() {
            @Override
            public void result() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _selfSwitch = thinklandSwitch.getInstance().getIsOpen() ? 1 : 0;
                    }
                }, thinklandSwitch.getInstance().getShowDelay() * 1000);
            }
        });
        MyVivoSdk.getInstance().initAllVivoSDK(this);//初始化
        SlShowYsxy.getInstance().initView(this);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MyVivoSdk.getInstance().showBannerAd();
            }
        }, 5000);
    }
    public static void QuitGame()
    {
        Message message = new Message();
        message.what = Quitid;
        mHandler.handleMessage(message);
    }
    public static void TableScreenAd(String mType) {
        Log.e("ad","========================onAdPresent");
        UnityPlayerNativeActivity.mType=mType;
        Message message = new Message();
        message.what = SHOW_INSTL;
        mHandler.sendMessage(message);
    }
    public static void TableScreenAd() {
        Log.e("ad","========================onAdPresent");
        mType="fd";
        Message message = new Message();
        message.what = SHOW_INSTL;
        mHandler.sendMessage(message);
    }

    public static void JavaStar()//把开关值传给unity里AlanUIdata对象的SwitchPay方法
    {
        Log.e("_selfSwitch","========================JavaStar"+_selfSwitch);
        UnityPlayer.UnitySendMessage("AlanUIdata","SwitchPay",""+_selfSwitch);

    }
    public static void CallJavaShowVivoAd(){
        Message message = new Message();
        message.what = ShowVivoAD;
        mHandler.handleMessage(message);
    }
    public static void CallJavaCloseVivoAd(){
        Message message = new Message();
        message.what = CloseVivoAD;
        mHandler.handleMessage(message);
    }

    public static void CallJavaClickAd(){
        Message message = new Message();
        message.what = ClickAd;
        mHandler.handleMessage(message);
    }

    public boolean isCanShowFixedAd() {
        Log.e("","==========isCanShowFixedAd");

        if(getSecondTimestamp() > recordFixedDelay) {
            recordFixedDelay = getSecondTimestamp()+1;
            return true;
        }else{
            Log.e("","==========NNNNNNN0");
            return false;
        }
    }

    private int getSecondTimestamp() {
        return Integer.valueOf(String.valueOf(new Date().getTime() / 1000));
    }
    /**
     * 拦截back键使其不退出app
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    public static void ShowNT(){
        Message message = new Message();
        message.what = SHOW_NT;
        mHandler.sendMessage(message);
    }
    public static void BigNT(){
        Message message = new Message();
        message.what = SHOW_BigNT;
        mHandler.sendMessage(message);
    }
    public static void CloseNT(){
        Message message = new Message();
        message.what = Close_NT;
        mHandler.sendMessage(message);
    }
    @Override protected void onDestroy ()
    {
        mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

}
