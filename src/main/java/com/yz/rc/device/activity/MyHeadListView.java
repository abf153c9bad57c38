/*
 * Builds a ListView with a fixed, non-selectable header. The header is inflated from
 * single_device_lv_head when the view is constructed, and its text views, toggles and layouts are
 * exposed through getters so callers can fill and wire them. Both constructors call init with the
 * application context. init inflates the header, applies FontType to the cost and energy values,
 * measures the header and attaches it. changeHeadView later removes the header by posting a
 * message to an inner Handler. A refresh listener can be registered, and a numeric state field is
 * set to DONE by init and by onRefreshComplete.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yz.rc.device.util.FontType;
import com.yz.uh.R;

/**
 * Each getter returns the live widget that init found inside the header, so changes made through
 * it appear in the list immediately.
 */
public class MyHeadListView extends ListView {

    private static final String TAG = "listview";

    /**
     * Values for state. PULL_To_REFRESH is also the Handler message code that removes the header.
     */
    private static final int RELEASE_To_REFRESH = 0;

    private static final int PULL_To_REFRESH = 1;

    private static final int REFRESHING = 2;

    private static final int DONE = 3;

    /**
     * 松开后静止，正在加载状态
     */
    private static final int LOADING = 4;

    // 实际的padding的距离与界面上偏移距离的比例
    private final static int RATIO = 3;

    /*** 显示消费数据总和的控件 */
    private TextView mTvSum = null;

    /**
     * Holds the application context passed from the constructors; setCurrencyUnit loads its format
     * string through it.
     */
    private Context mContext = null;

    private LayoutInflater inflater;
    private LinearLayout headView;

    private LinearLayout ecostLy;

    private LinearLayout skipLy;
    private LinearLayout charLy;
    private LinearLayout bottomLy;
    private TextView nodataTv;
    private TextView offlineTv;
    private TextView tipsTextview;
    private TextView lastUpdatedTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean isRecored;

    /**
     * Natural header size, recorded once by measureView in init before the header is attached.
     */
    private int headContentWidth;
    private int headContentHeight;

    private int startY;
    private int firstItemIndex;

    /**
     * Holds one of the five state constants; both init and onRefreshComplete set it to DONE.
     */
    private int state;

    private boolean isBack;

    private OnRefreshListener refreshListener;

    /**
     * Stays false until setonRefreshListener is called.
     */
    private boolean isRefreshable;

    private LinearLayout setLy;

    private RelativeLayout guoshiRl;
    private TextView guoshiTv;

    private ToggleButton guoshiSwitchView;

    private RelativeLayout beforeTaskRl;
    private TextView beforeTaskTv;
    private ToggleButton beforeTaskSwitchView;

    private RelativeLayout afterTaskRl;
    private TextView afterTaskTv;
    private ToggleButton afterTaskSwitchView;

    private TextView taskTv;

    private RelativeLayout addRl;

