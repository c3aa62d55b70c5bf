/*
 * Builds a welfare panel that shows task-type tabs and, for the selected tab, either a task list
 * or a reward list, and routes taps on tasks and on the get button to confirm dialogs or Router
 * jumps. The constructor wires click handlers and adapters, then calls loadTaskTypes, which on
 * success builds a TaskTypeTabs, adds its tab views to the container and loads data for index 0.
 * Tab clicks update the shared selectedIndex, switch between the boss and task frames and call
 * loadData. Its callbacks fill rewardAdapter for the "boss" type, or taskAdapter and the coin
 * label for every other type.
 */
package com.valnonor.sdk.window.welfare;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.RewardAdapter;
import com.valnonor.sdk.adapter.TaskAdapter;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.TaskTypeResult;
import com.valnonor.sdk.domain.WelfareBossResult;
import com.valnonor.sdk.domain.WelfareResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.ui.ConfirmDialog;
import com.valnonor.sdk.ui.ConfirmDialogBuilder;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.ResultCallback;
import com.valnonor.sdk.util.Router;

import java.util.ArrayList;
import java.util.List;

public class WelfareView extends BaseView {
    /**
     * Null until loadTaskTypes succeeds; afterwards it holds the tab views and type data, indexed
     * in parallel.
     */
    public TaskTypeTabs typeTabs;
    /**
     * Index into typeTabs of the tab whose data is shown; only a tab click changes it, so it
     * starts on the first type.
     */
    public int selectedIndex = 0;
    public OnDataChangeListener listener;
    /**
     * Receives one tab view per loaded type, in the order the types arrive.
     */
    public LinearLayout typeContainer;
    public TaskAdapter taskAdapter;
    public RewardAdapter rewardAdapter;

