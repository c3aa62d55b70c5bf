/*
 * run picks one of two modes from system properties. The calls mode launches the app as AppTest
 * does and plays the file line by line: blank and # lines are skipped, named ! commands press
 * back, pause, resume or fire SDK listener events, other ! lines click a dialog button by its
 * text, and the rest are game calls. After each line it drains the main looper and prints what
 * changed: messages to the game, a new dialog, a started activity, the clipboard, the loading
 * image, a toast, pausing and finishing. The welfare mode opens WelfareView, walks its tabs and
 * prints each tab's balance and lists.
 */
package com.beldatra.wan335;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sum.wsdk.WanSplashActivity;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.UserInfo;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.window.welfare.WelfareView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformApiServer;

/**
 * The device's part under Robolectric: -Dcalls=FILE plays the game's side of the app, -Dwelfare=FOLDER
 * opens WelfareView against the platform API stand-in serving FOLDER. README.md tells the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // The welfare mode wins when both properties are set; the calls file is then never read.
        if (System.getProperty("welfare") != null) {
            openWelfare(new File(System.getProperty("welfare")));
            return;
        }
        ActivityController<? extends Activity> controller = launch();
        Activity main = controller.get();
        WsdkManger sdk = WsdkManger.getInstance(main);
        EgretNativeAndroid player = EgretNativeAndroid.current;
        System.out.println("started " + main.getClass().getSimpleName() + ", player at " + player.url);
        // Noted so the loading image's removal is reported once, when it happens.
        boolean loading = player.getRootFrameLayout().getChildCount() > 0;
        System.out.println("loading image shown: " + loading);
        CharSequence copied = null;
        // -Dcalls is required in this mode; without it new File throws NullPointerException.
        for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Captured before the line runs; a different latest dialog afterwards means a new one
            // opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            boolean paused = player.paused;
            switch (line) {
                case "!back":
                    main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
                case "!pause":
                    controller.pause();
                    break;
                case "!resume":
                    controller.resume();
                    break;
                case "!sdk-login-failed":
                    sdk.loginLinstener.onFailed("refused");
                    break;
                case "!sdk-logout":
                    sdk.loginOutLinstener.onSuccess();
                    break;
                case "!sdk-switch-user":
                    sdk.switchUserLinstener.onSuccess(new UserInfo("guest", "0", "switched"));
                    break;
                default:
                    // Any other line starting with ! clicks the current dialog's positive or
                    // negative button whose text follows the !, so a dialog must already have been
                    // shown.
                    if (line.startsWith("!")) {
                        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                            Button button = dialog.getButton(which);
                            if (button.getText().toString().equals(line.substring(1))) {
                                button.performClick();
                            }
                        }
                    } else {
                        // Splits at the first space: SDKCopyNative {"code":"ABC"} calls
                        // SDKCopyNative with the JSON as message, and a line without a space sends
                        // an empty message.
                        int space = line.indexOf(' ');
                        String name = space < 0 ? line : line.substring(0, space);
                        if (!player.callFromGame(name, space < 0 ? "" : line.substring(space + 1))) {
                            System.out.println("  nothing registered under " + name);
                        }
                    }
            }
            // Drains the main looper so every posted reply exists before printing.
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] sent : player.sentToGame) {
                // Only callJSNativeFunc messages are Base64; GetNativeInfo and any others print as
                // sent.
                String message = sent[0].equals("callJSNativeFunc")
                        ? new String(Base64.decode(sent[1], Base64.DEFAULT), StandardCharsets.UTF_8) : sent[1];
                System.out.println("  to game " + sent[0] + ": " + message);
            }
            // Cleared so each line prints only the messages it caused.
            player.sentToGame.clear();
            if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null) {
                AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("  dialog: " + shadowOf(shown).getTitle() + " / " + shadowOf(shown).getMessage());
            }
            // getNextStartedActivity removes the intent it returns, so each start prints once.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) {
                System.out.println("  started: " + started.getAction() + " " + started.getData());
            }
            ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
            // Compared with the last text printed, which starts as null, so the first clip prints
            // and an unchanged clip is not printed again.
            if (clipboard.hasPrimaryClip() && !clipboard.getPrimaryClip().getItemAt(0).getText().equals(copied)) {
                copied = clipboard.getPrimaryClip().getItemAt(0).getText();
                System.out.println("  clipboard: " + copied);
            }
            // Printed once, when the root layout first has no children.
            if (loading && player.getRootFrameLayout().getChildCount() == 0) {
                loading = false;
                System.out.println("  loading image removed");
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                // Reset so the next line reports only a toast of its own.
                ShadowToast.reset();
            }
            if (player.paused != paused) {
                System.out.println("  player paused: " + player.paused);
            }
            // Not latched: once the activity is finishing, every later line prints this again.
            if (main.isFinishing()) {
                System.out.println("  activity finishing");
            }
        }
    }

    /** Launches the app from its launcher activity and returns the activity the splash hands over to. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // The launcher intent starts the splash; after SPLASH_MILLIS the intent the splash sent
        // builds the next activity, so the splash must have started one by then.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WanSplashActivity.SPLASH_MILLIS));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, because the activity class is loaded from that name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void openWelfare(File folder) throws Exception {
        // server.url() becomes ApiClient's base before WelfareView exists, and get reads that
        // property on every request.
        PlatformApiServer server = new PlatformApiServer(folder, 0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        // A plain activity hosts the view, which gets an empty listener.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WelfareView view = new WelfareView(activity, new OnDataChangeListener() {
        });
        activity.setContentView(view);
        settle();
        // Runs at least one pass even with no tabs; the first pass prints the view as opened, and
        // each later pass clicks one tab and waits for its answers.
        for (int tab = 0; tab < Math.max(1, view.typeContainer.getChildCount()); tab++) {
            if (tab > 0) {
                view.typeContainer.getChildAt(tab).performClick();
                settle();
            }
            StringBuilder tabs = new StringBuilder("tabs:");
            for (int i = 0; i < view.typeContainer.getChildCount(); i++) {
                TextView tabView = (TextView) view.typeContainer.getChildAt(i);
                // The selected tab is marked after its text.
                tabs.append(' ').append(tabView.getText()).append(tabView.isSelected() ? "[selected]" : "");
            }
            System.out.println(tabs);
            if (view.findView("flb_lin").getVisibility() == View.VISIBLE) {
                System.out.println("  balance: " + ((TextView) view.findView("tv_flb")).getText());
            }
            // Tasks come from lv inside fr_task and rewards from lv1 inside fr_boss.
            printList(view, "fr_task", "lv", "task");
            printList(view, "fr_boss", "lv1", "reward");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Stops the server once everything has been printed.
        server.stop();
    }

    private static void printList(WelfareView view, String frame, String list, String label) {
        // A hidden frame prints nothing.
        if (view.findView(frame).getVisibility() != View.VISIBLE) {
            return;
        }
        ListView listView = (ListView) view.findView(list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, whose first two children
            // are read as title and content.
            ViewGroup row = (ViewGroup) listView.getAdapter().getView(i, null, listView);
            System.out.println("  " + label + ": " + ((TextView) row.getChildAt(0)).getText()
                    + " / " + ((TextView) row.getChildAt(1)).getText());
        }
    }

    /** Lets the API answers arrive and their callbacks run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give the background requests about one second; an answer arriving
        // later is not seen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
