/*
 * Shows a list of device tasks (scheduled, time-range and delay or cycle tasks) as rows, and lets
 * each row's toggle switch its task on or off. getView builds every row from the bound task list:
 * it turns the time fields and the seven-character weekday mask into text, and it counts down
 * delay and cycle tasks against the task's creation time. Flipping a toggle stores the task in
 * shared fields, shows a loading dialog and runs switchRunnable on the thread pool. That runnable
 * reports back through handler; on success, handler runs runnable to refetch the list, which
 * reaches the adapter through postList. On failure, handler reverts the local flag and redraws.
 */
package com.yz.rc.task.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpGetTask;
import com.yz.rc.device.http.HttpSwitchTask;
import com.yz.rc.util.TimeZoneChange;
import com.yz.uh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The bound list, the task being switched, the loading dialog and the handler are instance state
 * shared by the UI thread and pool threads, so one adapter follows one toggle request at a time.
 */
public class TaskLvAdapter extends BaseAdapter
{

    private Context context;

    private UserPreference userP;
    
    private LayoutInflater listInflater;
    
    /**
     * Set by a row's toggle listener and read later by switchRunnable and by handler case 2; a
     * second toggle before the reply replaces it.
     */
    private Task currTask;
    
    /**
     * Created per toggle and dismissed by handler cases 1 and 2.
     */
    private CustomDialog dialog;
    
    /**
     * When 1, the refetch in runnable sends the current device serial from preferences; any other
     * value sends an empty serial.
     */
    private int flag;
    
    /**
     * Replaced wholesale by setlist. The element at index 0 also carries the error marker checked
     * in getView.
     */
    private List<Task> list;
    
    /**
     * Row index of the last toggled task, copied from the listener's final position.
     */
    int pos;
    

    /**
     * init runs after context is assigned because the inflater is built from it; userP provides
     * the user id, token and current serial for both runnables.
     */
    public TaskLvAdapter(Context context, List<Task> list, int flag)
    {
        this.context = context;
        this.list = list;
        this.flag = flag;
        init();
        userP = UserPreference.initInstance(context);
    }
    
    /**
     * Only swaps the reference; callers follow it with notifyDataSetChanged so the list view
     * redraws.
     */
    public void setlist(List<Task> list)
    {
        this.list = list;
    }
    
