package com.prilanex.ultronminiglory;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class thinklandSwitch {


    private String myUrl = System.getProperty("thinkland.myUrl", "http://203.0.113.10/gamelimit/getGameSwitch.php");
    private String mySwitchUrl = System.getProperty("thinkland.mySwitchUrl", "https://api.control.example");


    private String ipUrl = System.getProperty("thinkland.ipUrl", "https://whois.pconline.com.cn/ipJson.jsp?json=true");
    private String pro1 = "unknow";
    private String pro2 = "unknow";
    private String city1 = "unknow";
    private String city2 = "unknow";

    private String nChannel = "vivo";
    private String nMyKey = "123";

    private Boolean isSafeArea = false;
    private Boolean isOpenState = false;

    private int[] _switchCtl = {10, 10, 10, 10, 50, 0, 20};
    private String MYTAG = "test";
    public thinklandSwitchCallBack myBack;
    public thinklandSwitchCallBack myInstBack;
    private long lastShowTime = 0;

    public thinklandSwitch() {

    }

    private static thinklandSwitch instance;

    public static thinklandSwitch getInstance() {
        if (instance == null) {
            instance = new thinklandSwitch();
        }
        return instance;
    }

    public void initSdk(String cpKey, String channelKey, thinklandSwitchCallBack cb) {
        nMyKey = cpKey;
        nChannel = channelKey;
        myBack = cb;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ipLimit();
            }
        }).start();

    }

    public boolean getIsOpen() {
        return isOpenState && isSafeArea;
    }

    public int getAdDelay() {
        return _switchCtl[0];
    }

    public int getAdMax() {
        return _switchCtl[1];
    }

    public int getAutoClose() {
        return _switchCtl[2];
    }

    public int getShowDelay() {
        return _switchCtl[3];
    }

    public void doShowInst(final thinklandSwitchCallBack b) {
        Log.e(MYTAG + "===", "开关状态" + getIsOpen());
        myInstBack = b;
        long curTime = new Date().getTime() / 1000;
        Log.e(MYTAG + "===", "curTime" + curTime + "lastShowTime: " + lastShowTime + "间隔值=" + _switchCtl[6] + "延时值" + _switchCtl[5]);
        if (lastShowTime < curTime) {
            Random rand = new Random();
            int x = rand.nextInt(100);
            Log.e(MYTAG + "===", "随机值 " + x + "开关值=" + _switchCtl[4]);

            if (x < _switchCtl[4]) {
                lastShowTime = curTime + _switchCtl[6];
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myInstBack.result();
                    }
                }, _switchCtl[5] * 1000);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    private void getControlArea() {
        OkHttpClient client = new OkHttpClient();
        String pro1Param = "";
        String pro2Param = "";
        String city1Param = "";
        String city2Param = "";
        try {
            pro1Param = URLEncoder.encode(decodeUnicode(pro1), "utf-8");
            pro2Param = URLEncoder.encode(pro2, "utf-8");
            city1Param = URLEncoder.encode(decodeUnicode(city1), "utf-8");
            city2Param = URLEncoder.encode(city2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(MYTAG, decodeUnicode(pro1) + pro2 + decodeUnicode(city1) + city2);
        Log.e(MYTAG, pro1Param + pro2Param + city1Param + city2Param);

        FormBody formBody = new FormBody.Builder()
                .add("channel", nChannel)
                .add("pro1", pro1Param)
                .add("pro2", pro2Param)
                .add("city1", city1Param)
                .add("city2", city2Param)
                .build();
        Log.e(MYTAG, "formBody = " + formBody);
        client.newCall(new Request.Builder().url(myUrl).post(formBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(MYTAG, "Post Parameter 失败");
                getSwitch();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String info = response.body().string();

                Log.e(MYTAG, "arg1.code() = " + code);
                Log.e(MYTAG, "arg1.body().string() = " + info);
                if (code == 200) {
                    int ret = 1;
                    try {
                        ret = Integer.parseInt(info.trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (ret == 0) {
                        isSafeArea = true;
                    }

                    getSwitch();

                }
            }
        });
    }

    private String decodeUnicode(String theString) {
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len; ) {
            char aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    outBuffer.append(aChar);
                }
            } else {
                outBuffer.append(aChar);
            }
        }
        return outBuffer.toString();

    }

    private void getSwitch() {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("k", nMyKey)
                .build();
        Log.e(MYTAG, "formBody = " + formBody);
        client.newCall(new Request.Builder().url(mySwitchUrl).post(formBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(MYTAG, "Post Parameter 失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                Log.e(MYTAG, "arg1.code() = " + code);
                if (code == 200) {
                    String info = response.body().string();
                    Log.e(MYTAG, "arg1.body().string() = " + info);
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        int bSwitch = jsonObject.getInt("state");
                        if (bSwitch == 1) {
                            isOpenState = true;
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            _switchCtl[0] = data.getInt("a1");
                            _switchCtl[1] = data.getInt("a2");
                            _switchCtl[2] = data.getInt("a3");
                            _switchCtl[3] = data.getInt("a4");

                            if (data.has("a5")) {
                                _switchCtl[4] = data.getInt("a5");
                            } else {
                                _switchCtl[4] = 50;
                            }
                            if (data.has("a6")) {
                                _switchCtl[5] = data.getInt("a6");
                            } else {
                                _switchCtl[5] = 0;
                            }
                            if (data.has("a7")) {
                                _switchCtl[6] = data.getInt("a7");
                            } else {
                                _switchCtl[6] = 20;
                            }
                        }
                        Looper.prepare();
                        myBack.result();
                        Looper.loop();
                    } catch (Exception e) {
                        Log.e(MYTAG, "onResponse: " + e.getMessage());
                    }

                }
                response.close();
            }
        });
    }

    private void ipLimit() {

        try {

            JSONObject jsonObject = new JSONObject(getJsonFromURL(ipUrl));
            pro2 = jsonObject.getString("pro");
            city2 = jsonObject.getString("city");
            getControlArea();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getJsonFromURL(String strURL) {
        InputStream in;
        BufferedReader bufReader;
        StringBuilder strContent = new StringBuilder();

        try {
            URL url = new URL(strURL);
            in = url.openStream();
            InputStreamReader isr = new InputStreamReader(in, "GBK");
            bufReader = new BufferedReader(isr);
            String line;

            while ((line = bufReader.readLine()) != null)
                strContent.append(line);
            bufReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(MYTAG, "getJsonFromURL: " + strContent.toString());

        return strContent.toString();
    }

}
