/*
 * Shows the signed-in user's task list fetched over HTTP, opens TimeActivity to edit a tapped task
 * or add a new one, and deletes a long-pressed task after confirmation. Network work runs on
 * ThreadPoolUtils through two Runnable fields. They replace or edit the shared list field and post
 * integer codes to handler, which makes every view change on the main thread. The isFirst flag
 * decides whether a finished load builds a new adapter or refreshes the existing one.
 * ActivityResume must run before any other method, because it sets the layout and initView fills
 * userP, xList and loadRl.
 */
package com.yz.rc.task.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.http.HttpDeleteTask;
import com.yz.rc.device.http.HttpGetTask;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.device.ui.RefreshableView;
import com.yz.rc.ui.XListView;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理界面
 */
public class TaskActivity extends Activity implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, XListView.IXListViewListener {
    /**
     * Loading overlay, hidden when the first load finishes; backOnScreen makes it visible again.
     */
    private RelativeLayout loadRl;
    // popupWindow选择
    private PopupWindow pop;
    private LinearLayout dingshiLy;
    private LinearLayout shijianduanLy;
    // 任务列表
    private XListView xList;
    private MyListView myLv;
    private ListView lv;
    private TaskLvAdapter adapter;
    // 任务列表数据
    private List<Task> list;
    // 选中的任务
    private Task currTask;
    private CustomDialog dialog;
    RefreshableView refreshableView;

    private DBManager dbManager;
    private UserPreference userP;

    private LinearLayout noinfoLy;
    private View taskView;

    // 用来判断是否是第一次进入，初始为0，第一次加载完设为1
    private String isFirst = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreate sets no content view, so the layout and the first load happen here; resetting
     * isFirst makes the next message 1 build a fresh TaskLvAdapter instead of updating the old
     * one.
     */
    public void ActivityResume() {
        setContentView(R.layout.task_page_1);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 重置isFirst为0，重新加载此界面初始化数据
        isFirst = "0";
        initView();
    }

    public void ActivityStop() {
    }

    // 添加任务
    public void addTask() {
        // 在时间设置界面判断是底部添加还是任务条目的点击
        // 0是条目点击跳过来的 1为底部添加按钮
        userP.setTaskFlag("1");
        // Unlike onItemClick, no task data is attached, so TimeActivity gets only the flag set
        // above.
        Intent intent = new Intent(getApplicationContext(), TimeActivity.class);
        startActivity(intent);
        MainActivity.getInstance().startAnimFinish();
    }

    /**
     * Clears the rows before reloading so stale tasks are not shown; adapter exists only after the
     * first message 1, so this must follow a completed first load.
     */
    public void backOnScreen() {
        xList.setVisibility(View.INVISIBLE);
        loadRl.setVisibility(View.VISIBLE);
        // 清空任务列表数据
        list.clear();
        adapter.setlist(list);
        adapter.notifyDataSetChanged();
        // isFirst is already "1" here, so the resulting message 1 takes the handler's refresh
        // branch rather than calling initList.
        ThreadPoolUtils.execute(runnable);
    }

    // 初始化控件
    private void initView() {
        // userP must be set before the runnable starts, because the loader reads the user id and
        // token from it.
        userP = UserPreference.initInstance(getApplicationContext());
        userP.setIsFirstPageAgain("1");
        dbManager = new DBManager(this);
        xList = (XListView) findViewById(R.id.xListView);
        xList.setXListViewListener(this);
        loadRl = (RelativeLayout) super.findViewById(R.id.load_rl);

        // First load; its message 1 arrives while isFirst is still "0".
        ThreadPoolUtils.execute(runnable);
    }

    // 重新获取任务列表
    public void regetData() {
        ThreadPoolUtils.execute(runnable);
    }

    /**
     * Listeners are attached only when the first task is not flagged with error "1"; an empty list
     * gets a transparent selector, and later reloads never remove listeners already set.
     */
    private void initList() {
        adapter = new TaskLvAdapter(this, list, 0);
        xList.setAdapter(adapter);

        if (list.size() > 0) {
            if (!"1".equals(list.get(0).getIsErrData())) {
                xList.setOnItemClickListener(this);
                xList.setOnItemLongClickListener(this);
            }
        } else {
            xList.setSelector(R.color.transparent);
        }
    }

