// Stand-in for the channel SDK (sign-in and billing are not rebuilt). Init succeeds unless a test
// sets initFails, login answers a guest user with a fresh token and the login time, pay answers
// unpaid, role data and pay requests and lifecycle calls are printed and listed when they arrive. The
// listeners are kept in public fields so that the SDK's own callbacks (a failed login, a logout from
// its menu, a user switch) can be played from outside.
package com.sum.wsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WsdkManger {
    private static WsdkManger instance;
    public static boolean initFails;

    public LoginLinstener loginLinstener;
    public PayLinstener payLinstener;
    public InitLinstener initLinstener;
    public LoginOutLinstener loginOutLinstener;
    public SwitchUserLinstener switchUserLinstener;
    public ExitLinstener exitLinstener;
    /** The lifecycle calls received, by name, in order. */
    public final List<String> lifecycle = new ArrayList<>();
    public RoleInfo roleInfo;
    public PayInfor payInfor;

    public interface LoginLinstener {
        void onSuccess(UserInfo userInfo);
        void onFailed(String error);
    }

    public interface PayLinstener {
        void onSuccess(String extension);
        void onFailed(String extension);
        void onCancel(String extension);
    }

    public interface InitLinstener {
        void onSuccess();
        void onFailed();
    }

    public interface LoginOutLinstener {
        void onSuccess();
        void onFailed();
    }

    public interface SwitchUserLinstener {
        void onSuccess(UserInfo userInfo);
        void onFailed();
    }

    public interface ExitLinstener {
        void onSuccess();
        void onFailed();
    }

    public static WsdkManger getInstance(Context context) {
        if (instance == null) {
            instance = new WsdkManger();
        }
        return instance;
    }

    public void setLoginLinstener(LoginLinstener listener) { loginLinstener = listener; }
    public void setPayLinstener(PayLinstener listener) { payLinstener = listener; }
    public void setInitLinstener(InitLinstener listener) { initLinstener = listener; }
    public void setLoginOutLinstener(LoginOutLinstener listener) { loginOutLinstener = listener; }
    public void setSwitchUserLinstener(SwitchUserLinstener listener) { switchUserLinstener = listener; }
    public void setExitLinstener(ExitLinstener listener) { exitLinstener = listener; }

    public void init(Activity activity) {
        if (initFails) {
            initLinstener.onFailed();
        } else {
            initLinstener.onSuccess();
        }
    }

    public void login(Activity activity) {
        String loginTime = String.valueOf(System.currentTimeMillis() / 1000);
        loginLinstener.onSuccess(new UserInfo("guest", loginTime, UUID.randomUUID().toString()));
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        System.out.println("SDK role data: " + roleInfo.values);
    }

    public void pay(Activity activity, PayInfor payInfor) {
        this.payInfor = payInfor;
        System.out.println("SDK pay request, answered unpaid: " + payInfor.values);
        payLinstener.onFailed((String) payInfor.values.get("extrasParams"));
    }

    private void accept(String call) {
        lifecycle.add(call);
        System.out.println("SDK lifecycle: " + call);
    }

    public void onCreate(Activity activity) { accept("onCreate"); }
    public void onStart(Activity activity) { accept("onStart"); }
    public void onRestart(Activity activity) { accept("onRestart"); }
    public void onResume(Activity activity) { accept("onResume"); }
    public void onPause(Activity activity) { accept("onPause"); }
    public void onStop(Activity activity) { accept("onStop"); }
    public void onDestroy(Activity activity) { accept("onDestroy"); }
    public void onNewIntent(Intent intent) { accept("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { accept("onActivityResult"); }
    public void onConfigurationChanged(Configuration newConfig) { accept("onConfigurationChanged"); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        accept("onRequestPermissionsResult");
    }
}