    /**
     * Must run exactly once, from a constructor. Until it does, every header getter returns null
     * and setCurrencyUnit cannot work, because mContext and mTvSum are still unset.
     */
    private void init(Context context) {
        mContext = context;
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so headView has no layout params yet; measureView supplies
        // defaults for that case.
        headView = (LinearLayout) inflater.inflate(
                R.layout.single_device_lv_head, null);
        ecostLy = (LinearLayout) headView.findViewById(R.id.ecost_ly);
        skipLy = (LinearLayout) headView.findViewById(R.id.skip_ly);
        charLy = (LinearLayout) headView.findViewById(R.id.chart_ly);
        bottomLy = (LinearLayout) headView.findViewById(R.id.bottom_ly);

        mTvSum = (TextView) headView.findViewById(R.id.single_device_tv_sum);
        nodataTv = (TextView) headView.findViewById(R.id.nodata_tv);
        offlineTv = (TextView) headView.findViewById(R.id.offline_tv);
        costTv = (TextView) headView.findViewById(R.id.cost_tv);
        // Only the cost and energy values get the FontType styling; the other header text keeps
        // the font from the layout.
        FontType costTyper = new FontType(context, costTv);
        costTyper.setTextType();
        energyTv = (TextView) headView.findViewById(R.id.energy_tv);
        FontType typer = new FontType(context, energyTv);
        typer.setTextType();
        danweiTv = (TextView) headView.findViewById(R.id.danwei_tv);
        dateTv = (TextView) headView.findViewById(R.id.date_tv);

        setLy = (LinearLayout) headView.findViewById(R.id.setLy);

        guoshiRl = (RelativeLayout) headView.findViewById(R.id.guoshi_rl);
        guoshiTv = (TextView) headView.findViewById(R.id.guoshi_tv);
        guoshiSwitchView = (ToggleButton) headView.findViewById(R.id.guoshi_switch_view);

        beforeTaskRl = (RelativeLayout) headView.findViewById(R.id.beforetask_rl);
        beforeTaskTv = (TextView) headView.findViewById(R.id.beforetask_tv);
        beforeTaskSwitchView = (ToggleButton) headView.findViewById(R.id.beforetask_switch_view);

        afterTaskRl = (RelativeLayout) headView.findViewById(R.id.aftertask_rl);
        afterTaskTv = (TextView) headView.findViewById(R.id.aftertask_tv);
        afterTaskSwitchView = (ToggleButton) headView.findViewById(R.id.aftertask_switch_view);

        // These toggles and layouts are declared further down in the class but are found here like
        // the rest.
        powerOffSwitchView = (ToggleButton) headView.findViewById(R.id.duandian_switch_view);
        offlineSwitchView = (ToggleButton) headView.findViewById(R.id.duanwang_switch_view);
        authSwitchView = (ToggleButton) headView.findViewById(R.id.quanxian_switch_view);
        authRl = (RelativeLayout) headView.findViewById(R.id.auth_rl);
        setAddRl = (RelativeLayout) headView.findViewById(R.id.set_add_rl);
        offPowerRl = (RelativeLayout) headView.findViewById(R.id.offpower_rl);
        setAddIv = (ImageView) headView.findViewById(R.id.set_add_iv);

        // The header has no parent yet, so its size comes from measureView's specs. Default params
        // are MATCH_PARENT width and WRAP_CONTENT height, and each becomes UNSPECIFIED, so both
        // measured dimensions equal the content's wrap size.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        headContentWidth = headView.getMeasuredWidth();
        headView.setPadding(0, 0, 0, 0);
        headView.invalidate();

        Log.v("size", "width:" + headContentWidth + " height:" + headContentHeight);

        // With null data and isSelectable false, the header row cannot be selected or clicked as a
        // list item.
        addHeaderView(headView, null, false);

        // The arrow flip rotates from 0 to -180 degrees in 250 ms, and reverseAnimation rotates
        // back in 200 ms. Both pivot on the view's center and keep their final angle through
        // fillAfter.
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);

        state = DONE;