    // 删除确认对话框初始化
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(getResources().getString(R.string.task_del_content));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 弹出进度对话框
                TaskActivity.this.dialog = new CustomDialog(TaskActivity.this, R.style.AskDialogStyle,
                        CustomDialog.AlertType.DIALOG_DELETE);
                TaskActivity.this.dialog.show();
                // 删除任务
                ThreadPoolUtils.execute(deleteRunnable);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialoginterface, int i) {

            }
        });

        builder.show();
    }

    // popupWindow消失事件
    @Override
    public void onDismiss() {
        MainActivity.getInstance().changeBgCommon();
    }

    // 长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Adapter positions run one ahead of list indices, so position 1 selects list.get(0).
        currTask = list.get(arg2 - 1);

        deleteDialog();

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Same guard as initList, so error rows that still receive clicks do not open the editor.
        if (list.size() > 0 && !"1".equals(list.get(0).getIsErrData())) {
            // 在时间设置界面判断是底部添加还是任务条目的点击
            // 0是条目点击跳过来的 1为底部添加按钮
            userP.setTaskFlag("0");
            currTask = list.get(arg2 - 1);
            Intent intent = new Intent(getApplicationContext(), TimeActivity.class);
            // This local list hides the field; its 16 values are positional, for example index 0
            // is the type, 13 the task id and 15 the interval, so reordering the adds changes what
            // each index carries.
            List<String> list = new ArrayList<String>();
            list.add(currTask.getType());
            list.add(currTask.getTaskName());
            list.add(currTask.getObject());
            list.add(currTask.getState());
            list.add(currTask.getTaskTime());
            list.add(currTask.getStartTime());
            list.add(currTask.getEndTime());
            list.add(currTask.getRepeatType());
            list.add(currTask.getMinutes());
            list.add(currTask.getRepeatDate());
            list.add(currTask.getTimeZone());
            list.add(currTask.getTimeZoneDesc());
            list.add(currTask.getRepeatTime());
            list.add(currTask.getTaskId());
            list.add(currTask.getCreateTime());
            list.add(currTask.getInterval());
            // The cast holds because the list was built as an ArrayList.
            intent.putStringArrayListExtra("currTask", (ArrayList<String>) list);
            startActivity(intent);
            // 进入动画
            MainActivity.getInstance().startAnim();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, but false is returned in every case, so the key is never
        // reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 回退事件
            finish();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same loader; the handler's refresh branch then calls
        // stopRefresh.
        ThreadPoolUtils.execute(runnable);
    }

    /**
     * Nothing is loaded in pages, so this callback does nothing.
     */
    @Override
    public void onLoadMore() {

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on a pool thread and replaces the list field entirely; the handler later
                // reads the new object on the main thread.
                list = new HttpGetTask(getApplicationContext()).getTaskList(userP.getUserId(), "",
                        userP.getUserToken());
                Thread.sleep(300);
                if (list == null && "".equals(list)) {
                    handler.sendEmptyMessage(1);
                } else if (list.size() > 0) {
                    // Error flag "1" posts 5 and "2" posts 13, each followed by 1, so every branch
                    // ends with message 1 and the list view is refreshed whatever the outcome.
                    if ("1".equals(list.get(0).getIsErrData())) {
                        handler.sendEmptyMessage(5);
                        handler.sendEmptyMessage(1);
                    } else if ("2".equals(list.get(0).getIsErrData())) {
                        handler.sendEmptyMessage(13);
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                // An empty list lets the handler call list.size() safely; message 1 is posted
                // before the network error toast (6).
                list = new ArrayList<Task>();
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(6);
                // Restores the interrupt status in case the exception came from the sleep.
                Thread.currentThread().interrupt();
            }
        }
    };

    Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Uses the sn and task id of the task selected by onItemLongClick.
                String result = new HttpDeleteTask(getApplicationContext()).change(userP.getUserId(),
                        currTask.getSn(), currTask.getTaskId(), userP.getUserToken());
                if (result != null && !"".equals(result)) {
                    // Result "1" removes currTask through List.remove(Object), which matches by
                    // equals, then posts 3; "18" and "2" post 5; any other value, null or empty
                    // posts 4.
                    if ("1".equals(result)) {
                        list.remove(currTask);
                        handler.sendEmptyMessage(3);
                    } else if ("18".equals(result)) {
                        handler.sendEmptyMessage(5);
                    } else if ("2".equals(result)) {
                        handler.sendEmptyMessage(5);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                // An exception here posts message 4, which closes the progress dialog opened in
                // deleteDialog and shows the failure toast.
                handler.sendEmptyMessage(4);
                Thread.currentThread().interrupt();
            }
        }
    };

    /**
     * Created in a field initializer, so it binds to the main thread's Looper and runs every UI
     * update posted by the runnables.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // First completed load: hide the overlay and build the adapter once.
                if ("0".equals(isFirst)) {// 如果第一次加载
                    loadRl.setVisibility(View.GONE);
                    initList();
                    isFirst = "1";// 初始为0，加载完成设为1
                } else {
                    // Later loads reuse the adapter and attach listeners only if the new data
                    // allows it.
                    if (list.size() > 0) {
                        if (!"1".equals(list.get(0).getIsErrData())) {
                            xList.setOnItemClickListener(TaskActivity.this);
                            xList.setOnItemLongClickListener(TaskActivity.this);
                        }
                    } else {
                        xList.setSelector(R.color.transparent);
                    }
                    adapter.setlist(list);
                    adapter.notifyDataSetChanged();
                    xList.stopRefresh();
                }
                break;
            case 2:
                loadRl.setVisibility(View.GONE);
                noinfoLy.setVisibility(View.VISIBLE);
                initList();
                break;
            // Successful delete: the list was already changed on the worker thread, so the adapter
            // is only pointed at it and redrawn.
            case 3:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.to1), 2000)
                        .show();
                dialog.dismiss();
                adapter.setlist(list);
                adapter.notifyDataSetChanged();
                break;
            case 4:
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.to2), 2000)
                        .show();
                break;
            // Cases 5 and 13 are handled the same way: a toast, then an OtherLoginHandler built on
            // this activity.
            case 5:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.to5), 2000)
                        .show();
                // 处理重复在线跟登陆超時
                new OtherLoginHandler(TaskActivity.this);
                break;
            case 6:// 网络有异常
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.to6), 2000)
                        .show();
                break;
            case 7:
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.to8), 2000)
                        .show();
                break;
            case 13:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.to5), 2000)
                        .show();
                // 处理重复在线跟登陆超時
                new OtherLoginHandler(TaskActivity.this);
                break;
            }
            super.handleMessage(msg);
        }
    };
}