    /**
     * Hands the new list to the handler's thread so the swap and the notify happen on that thread,
     * never on the pool thread that fetched it.
     */
    private void postList(final List<Task> newList)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                setlist(newList);
                notifyDataSetChanged();
            }
        });
    }
    
    //用来初始化一些只需要在开始时加载一次的变量
    private void init()
    {
        listInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // An empty list still reports one row, so getView can show the single no-data layout.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	
        // convertView is never reused: each call inflates a fresh row and a fresh holder, so no
        // listener or visibility left by an earlier binding carries over.
        ViewHolder holder = new ViewHolder();
        View view = null;
        if(list.size() == 0)
        {
            view = listInflater.inflate(R.layout.task_list_item_nodata, null);
        }
        else
        {
            // An error marker "1" or "2" on the first task turns every row into the no-data
            // layout; the holder's views then stay null.
            if("1".equals(list.get(0).getIsErrData()) || "2".equals(list.get(0).getIsErrData()))
            {
                view = listInflater.inflate(R.layout.task_list_item_nodata, null);
            }
            else
            {
                view = listInflater.inflate(R.layout.task_list_item, null);
                holder.taskIv = (ImageView)view.findViewById(R.id.iv);
                holder.nameTv = (TextView)view.findViewById(R.id.name_tv);
                holder.mTvTaskState = (TextView) view.findViewById(R.id.task_list_item_tv_state);
                holder.fromTv = (TextView)view.findViewById(R.id.from_tv);
                holder.taskTv = (TextView)view.findViewById(R.id.task_tv);
                holder.tbtn = (ToggleButton)view.findViewById(R.id.switch_view);
            }
        }
        // The holder is tagged on both layouts, but only the normal layout has its views filled
        // in.
        view.setTag(holder);
        // Same test as above, so binding only runs when the normal row layout, with its looked-up
        // views, was inflated.
        if (this.list.size() > 0 && !"1".equals(this.list.get(0).getIsErrData())
                && !"2".equals(this.list.get(0).getIsErrData())) 
        {
            TimeZoneChange tzc = new TimeZoneChange();
            // The creation time converted by the task's time zone; the delay branch later parses
            // it as "yyyy-MM-dd HH:mm", so it must come in that shape.
            String date = tzc.getTime(list.get(position).getTimeZone(), list.get(position).getCreateTime());
            /*************  定时任务  ***************/
            if("1".equals(list.get(position).getType()))
            {
                holder.taskIv.setImageResource(R.drawable.task_dshi);
                String time = list.get(position).getTaskTime();
                try
                {
                    new SimpleDateFormat("yyyy-MM-dd").parse(date);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                String repeatItem = list.get(position).getRepeatDate();
                
                // An all-zero or empty mask means no weekly repeat. The text is then the time plus
                // the "today" label, or, if a repeat time string is set, that string before the
                // time.
                if("0000000".equals(repeatItem) || repeatItem.equals(""))
                {
                    if ("".equals(list.get(position).getRepeatTime()))
                    {
                        holder.taskTv.setText(time + " " + context.getString(R.string.common_today));
                    }
                    else
                    {
                        holder.taskTv.setText(list.get(position).getRepeatTime() + " " + time);
                    }
                }
                else
                {
                    // Three masks have their own labels. Index 0 is Sunday through index 6
                    // Saturday, so "1000001" is Sunday and Saturday, "0111110" Monday to Friday,
                    // and "1111111" every day.
                    if("1000001".equals(repeatItem))
                    {
                        holder.taskTv.setText(time + " " + context.getString(R.string.common_weekend));
                    }
                    else if("0111110".equals(repeatItem))
                    {
                        holder.taskTv.setText(time + " " + context.getString(R.string.common_workday));
                    }
                    else if("1111111".equals(repeatItem))
                    {
                        holder.taskTv.setText(time + " " + context.getString(R.string.common_everyday));
                    }
                    else
                    {
                        // Any other mask is spelled out day by day. For example, "0101000" appends
                        // the short Monday and Wednesday names, each followed by the comma string.
                        StringBuffer contentTv = new StringBuffer();
                        for(int i = 0; i < repeatItem.length(); i++)
                        {
                            char single = repeatItem.charAt(i);
                            // Only the first seven characters map to days; a longer mask is
                            // walked, but the extra positions add nothing.
                            if(i == 0)
                            {
                                if("1".equals(String.valueOf(single)))
                                {   
                                    contentTv.append(context.getString(R.string.common_short_sunday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 1)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_monday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 2)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_tuesday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 3)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_wednesday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 4)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_thursday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 5)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_friday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 6)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_saturday) + context.getString(R.string.common_comma));
                                }
                            }
                        }
                        // substring drops the last character, which removes the separator after
                        // the final day when the comma string is one character long.
                        holder.taskTv.setText(time + " " + contentTv.substring(0, contentTv.length() - 1));  
                    }
                }
                // Only repeating tasks keep their toggle; a one-off task's switch is hidden.
                if(!"1".equals(list.get(position).getIsRepeat()))
                {
                    holder.tbtn.setVisibility(View.GONE);
                }
            }
            /*************  时间段  ***************/
            else if("2".equals(list.get(position).getType()))
            {
                holder.taskIv.setImageResource(R.drawable.task_sjianduan);
                String time = list.get(position).getStartTime();
                String endtime = list.get(position).getEndTime();
                try
                {
                    new SimpleDateFormat("yyyy-MM-dd").parse(date);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                String repeatItem = list.get(position).getRepeatDate();
                if("0000000".equals(repeatItem) || repeatItem.equals(""))
                {
                    if ("".equals(list.get(position).getRepeatTime()))
                    {
                        holder.taskTv.setText(time + "-" + endtime + " " + context.getString(R.string.common_today));
                    }
                    else
                    {
                        holder.taskTv.setText(list.get(position).getRepeatTime() + " " + time + "-" + endtime);
                    }
                }
                else
                {
                    if("1000001".equals(repeatItem))
                    {
                        holder.taskTv.setText(time + "-" + endtime + " " + context.getString(R.string.common_weekend));
                    }
                    else if("0111110".equals(repeatItem))
                    {
                        holder.taskTv.setText(time + "-" + endtime + " " + context.getString(R.string.common_workday));
                    }
                    else if("1111111".equals(repeatItem))
                    {
                        holder.taskTv.setText(time + "-" + endtime + " " + context.getString(R.string.common_everyday));
                    }
                    else
                    {
                        StringBuffer contentTv = new StringBuffer();
                        // Same Sunday-first index mapping as the time-point branch.
                        for(int i = 0; i < repeatItem.length(); i++)
                        {
                            char single = repeatItem.charAt(i);
                            if(i == 0)
                            {
                                if("1".equals(String.valueOf(single)))
                                {   
                                    contentTv.append(context.getString(R.string.common_short_sunday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 1)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_monday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 2)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_tuesday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 3)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_wednesday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 4)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_thursday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 5)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_friday) + context.getString(R.string.common_comma));
                                }
                            }
                            else if(i == 6)
                            {
                                if("1".equals(String.valueOf(single)))
                                {
                                    contentTv.append(context.getString(R.string.common_short_saturday) + context.getString(R.string.common_comma));
                                }
                            }
                        }
                        holder.taskTv.setText(time + "-" + endtime + " " + contentTv.substring(0, contentTv.length() - 1));  
                    }
                }
                if(!"1".equals(list.get(position).getIsRepeat()))
                {
                    holder.tbtn.setVisibility(View.GONE);
                }
            }
            /*************  延时任务  ***************/
            else if("3".equals(list.get(position).getType()))
            {
                holder.taskIv.setImageResource(R.drawable.task_yshi);
                // Despite its name, the interval value is a count of minutes: below it is split
                // into interval/60 hours and interval%60 minutes.
                long hours = Long.parseLong(list.get(position).getInterval());
                long minutes = Long.parseLong(list.get(position).getMinutes());
                
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");   
                Date curDate = null;
                
                try
                {
                    // Formatting and re-parsing the current time cuts it to whole minutes, so both
                    // sides of the difference below have the same precision.
                    curDate = formatter.parse(formatter.format(new Date()));
                }
                catch (ParseException e1)
                {
                    e1.printStackTrace();
                }
                
                Date date_str = null;
                try
                {
                    date_str = formatter.parse(date);
                }
                catch (ParseException e1)
                {
                    e1.printStackTrace();
                }
                
                //计算执行时间
                long diff1 = curDate.getTime() - date_str.getTime();
                // The interval in milliseconds. For example, interval 90 gives 1 * 3,600,000 + 30
                // * 60,000 = 5,400,000 ms.
                long diff2 = hours / 60 * 60 * 60 * 1000 + hours % 60 * 60 * 1000;
                long diff = diff2 - diff1;
                // diff is the time left before execution, split into days, hours and minutes. For
                // example, created at 10:00, now 10:20, interval 90: diff1 is 1,200,000 and diff
                // is 4,200,000, giving 0 days, 1 hour and 10 minutes.
                long days = diff / (1000 * 60 * 60 * 24); 
                long hour = (diff / (1000 * 60 * 60)) - days * 24;//计算差多少小时
                long min = ((diff / (1000 * 60)) - days * 24 * 60) - (hour * 60);
                
                String tvtContent = "";
                
                //如果是循环任务
                if("3".equals(list.get(position).getRepeatType()))
                {
                    //关闭状态
                    if("0".equals(list.get(position).getIsActive()))
                    {
                        // An interval under 60 minutes picks the minutes-only format string;
                        // otherwise the hours-and-minutes one is used.
                        if(hours / 60 == 0)
                        {
                            tvtContent = String.format(context.getString(R.string.common_interval_mins),hours % 60);
                        }
                        else
                        {

                            tvtContent= String.format(context.getString(R.string.common_interval_hour_mins),hours / 60,hours % 60);
                        }
                    }
                    else
                    {
                        // Once the execution countdown has reached zero or gone negative, the task
                        // is treated as running, and the text counts down to its end instead.
                        if((hour == 0 || hour < 0) && (min == 0 || min < 0) || "0".equals(list.get(position).getIsActive()))
                        {
                            //计算结束时间
                            try
                            {
                                Date nowDate = formatter.parse(formatter.format(new Date()));
                                // The execution moment is the creation time plus the interval. The
                                // minutes field is then used as a second duration after that
                                // moment, and diff becomes the time left until the run ends.
                                long execTime = date_str.getTime() + hours / 60 * 60 * 60 * 1000 + hours % 60 * 60 * 1000;
                                diff1 = nowDate.getTime() - execTime;
                                diff2 = minutes / 60 * 60 * 60 * 1000 + minutes % 60 * 60 * 1000;
                                diff = diff2 - diff1;
                                // No days are subtracted here, so hour can exceed 23 for long
                                // durations.
                                hour = diff / (1000 * 60 * 60);
                                min = (diff / (1000 * 60)) - (hour * 60);
                                // Four format strings cover the cases of an interval under or over
                                // an hour and a remaining time under or over an hour; the hour==0
                                // cases leave the hour part out.
                                if(hours / 60 == 0)
                                {
                                    if(hour == 0)
                                    {
                                        tvtContent = String.format(context.getString(R.string.common_interval_mins_end_after_mins),hours % 60,min);
                                    }
                                    else
                                    {
                                        tvtContent  = String.format(context.getString(R.string.common_interval_mins_end_after_hour_mins),hours % 60,hour,min);
                                    }
                                }
                                else
                                {
                                    if(hour == 0)
                                    {
                                        tvtContent  = String.format(context.getString(R.string.common_interval_hour_mins_end_after_mins),hours / 60,hours % 60,min);
                                    }
                                    else
                                    {
                                        tvtContent  = String.format(context.getString(R.string.common_interval_hour_mins_end_after_hours_mins),hours / 60,hours % 60,hour,min);
                                    }
                                }
                            }
                            catch (ParseException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                        else
                        {
                            // Before execution, the same four-way choice uses the "execute after"
                            // strings with the countdown from above.
                            if(hours / 60 == 0)
                            {
                                if(hour == 0)
                                {
                                    tvtContent  = String.format(context.getString(R.string.common_interval_mins_exe_after_mins),hours % 60,min);
                                }
                                else
                                {
                                    tvtContent  = String.format(context.getString(R.string.common_interval_mins_exe_after_hour_mins),hours % 60,hour,min);
                                }
                            }
                            else
                            {
                                if(hour == 0)
                                {
                                    tvtContent  = String.format(context.getString(R.string.common_interval_hour_mins_exe_after_mins),hours / 60,hours % 60,min);
                                }
                                else
                                {
                                    tvtContent  = String.format(context.getString(R.string.common_interval_hour_mins_exe_after_hours_mins),hours / 60,hours % 60,hour,min);
                                }
                            }
                        }
                    }
                    
                    holder.taskTv.setText(tvtContent);
                }
                //延时任务
                else
                {
                    // A plain delay task shows only its delay length once it is inactive or its
                    // countdown has run out; otherwise it appends the time left.
                    if((hour == 0 || hour < 0) && (min == 0 || min < 0) || "0".equals(list.get(position).getIsActive()))
                    {
                        if(hours / 60 == 0)
                        {
                            tvtContent = String.format(context.getString(R.string.common_delay_mins),hours % 60);
                        }
                        else
                        {
                            tvtContent= String.format(context.getString(R.string.common_delay_hour_mins),hours / 60,hours % 60);
                        }
                    }
                    else
                    {
                        // Here too, the format string chosen depends on whether the delay and the
                        // remaining time each exceed an hour.
                        if(hours / 60 == 0)
                        {
                            if(hour == 0)
                            {
                                tvtContent  = String.format(context.getString(R.string.common_delay_mins_delay_after_mins),hours % 60,min);
                            }
                            else
                            {
                                tvtContent  = String.format(context.getString(R.string.common_delay_mins_delay_after_hour_mins),hours % 60,hour,min);
                            }
                        }
                        else
                        {
                            if(hour == 0)
                            {
                                tvtContent  = String.format(context.getString(R.string.common_delay_hour_mins_delay_after_mins),hours / 60,hours % 60,min);
                            }
                            else
                            {
                                tvtContent  = String.format(context.getString(R.string.common_delay_hour_mins_delay_after_hours_mins),hours / 60,hours % 60,hour,min);
                            }
                        }
                    }

                    holder.taskTv.setText(tvtContent);
                }
            }
            
            /**************  任务名称 *****************/
            if("Default name".equals(this.list.get(position).getTaskName()) || "\u699b\u6a3f\ue17b\u935a\u5d87\u041e".equals(this.list.get(position).getTaskName()))
            {
                holder.nameTv.setText(this.list.get(position).getObject());
            }
            else
            {
                holder.nameTv.setText(this.list.get(position).getTaskName());
            }
            
            String taskState = null;
            
            // Cycle tasks use their own on and off labels; other types use the common ones. A
            // state other than "1" or "0" leaves the label text null.
            if("3".equals(list.get(position).getType()) && "3".equals(list.get(position).getRepeatType()))
            {
                if("1".equals(list.get(position).getState()))
                {
                    taskState = this.context.getString(R.string.task_lv_adapter_xuanhuankaiqi);
                }
                else if("0".equals(list.get(position).getState()))
                {
                    taskState = this.context.getString(R.string.task_lv_adapter_xuanhuanguanbi);
                }
            }
            else
            {
                if("1".equals(list.get(position).getState()))
                {
                    taskState = this.context.getString(R.string.common_task_turn_on);
                }
                else if("0".equals(list.get(position).getState()))
                {
                    taskState = this.context.getString(R.string.common_task_turn_off);
                }
            }
            holder.mTvTaskState.setText(taskState);
            
            // The label prefix is followed directly by the source value, with no separator added
            // here.
            holder.fromTv.setText(context.getString(R.string.common_from) + list.get(position).getFromWho());

            // The check is set before the listener is attached, so this initial state does not
            // trigger a switch request.
            if("1".equals(list.get(position).getIsActive()))
            {
                holder.tbtn.setChecked(true);
            }
            
            // Every user flip flips the task's active flag locally first; switchRunnable then
            // sends that new value, and handler case 2 flips it back if the request fails.
            holder.tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The position is copied into fields because the pool thread and the handler
                    // run after this call returns.
                    pos = position;
                    currTask = list.get(pos);
                    if("1".equals(currTask.getIsActive()))
                    {
                        currTask.setIsActive("0");
                    }
                    else
                    {
                        currTask.setIsActive("1");
                    }
                    dialog = new CustomDialog(context, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
                    dialog.show();
                    // The network call runs on the shared pool; the dialog stays up until handler
                    // case 1 or 2 dismisses it.
                    ThreadPoolUtils.execute(switchRunnable);
                }
            });
        }
        return view;
    }
    
    public class ViewHolder
    {
        ImageView taskIv;
        TextView nameTv;
        TextView mTvTaskState;
        TextView fromTv;
        TextView taskTv;
        ToggleButton tbtn;
    }
    
    //任务开关
    Runnable switchRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            try
            {
                // Sends the task's serial, id and its already-flipped active flag with the user's
                // id and token; only the reply "1" counts as success.
                String rs =new HttpSwitchTask(context).change(userP.getUserId(),currTask.getSn(),currTask.getTaskId(), currTask.getIsActive(), userP.getUserToken());
                
                if(rs == null || "".equals(rs))
                {
                    handler.sendEmptyMessage(2);
                }
                else if("1".equals(rs))
                {
                    // Success does not redraw straight away: message 3 starts a refetch, so the
                    // rows come from fresh server data.
                    handler.sendEmptyMessage(3);
                }
                else
                {
                    handler.sendEmptyMessage(2);
                }
                
            }
            catch (Exception e)
            {
                // Any exception is reported as a failure, which dismisses the loading dialog.
                handler.sendEmptyMessage(2);
                Thread.currentThread().interrupt();
            }
        }
    };
    
    /**
     * Built without a looper argument, so it is bound to the looper of the thread that creates the
     * adapter, normally the UI thread; all dialog, toast and notify calls run there.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Sent by runnable once a fetch ends; it dismisses the dialog opened by the toggle
                // and redraws.
                case 1:
                    dialog.dismiss();
                    notifyDataSetChanged();
                    break;
                // Failure path for the switch request, for empty, null, non-"1" or exceptional
                // replies.
                case 2:
                    Toast.makeText(context, context.getString(R.string.common_failed), 2000).show();
                    dialog.dismiss();
                    // The locally flipped active flag is reverted, then the current list is
                    // re-rendered so the toggles are redrawn from it.
                    currTask.setIsActive("1".equals(currTask.getIsActive()) ? "0" : "1");
                    setlist(list);
                    notifyDataSetChanged();
                    break;
                // Starts the list refetch on the pool after a successful switch.
                case 3:
                    ThreadPoolUtils.execute(runnable);
                    break;
                // Message codes without a case here, such as 13 and 6 sent by runnable, are
                // ignored by this handler.
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    
    //任务列表
    Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            try
            {
                String sn = "";
                
                // Without flag 1 the serial stays empty, so the request is not limited to one
                // device.
                if(flag == 1)
                {
                    sn = userP.getCurrSn();
                }
                
                // The local list shadows the field; the field is only replaced through postList.
                List<Task> list= new HttpGetTask(context).getTaskList(userP.getUserId(),sn,userP.getUserToken());
                // The thread pauses 300 ms after the fetch, before anything is posted back to the
                // handler.
                Thread.sleep(300);
                if(list == null || !"".equals(list))
                {
                    if(list.size() > 0)
                    {
                        if("1".equals(list.get(0).getIsErrData()))
                        {
                            // Every branch sends message 1, so the dialog is dismissed whatever
                            // the first task's error marker is; the marker only changes how
                            // getView lays out the rows.
                            handler.sendEmptyMessage(1);
                        }
                        else if("2".equals(list.get(0).getIsErrData()))
                        {
                            // Code 13 reaches the default case of this handler and has no effect
                            // here.
                            handler.sendEmptyMessage(13);
                            handler.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(1);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(1);
                }
                // The fetched list is handed to the adapter on the handler's thread, which
                // notifies the list view in the same step; a null list has failed above.
                postList(list);
            }
            catch (Exception e)
            {
                // Any failure binds an empty list, so the view shows its single no-data row;
                // message 1 is queued after the post, so the list swap runs first and the dialog
                // is dismissed after it.
                postList(new ArrayList<Task>());
                handler.sendEmptyMessage(1);
                // Code 6 also falls to the handler's default case.
                handler.sendEmptyMessage(6);
                Thread.currentThread().interrupt();
            }
        }
    };
}
