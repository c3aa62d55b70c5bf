/*
 * Links the game's JavaScript and the SDK through one shared instance. MainActivity.startGame
 * first calls setNativeLauncher, which stores the activity and player and registers named
 * JS-callable interfaces. It then calls startLauncher, which loads the game URL and installs the
 * player's view. Incoming calls carry JSON strings that become SDK role or payment objects, or
 * trigger login, exit confirmation, URL opening or a clipboard copy. Replies go back through
 * sendToJs, or for GetNativeInfo through an interface of the same name.
 */
package com.beldatra.wan335;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHandler {

    /**
     * Created on the first getInstance call and then reused; the callbacks below reach state
     * through it rather than through this.
     */
    private static SDKHandler _instance;
    /**
     * Null until setNativeLauncher runs; sendToJs checks it before sending.
     */
    private EgretNativeAndroid _nativeAndroid;
    /**
     * Set together with the player. exit, getAppVersionName, startLauncher and the callbacks use
     * it without a null check, so setNativeLauncher must have run first.
     */
    private MainActivity _activity;

    private final String TAG = "SDKHandler";

    public static SDKHandler getInstance() {
        if (_instance == null) {
            _instance = new SDKHandler();
        }
        return _instance;
    }
    public SDKHandler() {
    }

    public void exit() {
        // Both buttons close the dialog, but only the positive one finishes the stored activity.
        // Called for Back and for the SDKExitNative call.
        new AlertDialog.Builder(SDKHandler.getInstance()._activity).setTitle("退出").setMessage("是否退出游戏?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SDKHandler.getInstance()._activity.finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public String getAppVersionName() {
        // Stays an empty string when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void setNativeLauncher(final MainActivity activity, final EgretNativeAndroid nativeAndroid) {
        _activity = activity;
        _nativeAndroid = nativeAndroid;
        // The incoming message is ignored. The answer goes back on the same interface name as
        // JSON, e.g. {'nativeType':'EgretNative','appVersion':'1.0'}, and a JSON error becomes an
        // unchecked exception.
        _nativeAndroid.setExternalInterface("GetNativeInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("nativeType", "EgretNative");
                    jsonObject.put("appVersion", getAppVersionName());
                    nativeAndroid.callExternalInterface("GetNativeInfo", jsonObject.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // No SDK call is made: setNativeLauncher only runs after SDK init has succeeded, so
        // success (sdkcode 0) is reported straight away.
        nativeAndroid.setExternalInterface("SDKInitNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Map<String, Object> map =  new HashMap<String, Object>();
                map.put("os", "android");
                map.put("callType", "init");
                map.put("sdkcode", 0);
                SDKHandler.getInstance().sendToJs(map);
            }
        });
        nativeAndroid.setExternalInterface("SDKLoginNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The result arrives later through the login listener set in MainActivity.sdkinit,
                // which sends callType 'login' to JS.
                WsdkManger.getInstance(SDKHandler.getInstance()._activity).login(SDKHandler.getInstance()._activity);
            }
        });
        nativeAndroid.setExternalInterface("SDKLogoutNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Reports a successful logout to JS without calling the SDK.
                Map<String, Object> map =  new HashMap<String, Object>();
                map.put("callType", "logout");
                map.put("sdkcode", 0);
                SDKHandler.getInstance().sendToJs(map);
            }
        });
        nativeAndroid.setExternalInterface("SDKExitNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKHandler.getInstance().exit();
            }
        });
        nativeAndroid.setExternalInterface("SDKRoleDataNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Every key below must be present, or getString throws and the SDK gets no role
                // info. Android's org.json turns numbers into strings, so a roleLevel of 5 becomes
                // '5'.
                try {
                    JSONObject json = new JSONObject(s);
                    RoleInfo data = new RoleInfo();
                    data.setServerId(json.getString("serverId"));
                    data.setServerName(json.getString("serverName"));
                    data.setRoleName(json.getString("roleName"));
                    data.setRoleId(json.getString("roleId"));
                    data.setRoleLevel(json.getString("roleLevel"));
                    data.setRoleCreateTime(json.getString("roleCreateTime"));
                    data.setProfession(json.getString("profession"));
                    data.setProfessionId(json.getString("professionId"));
                    data.setGameRoleGender(json.getString("gameRoleGender"));
                    data.setGameRolePower(json.getString("gameRolePower"));
                    data.setVipLevel(json.getString("vipLevel"));
                    data.setGameRoleBalance(json.getString("gameRoleBalance"));
                    data.setPartyName(json.getString("partyName"));
                    data.setPartyId(json.getString("partyId"));
                    data.setPartyRoleName(json.getString("partyRoleName"));
                    data.setPartyRoleId(json.getString("partyRoleId"));
                    data.setFriendlist(json.getString("friendlist"));
                    WsdkManger.getInstance(SDKHandler.getInstance()._activity).setRoleInfo(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("SDKPayNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // amount is read as a double and count as an int, and numeric strings such as '6'
                // are accepted. A missing key or an unparsable number stops the request before pay
                // is called, leaving only a stack trace.
                try {
                    JSONObject json = new JSONObject(s);
                    PayInfor payInfor = new PayInfor();
                    payInfor.setAmount(json.getDouble("amount"));
                    payInfor.setServerId(json.getString("serverId"));
                    payInfor.setRoleId(json.getString("roleId"));
                    payInfor.setGoodsID(json.getString("goodsId"));
                    payInfor.setGoodsName(json.getString("goodsName"));
                    payInfor.setCpOrderID(json.getString("cpOrderID"));
                    payInfor.setCount(json.getInt("count"));
                    payInfor.setGoodsdesc(json.getString("goodsdesc"));
                    payInfor.setExtrasParams(json.getString("extrasParams"));
                    payInfor.setServerName(json.getString("serverName"));
                    payInfor.setRoleName(json.getString("roleName"));
                    payInfor.setUserLevel(json.getString("userLevel"));
                    payInfor.setVipLevel(json.getString("vipLevel"));
                    payInfor.setGameRoleBalance(json.getString("gameRoleBalance"));
                    payInfor.setPartyName(json.getString("partyName"));
                    WsdkManger.getInstance(SDKHandler.getInstance()._activity).pay(SDKHandler.getInstance()._activity, payInfor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("SDKOpenNativeUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // The payload must be a JSON object with a 'url' key; the parsed URI goes to
                    // whatever app handles ACTION_VIEW for it.
                    String url = json.getString("url");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    SDKHandler.getInstance()._activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("SDKsetDataNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {

            }
        });
        nativeAndroid.setExternalInterface("SDKCopyNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The raw payload is copied as plain text with the label 'text'; it is not parsed
                // as JSON.
                ClipboardManager clipboard = (ClipboardManager)SDKHandler.getInstance()._activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", s);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public void startLauncher() {
        // setNativeLauncher must run first. On failure only a toast shows and frameLayout stays
        // null, so Back keeps its default behavior. On success the player's root layout becomes
        // the screen and the splash image goes on top.
        if (!_nativeAndroid.initialize(GameConfig.GameUrl)) {
            Toast.makeText(_activity, "Initialize native failed.", Toast.LENGTH_LONG).show();
        } else {
            _activity.frameLayout = _nativeAndroid.getRootFrameLayout();
            _activity.setContentView(_activity.frameLayout);
            _activity.showLoadingView();
        }
    }

    /**
     * Sends the map as a Base64-encoded JSON string to the JS function behind callJSNativeFunc. A
     * null map sends an empty payload. Before setNativeLauncher has stored the player, as when
     * SDK init fails, nothing is sent.
     */
    public void sendToJs(Map<String, Object> map) {
        if (_nativeAndroid == null) {
            return;
        }
        String jsonObject = "";
        if (map != null) {
            // Key order in the JSON follows the HashMap's iteration order, not the order of the
            // put calls.
            jsonObject = new JSONObject(map).toString();
        }
        // getBytes uses the platform charset, UTF-8 on Android. Base64.DEFAULT wraps its output
        // into lines and ends with a newline, so the string JS receives contains line breaks.
        _nativeAndroid.callExternalInterface("callJSNativeFunc", Base64.encodeToString(jsonObject.getBytes(), Base64.DEFAULT));
    }
}