        isRefreshable = false;
    }

    /**
     * 设置货币单位
     *
     * @param currencyUnit
     *            货币单位
     */
    public void setCurrencyUnit(String currencyUnit) {
        // String.format substitutes currencyUnit into the resource's format specifiers, and extra
        // arguments are ignored. Requires init to have run so that mContext and mTvSum exist.
        String tmp = String.format(mContext.getString(R.string.single_device_lv_head_today_consume), currencyUnit);
        mTvSum.setText(tmp);
    }

    /**
     * Stores the first visible position into firstItemIndex; the other arguments are ignored.
     */
    public void onScroll(AbsListView view, int firstVisiableItem,
                         int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisiableItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Registering also sets isRefreshable to true, even when the listener passed is null.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    /**
     * Only resets state to DONE and does not touch any view.
     */
    public void onRefreshComplete() {
        state = DONE;
    }

    /**
     * Calls the listener only if one is registered; otherwise nothing happens.
     */
    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    // 估计headView的width以及height
    private void measureView(View child) {
        // Produces measure specs as a parent would, so an unattached view can report a size.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = 0;
        // The parent spec is UNSPECIFIED with size 0 and no padding, so the child's own width rule
        // decides the width. For example, a fixed width of 200 gives EXACTLY 200, and MATCH_PARENT
        // gives an UNSPECIFIED spec.
        childWidthSpec = ViewGroup.getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED), 0 + 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is enforced exactly. MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) fall through to UNSPECIFIED, so the header reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Takes a BaseAdapter and passes it to ListView.setAdapter unchanged.
     */
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void removeHeadView() {
    }

    /**
     * Removal is asynchronous: the header stays until the handler processes the message. Repeated
     * calls queue more removals of the same header.
     */
    public void changeHeadView() {

        handler.sendEmptyMessage(PULL_To_REFRESH);
    }

    /**
     * Bound to the looper of the thread that constructed the view, so removeHeaderView runs on
     * that thread even when changeHeadView is called from another one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PULL_To_REFRESH:
                    // Removes the header view from the list.
                    MyHeadListView.this.removeHeaderView(headView);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public LinearLayout getSkipLy() {
        return skipLy;
    }

    /**
     * Replaces only the field; the skip layout already shown inside the header stays in place.
     */
    public void setSkipLy(LinearLayout skipLy) {
        this.skipLy = skipLy;
    }

    public LinearLayout getCharLy() {
        return charLy;
    }

    public RelativeLayout getAuthRl() {
        return authRl;
    }

    public ToggleButton getBeforeTaskSwitchView() {
        return beforeTaskSwitchView;
    }

    public ToggleButton getAfterTaskSwitchView() {
        return afterTaskSwitchView;
    }

    public ToggleButton getPowerOffSwitchView() {
        return powerOffSwitchView;
    }

    public ToggleButton getOfflineSwitchView() {
        return offlineSwitchView;
    }

    public ToggleButton getAuthSwitchView() {
        return authSwitchView;
    }

    public RelativeLayout getSetAddRl() {
        return setAddRl;
    }

    public ImageView getSetAddIv() {
        return setAddIv;
    }

    public RelativeLayout getGuoshiRl() {
        return guoshiRl;
    }

    public RelativeLayout getBeforeTaskRl() {
        return beforeTaskRl;
    }

    public RelativeLayout getAfterTaskRl() {
        return afterTaskRl;
    }

    public TextView getGuoshiTv() {
        return guoshiTv;
    }

    public TextView getBeforeTaskTv() {
        return beforeTaskTv;
    }

    public TextView getAfterTaskTv() {
        return afterTaskTv;
    }

    public ToggleButton getGuoshiSwitchView() {
        return guoshiSwitchView;
    }

    public TextView getTaskTv() {
        return taskTv;
    }

    public RelativeLayout getAddRl() {
        return addRl;
    }

    /**
     * Assigned in init from the header like the earlier fields.
     */
    private RelativeLayout authRl;
    private RelativeLayout offPowerRl;
    private RelativeLayout setAddRl;
    private ImageView setAddIv;

    public LinearLayout getSetLy() {
        return setLy;
    }

    /**
     * nameTv, setTv and btn1 are not looked up in init. They hold whatever their setters stored
     * and are null by default; nameTv has no setter.
     */
    public TextView getNameTv() {
        return nameTv;
    }

    public TextView getSetTv() {
        return setTv;
    }

    public void setSetTv(TextView setTv) {
        this.setTv = setTv;
    }

    public Button getBtn1() {
        return btn1;
    }

    public void setBtn1(Button btn1) {
        this.btn1 = btn1;
    }

    public LinearLayout getEcostLy() {
        return ecostLy;
    }

    public LinearLayout getBottomLy() {
        return bottomLy;
    }

    public TextView getNodataTv() {
        return nodataTv;
    }

    public RelativeLayout getOffPowerRl() {
        return offPowerRl;
    }

    //状态切换按钮定义
    private ToggleButton powerOffSwitchView;

    private ToggleButton offlineSwitchView;

    private ToggleButton authSwitchView;

    public TextView getOfflineTv() {
        return offlineTv;
    }

    /**
     * Callback that onRefresh invokes; it takes no arguments and returns nothing.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }


    public TextView getCostTv() {
        return costTv;
    }

    public TextView getEnergyTv() {
        return energyTv;
    }

    public TextView getDanweiTv() {
        return danweiTv;
    }

    public TextView getDateTv() {
        return dateTv;
    }

    private TextView costTv;
    private TextView energyTv;

    private TextView danweiTv;
    private TextView dateTv;
    private TextView nameTv;
    private TextView setTv;
    private Button btn1;

    /**
     * Constructor used for XML inflation. Because init receives the application context, the
     * header inflates with the application theme rather than the activity's.
     */
    public MyHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.getApplicationContext());
    }

    /**
     * Constructor used from code; it builds the same header through init.
     */
    public MyHeadListView(Context context) {
        super(context);
        init(context.getApplicationContext());
    }

}
