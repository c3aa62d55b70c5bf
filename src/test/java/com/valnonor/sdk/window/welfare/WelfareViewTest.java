/*
 * Tests WelfareView under Robolectric against a loopback HTTP server that answers from a per-test
 * copy of stubs/platform-api. The ApiClient base-URL property is set before each activity and view
 * is built. answer rewrites one served JSON file so later requests get new data. await polls a
 * condition while running queued main-looper tasks. The tests then drive tabs, task rows and
 * dialogs. A click's jump target is read back from the Router.EXTRA_TARGET extra of the next
 * started intent.
 */
package com.valnonor.sdk.window.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Router;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformApiServer;

/** WelfareView against the platform API stand-in, serving a copy of stubs/platform-api. */
@RunWith(RobolectricTestRunner.class)
public class WelfareViewTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it after, so answers rewritten or
     * deleted in one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PlatformApiServer server;
    private Activity activity;

    @Before
    public void serve() throws Exception {
        // The path is relative, so the tests must run from the directory holding stubs; copying
        // lets answer() and delete() change files without touching the samples.
        for (File sample : new File("stubs/platform-api").listFiles()) {
            Files.copy(sample.toPath(), new File(folder.getRoot(), sample.getName()).toPath());
        }
        // Port 0 lets the system pick a free port; url() reports the one taken.
        server = new PlatformApiServer(folder.getRoot(), 0);
        // Set before any WelfareView exists, since every view in these tests is created after this
        // point.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        // setup() takes the activity through create, start and resume so that setContentView and
        // clicks behave as on a shown screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The server serves <path>-<query values>.json, so name is that file name without ".json",
     * e.g. "welfareBoss" or "welfare-daily"; Files.write truncates an existing file, replacing the
     * answer for every later request.
     */
    private void answer(String name, String json) throws Exception {
        Files.write(new File(folder.getRoot(), name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Tries up to 200 times, sleeping 25 ms and then running queued main-looper tasks each time,
     * so results posted back to the main thread are seen; after about five seconds the final
     * assertTrue fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The listener overrides nothing; the view counts as open once the first tab's tasks have
     * reached taskAdapter.
     */
    private WelfareView open() throws Exception {
        final WelfareView view = new WelfareView(activity, new OnDataChangeListener() {
        });
        activity.setContentView(view);
        await(() -> view.taskAdapter.getCount() > 0);
        return view;
    }

    /**
     * The caller's condition must hold only after the new tab's data has arrived, e.g. the first
     * task title "月卡签到" for tab 1.
     */
    private void selectTab(final WelfareView view, int index, BooleanSupplier loaded) throws Exception {
        view.typeContainer.getChildAt(index).performClick();
        await(loaded);
    }

    private void clickTask(WelfareView view, int position) {
        // Builds a new row from the adapter, with the "lv" list as parent and no view to reuse,
        // and clicks that row; idling afterwards lets a dialog or activity start that the click
        // posts happen before the caller checks.
        view.taskAdapter.getView(position, null, (ViewGroup) view.findView("lv")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog clickDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Acts on the most recently shown dialog, with the button id looked up by name through
        // MResource; the dialog is returned so callers can check that it closed.
        dialog.findViewById(MResource.getId(activity, button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private int jumped() {
        // getNextStartedActivity removes the intent it returns, so each call reports one start at
        // most, and -1 means nothing was started since the last call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? -1 : intent.getIntExtra(Router.EXTRA_TARGET, -1);
    }

    @Test
    public void opensWithTabsAndTheFirstTypesTasks() throws Exception {
        WelfareView view = open();
        assertEquals(3, view.typeContainer.getChildCount());
        TextView first = (TextView) view.typeContainer.getChildAt(0);
        assertEquals("每日任务", first.getText());
        assertTrue(first.isSelected());
        assertFalse(view.typeContainer.getChildAt(1).isSelected());
        // The first tab's left margin is 12 dp converted to pixels by Router.dip2px, so the
        // expected value follows the emulated screen density.
        assertEquals(Router.dip2px(activity, 12), ((LinearLayout.LayoutParams) first.getLayoutParams()).leftMargin);
        assertEquals(3, view.taskAdapter.getCount());
        assertEquals(View.VISIBLE, view.findView("flb_lin").getVisibility());
        assertEquals("120福利币", ((TextView) view.findView("tv_flb")).getText());
    }

    @Test
    public void tabsSwitchBetweenTaskAndRewardLists() throws Exception {
        final WelfareView view = open();
        selectTab(view, 1, () -> view.taskAdapter.getItem(0).getTit().equals("月卡签到"));
        assertTrue(view.typeContainer.getChildAt(1).isSelected());
        assertFalse(view.typeContainer.getChildAt(0).isSelected());
        // A key of exactly "0福利币" hides the balance row.
        assertEquals(View.GONE, view.findView("flb_lin").getVisibility());
        assertEquals("0福利币", ((TextView) view.findView("tv_flb")).getText());

        // Tab 2 shows fr_boss in place of fr_task and fills rewardAdapter, not taskAdapter; the
        // sample answer gives two rewards.
        selectTab(view, 2, () -> view.rewardAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, view.findView("fr_boss").getVisibility());
        assertEquals(View.GONE, view.findView("fr_task").getVisibility());
        assertEquals(View.GONE, view.findView("flb_lin").getVisibility());

        // Reselecting the already selected tab loads again: after this answer rewardAdapter drops
        // to zero items.
        answer("welfareBoss", "{\"a\":\"0\",\"b\":\"无\"}");
        selectTab(view, 2, () -> view.rewardAdapter.getCount() == 0);

        // Going back to tab 0 restores fr_task and the balance row.
        selectTab(view, 0, () -> view.findView("flb_lin").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findView("fr_boss").getVisibility());
        assertEquals(View.VISIBLE, view.findView("fr_task").getVisibility());
    }

    @Test
    public void failedLoadsAndRefusedTypes() throws Exception {
        // Only the daily task list is broken: types still give three tabs, while the task list
        // stays empty and a toast appears.
        answer("welfare-daily", "not json");
        final WelfareView broken = new WelfareView(activity, null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(3, broken.typeContainer.getChildCount());
        assertEquals(0, broken.taskAdapter.getCount());
        // Clearing the toast record makes the next await wait for a toast raised by the next view
        // only.
        ShadowToast.reset();

        // With this taskTypes answer, the toast shows the answer's "b" text.
        answer("taskTypes", "{\"a\":\"0\",\"b\":\"活动未开启\"}");
        new WelfareView(activity, null);
        await(() -> "活动未开启".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        // With the file gone the server answers 404: the view shows the network-error toast,
        // builds no tabs, and tv_get then opens no dialog.
        new File(folder.getRoot(), "taskTypes.json").delete();
        final WelfareView failed = new WelfareView(activity, null);
        await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, failed.typeContainer.getChildCount());
        failed.findView("tv_get").performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void taskClicksJumpByTypeAndStatus() throws Exception {
        final WelfareView view = open();
        // On tab 0, row 0 jumps to 12 only after the dialog is confirmed, row 1 jumps to 6 at
        // once, and row 2 starts nothing.
        clickTask(view, 0);
        clickDialog("tv_confirm");
        assertEquals(12, jumped());
        clickTask(view, 1);
        assertEquals(6, jumped());
        clickTask(view, 2);
        assertEquals(-1, jumped());

        selectTab(view, 1, () -> view.taskAdapter.getItem(0).getTit().equals("月卡签到"));
        // On tab 1, row 0 starts nothing until confirmed (then 49), while row 1 jumps to 6
        // directly.
        clickTask(view, 0);
        assertEquals(-1, jumped());
        clickDialog("tv_confirm");
        assertEquals(49, jumped());
        clickTask(view, 1);
        assertEquals(6, jumped());
    }

    @Test
    public void getButtonAsksBeforeJumping() throws Exception {
        final WelfareView view = open();
        view.findView("tv_get").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否要返回星云乐园进行领取奖励",
                ((TextView) dialog.findViewById(MResource.getId(activity, "tv_title"))).getText());
        assertEquals("否", ((TextView) dialog.findViewById(MResource.getId(activity, "tv_cancel"))).getText());
        // Cancel closes the dialog and starts nothing.
        clickDialog("tv_cancel");
        assertFalse(dialog.isShowing());
        assertEquals(-1, jumped());

        view.findView("tv_get").performClick();
        // Confirm closes the dialog and jumps to 12 on tab 0; after switching to tab 1 the same
        // button jumps to 49, so the target follows the selected tab.
        assertFalse(clickDialog("tv_confirm").isShowing());
        assertEquals(12, jumped());

        selectTab(view, 1, () -> view.taskAdapter.getItem(0).getTit().equals("月卡签到"));
        view.findView("tv_get").performClick();
        clickDialog("tv_confirm");
        assertEquals(49, jumped());
    }
}
