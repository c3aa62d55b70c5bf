/*
 * Launches the app before every test through Start.launch, keeping the main activity, the Egret
 * player current at that moment and the SDK manager for the activity. call passes a message to a
 * name the game would call and then drains the main looper, so replies, dialogs and toasts exist
 * before the assertions. lastToGame decodes the newest callJSNativeFunc message, which carries
 * Base64 text of JSON. The tests cover the splash hand-over, the loading image, failed starts, log
 * lines, login and logout replies, the exit dialog, role and pay data, URL and clipboard calls,
 * and lifecycle forwarding.
 */
package com.beldatra.wan335;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sum.wsdk.WanSplashActivity;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app as it starts from its launcher activity, and the game's calls through SDKHandler. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Kept so the lifecycle test can drive pause, stop, restart and destroy on this same activity.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;
    private EgretNativeAndroid player;
    private WsdkManger sdk;

    @Before
    public void launch() throws Exception {
        controller = Start.launch();
        activity = (MainActivity) controller.get();
        // Read right after launch, so it is the player this launch created.
        player = EgretNativeAndroid.current;
        sdk = WsdkManger.getInstance(activity);
    }

    private void call(String name, String message) {
        // Fails with the name as its message when callFromGame reports nothing registered under
        // that name.
        assertTrue(name, player.callFromGame(name, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastToGame() throws Exception {
        // With nothing sent, get(-1) throws and the test fails here.
        String[] sent = player.sentToGame.get(player.sentToGame.size() - 1);
        assertEquals("callJSNativeFunc", sent[0]);
        return new JSONObject(new String(Base64.decode(sent[1], Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void launcherShowsSplashThenStartsMainActivity() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // The launcher intent resolves to the splash, not to MainActivity.
        assertEquals(DemoSumSplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(DemoSumSplashActivity.class, launch).setup().get();
        // Before the delay has passed, the splash has started nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the clock by exactly SPLASH_MILLIS is enough for the splash to hand over to
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WanSplashActivity.SPLASH_MILLIS));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameStartShowsPlayerWithLoadingImageUntilTheGameClosesIt() {
        assertEquals(GameConfig.GameUrl, player.url);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player's root layout must be the first child of the activity's content view.
        assertSame(player.getRootFrameLayout(), content.getChildAt(0));
        ImageView image = (ImageView) player.getRootFrameLayout().getChildAt(0);
        int splash = activity.getResources().getIdentifier("splash", "drawable", activity.getPackageName());
        Drawable shown = image.getDrawable();
        // The first image shown is the bundled drawable, recognised by the ARGB value of its
        // corner pixel.
        assertEquals(0xFF1E5AA8, ((BitmapDrawable) shown).getBitmap().getPixel(0, 0));
        // One second later the image must have been swapped for a bitmap read from the game's
        // preload directory.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric's BitmapFactory decodes any path, so the preload directory's image is taken.
        Bitmap swapped = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals("/sdcard/egretGame/c311/https/cdn.gameportal.example/publish/c311/resource/splashScreen.jpg",
                shadowOf(swapped).getCreatedFromPath());

        // The game removes the loading image itself, after which the root layout has no children.
        call("closeLoadingView", "");
        assertEquals(0, player.getRootFrameLayout().getChildCount());
    }

    @Test
    public void failedInitializeShowsToastAndNoPlayer() throws Exception {
        // A static flag, set before the launch and cleared in finally so it stays set only while
        // this test runs, even if an assertion fails.
        EgretNativeAndroid.initializeFails = true;
        try {
            Activity failed = Start.launch().get();
            assertEquals("Initialize native failed.", ShadowToast.getTextOfLatestToast());
            ViewGroup content = failed.findViewById(android.R.id.content);
            // A failed initialize shows the toast and adds no player view at all.
            assertEquals(0, content.getChildCount());
        } finally {
            EgretNativeAndroid.initializeFails = false;
        }
    }

    @Test
    public void failedSdkInitSendsNothingAndBackLeaves() throws Exception {
        // Sets SDKHandler's static _instance to null through reflection before launching again, as
        // the test cannot reach the field directly.
        Field handler = SDKHandler.class.getDeclaredField("_instance");
        handler.setAccessible(true);
        handler.set(null, null);
        WsdkManger.initFails = true;
        try {
            Activity failed = Start.launch().get();
            // With SDK init failing, nothing at all is sent to the game.
            assertTrue(EgretNativeAndroid.current.sentToGame.isEmpty());
            // A complete back press, down then up through dispatchKeyEvent, must leave the
            // activity finishing.
            failed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            failed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(failed.isFinishing());
        } finally {
            WsdkManger.initFails = false;
        }
    }

    @Test
    public void logNamesPrintTheirLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing buffer and put back in finally, even if a call
        // fails.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String name : "@onState @egretGameStarted @onError @egretCustomGameStarted @onJSError".split(" ")) {
                call(name, "m");
            }
        } finally {
            System.setOut(out);
        }
        // Exact text and order: one line per name, with its separator and a newline after each.
        assertEquals("GameApp OnState：m\nGameApp EgretGameStarted：m\nGameApp OnError：m\n"
                + "GameApp EgretCustomGameStarted：m\nGameApp OnJSError：m\n", printed.toString());
    }

    @Test
    public void nativeInfoInitAndLoginAnswerTheGame() throws Exception {
        call("GetNativeInfo", "");
        // GetNativeInfo answers under its own name with plain JSON, not in the Base64
        // callJSNativeFunc form.
        String[] sent = player.sentToGame.get(player.sentToGame.size() - 1);
        assertEquals("GetNativeInfo", sent[0]);
        assertEquals("{\"nativeType\":\"EgretNative\",\"appVersion\":\"1.0.0\"}", sent[1]);

        call("SDKInitNative", "");
        // Compares whole strings, so key order matters as well as the values.
        assertEquals("{\"os\":\"android\",\"sdkcode\":0,\"callType\":\"init\"}", lastToGame().toString());

        call("SDKLoginNative", "");
        JSONObject login = lastToGame();
        assertEquals("login", login.getString("callType"));
        assertEquals(0, login.getInt("sdkcode"));
        assertEquals("guest", login.getString("userName"));
        // token and loginTime vary from run to run, so only their presence is checked.
        assertFalse(login.getString("token").isEmpty());
        assertFalse(login.getString("loginTime").isEmpty());

        // The SDK's login listener is called directly; a failure reaches the game as sdkcode 1
        // with no user fields.
        sdk.loginLinstener.onFailed("denied");
        assertEquals("{\"os\":\"android\",\"sdkcode\":1,\"callType\":\"login\"}", lastToGame().toString());
    }

    @Test
    public void logoutFromGameOrSdkTellsTheGame() throws Exception {
        // All three routes, from the game, from the SDK's logout and from a user switch, must send
        // this same message.
        String logout = "{\"sdkcode\":0,\"callType\":\"logout\"}";
        call("SDKLogoutNative", "");
        assertEquals(logout, lastToGame().toString());
        // Cleared between routes so lastToGame cannot pick up the previous route's message.
        player.sentToGame.clear();
        sdk.loginOutLinstener.onSuccess();
        assertEquals(logout, lastToGame().toString());
        player.sentToGame.clear();
        sdk.switchUserLinstener.onSuccess(new UserInfo("other", "1", "t"));
        assertEquals(logout, lastToGame().toString());
    }

    @Test
    public void exitDialogFinishesOnlyOnConfirm() {
        call("SDKExitNative", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exit dialog's title, message and cancel text must match these fixed strings.
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Cancel must dismiss the dialog and leave the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // onKeyDown must consume back and open another exit dialog, not the one dismissed above.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, back);
        assertEquals("确定", back.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Only the positive button finishes the activity.
        back.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleDataAndPayReachTheSdkOnlyWhenComplete() throws Exception {
        // roleLevel is an int and the other 16 keys are strings, 17 values in all.
        JSONObject role = new JSONObject().put("roleLevel", 12);
        for (String key : ("serverId serverName roleName roleId roleCreateTime profession professionId gameRoleGender"
                + " gameRolePower vipLevel gameRoleBalance partyName partyId partyRoleName partyRoleId friendlist").split(" ")) {
            role.put(key, key + "-v");
        }
        call("SDKRoleDataNative", role.toString());
        // Every key must reach the SDK; roleLevel 12 must arrive as the string 12, since getString
        // converts the expected value and assertEquals compares with equals.
        assertEquals(17, sdk.roleInfo.values.size());
        for (String key : sdk.roleInfo.values.keySet()) {
            assertEquals(role.getString(key), sdk.roleInfo.values.get(key));
        }
        // Reset by hand so that a role update which never arrives shows as null.
        sdk.roleInfo = null;
        role.remove("friendlist");
        call("SDKRoleDataNative", role.toString());
        // Without friendlist the role data is dropped whole, not passed on in part.
        assertNull(sdk.roleInfo);

        // amount is a string and count an int; with 13 string keys that makes 15 values.
        JSONObject pay = new JSONObject().put("amount", "6.5").put("count", 2);
        for (String key : ("serverId roleId goodsId goodsName cpOrderID goodsdesc extrasParams serverName roleName"
                + " userLevel vipLevel gameRoleBalance partyName").split(" ")) {
            pay.put(key, key + "-v");
        }
        call("SDKPayNative", pay.toString());
        assertEquals(15, sdk.payInfor.values.size());
        // amount must arrive as the double 6.5 and count as the integer 2.
        assertEquals(6.5, sdk.payInfor.values.get("amount"));
        assertEquals(2, sdk.payInfor.values.get("count"));
        // goodsId is passed to the SDK under the key goodsID.
        assertEquals("goodsId-v", sdk.payInfor.values.get("goodsID"));
        assertEquals("partyName-v", sdk.payInfor.values.get("partyName"));
        sdk.payInfor = null;
        pay.remove("partyName");
        call("SDKPayNative", pay.toString());
        // A pay message missing partyName never reaches the SDK.
        assertNull(sdk.payInfor);
    }

    @Test
    public void openUrlAndCopy() {
        call("SDKOpenNativeUrl", "{\"url\":\"https://example.com/a\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Opening a URL starts a view intent carrying the URL as its data.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());

        call("SDKCopyNative", "{\"code\":\"ABC\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the whole message, braces included, not only the code value.
        assertEquals("{\"code\":\"ABC\"}", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void lifecycleReachesSdkAndPlayer() {
        // Only the last three entries recorded during launch are checked.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), sdk.lifecycle.subList(sdk.lifecycle.size() - 3, sdk.lifecycle.size()));
        sdk.lifecycle.clear();
        controller.pause();
        // Pausing the activity pauses the player; stop, restart and resume then unpause it.
        assertTrue(player.paused);
        controller.stop().restart().resume();
        assertFalse(player.paused);
        controller.newIntent(new Intent());
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The expected list has onConfigurationChanged and no second onCreate, so the activity
        // must take the rotation without being recreated.
        controller.configurationChange(landscape);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().destroy();
        // The exact order of every forwarded call since the list was cleared.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onConfigurationChanged", "onRequestPermissionsResult", "onPause", "onStop",
                "onDestroy"), sdk.lifecycle);
    }
}
