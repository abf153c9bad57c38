/*
 * Supplies log records to a list view and turns their coded fields into display text. When the
 * list is empty, or its first record has isErrData "1", every row uses the no-data layout and no
 * fields are filled. Otherwise each row shows the operation type, on/off status, source,
 * reformatted time and result. Callers swap in new data with setLogList.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.uh.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 日志列表适配器
 */
public class LogLvAdapter extends BaseAdapter {
    private LayoutInflater listInflater;
    private Context context;
    private List<Log> logList;

    /**
     * Replaces the list without notifying observers; the caller must call notifyDataSetChanged for
     * the view to redraw.
     */
    public void setLogList(List<Log> logList) {
        this.logList = logList;
    }

    public LogLvAdapter(Context c, List<Log> logList) {
        context = c;
        this.logList = logList;
        init();
    }

    /**
     * 初始化布局填充器
     */
    private void init() {
        listInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // logList must not be null; an empty list gives zero rows.
        return logList.size();
    }

    @Override
    public Object getItem(int position) {
        return logList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated fresh on every call and convertView is never reused; the holder is
        // local and is not attached to the view.
        View v;
        ViewHolder holder = new ViewHolder();
        if (logList.size()>0){
            // Only the first record is checked; a flag of "1" there turns every row into the
            // no-data layout.
            if ("1".equals(logList.get(0).getIsErrData())){
                v = listInflater.inflate(R.layout.device_list_item_nodata, null);
            }else{
                v = listInflater.inflate(R.layout.log_list_item, null);
                holder.typeTv = (TextView) v.findViewById(R.id.type_tv);
                holder.statusTv = (TextView) v.findViewById(R.id.status_tv);
                holder.fromTv = (TextView) v.findViewById(R.id.from_tv);
                holder.timeTv = (TextView) v.findViewById(R.id.time_tv);
                holder.resultTv = (TextView) v.findViewById(R.id.result_tv);
            }
        }else{
            v = listInflater.inflate(R.layout.device_list_item_nodata, null);
        }
        if (logList.size() > 0) {
            if (!"1".equals(logList.get(0).getIsErrData())) {
                //操作类型
                String typeStr = logList.get(position).getOperateType();
                if ("1".equals(typeStr)) {
                    holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label1));
                } else if ("2".equals(typeStr)) {
                    holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label2));
                } else if ("3".equals(typeStr)) {
                    holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label3));
                } else if ("4".equals(typeStr)) {
                    holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label4));
                } else if ("5".equals(typeStr)) {
                    holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label5));
                } else if ("6".equals(typeStr)) {
                    holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label6));
                } else if ("7".equals(typeStr)){
                    holder.typeTv.setText(context.getString(R.string.log_lv_adapter_label7));
                }
                //状态
                String statusStr = logList.get(position).getStatus();
                // Only "0" shows off; any other value, null included, shows on.
                if ("0".equals(statusStr)) {
                    holder.statusTv.setText(context.getString(R.string.common_off));
                } else {
                    holder.statusTv.setText(context.getString(R.string.common_on));
                }
                //来源
                String fromStr = logList.get(position).getFrom();
                // Source "1" appends the user name to the prefix, and "2" and "3" use fixed
                // labels; other codes leave the text unset.
                if ("1".equals(fromStr)) {
                    holder.fromTv.setText(context.getString(R.string.common_from) + logList.get(position).getUser());
                } else if ("2".equals(fromStr)) {
                    holder.fromTv.setText(context.getString(R.string.log_lv_adapter_label8));
                } else if ("3".equals(fromStr)) {
                    holder.fromTv.setText(context.getString(R.string.log_lv_adapter_label9));
                }
                //时间
                //将String转换成date
                String timeStr = logList.get(position).getTime();
                // Stored times are parsed with "yyyy-MM-dd HH:mm" and printed again with a pattern
                // read from a string resource, so the display format follows the resource.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.log_lv_adapter_label10));
                Date date = null;
                try {
                    date = sdf1.parse(timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When parsing fails, date stays null and the raw time string is shown; the catch
                // above only prints the stack trace.
                holder.timeTv.setText(date != null ? sdf.format(date) : timeStr);
                //结果
                String resultTv = logList.get(position).getResult();
                // Only "1" counts as success; null or any other code shows failed.
                if ("1".equals(resultTv)) {
                    holder.resultTv.setText(context.getString(R.string.common_success));
                } else {
                    holder.resultTv.setText(context.getString(R.string.common_failed));
                }
            }
        }
        return v;
    }
    /**
     * Holds one row's text views; it is filled only for the data layout.
     */
    public class ViewHolder{
        TextView typeTv;
        TextView statusTv;
        TextView fromTv;
        TextView timeTv;
        TextView resultTv;
    }
}