    /**
     * The layout must provide views named tv_get, lin_type, lv and lv1. Both adapters are assigned
     * before loadTaskTypes starts, so its asynchronous callbacks find them set.
     */
    public WelfareView(final Activity activity, OnDataChangeListener listener) {
        super(activity);
        this.listener = listener;

        findView("tv_get").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "monthly" type jumps to a different target than all other types. The dialog
                // is dismissed after jumping. Until the task types have loaded, the click does
                // nothing.
                if(typeTabs == null){
                    return;
                }
                if(typeTabs.getType(selectedIndex).getType().equals("monthly")){
                    new ConfirmDialogBuilder(activity)
                            .setTitle("是否要返回星云乐园进行领取奖励")
                            .setContent("")
                            .setConfirmText("是")
                            .setCancelText("否")
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(ConfirmDialog confirmDialog, View v) {
                                    Router.jump(activity, 49);
                                    confirmDialog.dismiss();
                                }
                            })
                            .show();
                }else {
                    new ConfirmDialogBuilder(activity)
                            .setTitle("是否要返回星云乐园进行领取奖励")
                            .setContent("")
                            .setConfirmText("是")
                            .setCancelText("否")
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(ConfirmDialog confirmDialog, View v) {
                                    Router.jump(activity, 12);
                                    confirmDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });


        typeContainer = (LinearLayout) findView("lin_type");

        taskAdapter = new TaskAdapter();
        ListView listView = (ListView) findView("lv");
        ((ListView) findView("lv1")).setAdapter(rewardAdapter = new RewardAdapter());
        // typeTabs is read without a null check here. This holds because the task list has items
        // only after loadData fills it, and loadData runs only once the types have loaded.
        taskAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, View v, int position) {
                if(typeTabs.getType(selectedIndex).getType().equals("monthly")){
                    // Status 1 opens the same confirm dialog as the get button. For monthly, any
                    // other status jumps directly to target 6.
                    if(taskAdapter.getItem(position).getStatus() == 1){
                        new ConfirmDialogBuilder(activity)
                                .setTitle("是否要返回星云乐园进行领取奖励")
                                .setConfirmText("是")
                                .setCancelText("否")
                                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(ConfirmDialog confirmDialog, View v) {
                                        Router.jump(activity, 49);
                                    }
                                })
                                .show();
                    }else {
                        Router.jump(activity, 6);
                    }
                }else {
                    if(taskAdapter.getItem(position).getStatus() == 1){
                        new ConfirmDialogBuilder(activity)
                                .setTitle("是否要返回星云乐园进行领取奖励")
                                .setConfirmText("是")
                                .setCancelText("否")
                                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(ConfirmDialog confirmDialog, View v) {
                                        Router.jump(activity, 12);
                                    }
                                })
                                .show();
                    }else {
                        // For non-monthly types, a status other than 1 jumps only when the
                        // subtitle matches this fixed text; otherwise the tap does nothing.
                        if(taskAdapter.getItem(position).getSubTit().equals("盒子内游戏详情页参与")){
                            Router.jump(activity, 6);
                        }
                    }
                }
            }
        });
        listView.setAdapter(taskAdapter);

        loadTaskTypes();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_welfare_view";
    }

    /**
     * boss chooses both the endpoint and the list that gets filled, and callers pass whether the
     * selected type is "boss". The non-boss branch reads typeTabs, so it needs the types to have
     * loaded.
     */
    public final void loadData(boolean boss) {
        if(boss){
            ApiClient.getInstance().getWelfareBoss(new ResultCallback<WelfareBossResult>() {
                @Override
                public void onSuccess(WelfareBossResult result) {
                    // The coin row is hidden for the boss view whatever the result status is.
                    findView("flb_lin").setVisibility(View.GONE);
                    // Status "1" shows the returned rewards; any other status clears the list by
                    // passing null to setData.
                    if(result.getA().equals("1")){
                        rewardAdapter.setData(result.getC());
                    }else {
                        rewardAdapter.setData(null);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    handleError(e);
                }
            });
        }else {
            // The selected type string is sent as the request's type. selectedIndex is read when
            // the request starts, not when it returns.
            ApiClient.getInstance().getWelfare(typeTabs.getType(selectedIndex).getType(), new ResultCallback<WelfareResult>() {
                @Override
                public void onSuccess(WelfareResult result) {
                    // The row is hidden only when the key equals this exact zero-coin label. Any
                    // other key text shows the row and goes into tv_flb.
                    if(result.getC().getKey().equals("0福利币")){
                        findView("flb_lin").setVisibility(View.GONE);
                    }else {
                        findView("flb_lin").setVisibility(View.VISIBLE);
                    }

                    // The label is set even when the row is hidden.
                    setText("tv_flb", result.getC().getKey());
                    taskAdapter.setData(result.getC().getTaskList());
                }

                @Override
                public void onFailure(Exception e) {
                    handleError(e);
                }
            });
        }
    }

    /**
     * The constructor calls this. Tabs are appended to typeContainer without clearing it. On a
     * status other than "1", the server message is shown as a toast and typeTabs stays null.
     */
    public final void loadTaskTypes() {
        ApiClient.getInstance().getTaskTypes(new ResultCallback<TaskTypeResult>() {
            @Override
            public void onSuccess(TaskTypeResult result) {
                if (result.getA().equals("1")) {
                    // typeTabs stays null until this call succeeds with status "1". The task
                    // click handler and loadData read it, so they rely on the types having loaded.
                    typeTabs = new TaskTypeTabs(result.getC(), activity);

                    for (int i = 0; i < result.getC().size(); i++) {
                        final int tabIndex = i;
                        // Tab views come from TaskTypeTabs in the same order as result.getC(), so
                        // index i here matches getType(i).
                        final TextView tabView = typeTabs.getTabView(i);
                        typeContainer.addView(tabView);

                        // Reading the params works only after addView. The tab is inflated without
                        // a parent, and LinearLayout.addView gives it LinearLayout.LayoutParams,
                        // which the cast needs.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Every tab, including the first, gets a 12dp left margin converted to
                        // pixels.
                        params.leftMargin = Router.dip2px(activity, 12.0F);
                        tabView.setLayoutParams(params);
                        // This runs on each pass but always selects tab 0, so after the loop the
                        // first tab is highlighted to match the initial selectedIndex of 0.
                        typeTabs.selectTab(0);

                        // tabIndex is a final copy made on each pass, so each listener keeps its
                        // own tab. For example, clicking the third tab sets selectedIndex to 2.
                        tabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedIndex = tabIndex;
                                typeTabs.selectTab(tabIndex);
                                // The two frames are shown exclusively: "boss" shows fr_boss and
                                // hides fr_task, and any other type does the reverse.
                                findView("fr_boss").setVisibility(typeTabs.getType(selectedIndex).getType().equals("boss") ? View.VISIBLE : View.GONE);
                                findView("fr_task").setVisibility(typeTabs.getType(selectedIndex).getType().equals("boss") ? View.GONE : View.VISIBLE);
                                loadData(typeTabs.getType(selectedIndex).getType().equals("boss"));
                            }
                        });
                    }

                    // The first load uses selectedIndex, which starts at 0. This assumes the
                    // result holds at least one type, since getType(0) reads types.get(0).
                    loadData(typeTabs.getType(selectedIndex).getType().equals("boss"));
                } else {
                    // No tabs are built on this path, so the get button stays inert.
                    Toast.makeText(activity, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * Holds parallel lists: the types from the server, and one inflated TextView per type at the
     * same index.
     */
    public class TaskTypeTabs {
        public List<TaskTypeResult.CData> types;
        public List<TextView> tabViews;
        public Context context;

        public TaskTypeTabs(List<TaskTypeResult.CData> types, Context context) {
            this.types = types;
            this.context = context;

            buildTabs();
        }

        /**
         * 构建选项卡视图
         */
        public final void buildTabs() {
            // The list is rebuilt on every call, so earlier tab views are dropped from it.
            tabViews = new ArrayList<>();

            for (int i = 0; i < types.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the view has no layout params until it is added to a
                // container.
                TextView view = (TextView) inflater.inflate(MResource.getLayoutId(context, "valnonor_type_text"),
                        null, false);
                view.setText(types.get(i).getTitle());
                tabViews.add(view);
            }
        }

        /**
         * 选中选项卡
         */
        public void selectTab(int index) {
            for (int i = 0; i < tabViews.size(); i++) {
                // Exactly one tab is marked selected when index is in range; an index outside
                // 0..size-1 clears every tab.
                tabViews.get(i).setSelected(i == index);
            }
        }

        /**
         * 获取选项卡视图
         */
        public TextView getTabView(int index) {
            // As List.get does, this throws IndexOutOfBoundsException for an index outside the
            // list.
            return tabViews.get(index);
        }

        /**
         * 获取分类项
         */
        public TaskTypeResult.CData getType(int index) {
            return types.get(index);
        }
    }
}
