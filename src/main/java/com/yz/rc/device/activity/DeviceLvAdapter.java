/*
 * Binds a list of Device records to Android list rows, choosing a layout for each row and filling
 * its text, icon and state button from the record's fields. getCount and getView agree on a
 * placeholder rule. An empty list yields one row, and a list whose first record has error flag "1"
 * gets the no-data layout on every row. For real data, getView branches on the record's operate
 * state, then on whether the device is online, then on the task type, and turns fixed-time,
 * time-range and interval tasks into one schedule line. The list reference is shared with callers
 * through the constructor and setlist, and row positions index straight into it.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.rc.util.TimeZoneChange;
import com.yz.uh.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each getView call inflates a new row view and tags it with a ViewHolder, whose fields are filled
 * only when the data layout is used.
 */
public class DeviceLvAdapter extends BaseAdapter{

	/**
	 * Supplies the inflater and every localized string, color and drawable read while binding
	 * rows.
	 */
	private Context context;
	/**
	 * Row positions map directly to indexes here, and the first element also serves as the error
	 * marker for the whole list, so its contents decide the layout of every row.
	 */
	private List<Device> list;
	private LayoutInflater listInflater;
	/**
	 * Index that callers store and read back through the accessor pair below; the row binding in
	 * this class does not read it.
	 */
	private int selectIndex;

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to that list appear
	 * the next time rows are drawn.
	 */
	public DeviceLvAdapter(Context context, List<Device> list) {
		this.context = context;
		this.list = list;
		init();
	}
	/**
	 * Replaces the backing list. The list view re-reads the count and rows only after the adapter
	 * reports a data change, for example through notifyDataSetChanged.
	 */
	public void setlist(List<Device> list) {
		this.list = list;
	}
	/**
	 * Runs from the constructor so that listInflater exists before the first getView call.
	 */
	private void init() {
		listInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so that the list view still requests a row, which
		// getView fills with the no-data layout; a list of three records reports 3.
		return list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record at that index as stored, with no placeholder handling.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id follows the slot rather than the record
		// when the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created per call. Its fields stay null for the no-data layouts, and they
		// are never touched then because the binding test below repeats the same emptiness and
		// error checks.
		ViewHolder holder = new ViewHolder();
		View view = null;
		// Only a non-empty list whose first record is not flagged "1" gets the data layout and its
		// child-view lookups; both other cases share the no-data layout.
		if(list.size() == 0) {
			view = listInflater.inflate(R.layout.device_list_item_nodata, null);
		} else if("1".equals(list.get(0).getIsErrData())) {
			view = listInflater.inflate(R.layout.device_list_item_nodata, null);
		}else {
			// Inflating with a null parent means the root layout parameters of the item layout are
			// not resolved against the list view.
			view = listInflater.inflate(R.layout.device_list_item, null);
			holder.deviceIv = (ImageView) view.findViewById(R.id.device_iv);
			holder.deviceNameTv = (TextView) view.findViewById(R.id.name_tv);
			holder.statusTv = (TextView) view.findViewById(R.id.isopen_tv);
			holder.fromTv = (TextView) view.findViewById(R.id.from_tv);
			holder.taskTv = (TextView) view.findViewById(R.id.task_tv);
			holder.positionTv = (TextView) view.findViewById(R.id.position_tv);
			holder.stateIb = (ImageButton) view.findViewById(R.id.state_ib);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.item_progressbar);
			holder.powerRl = (RelativeLayout) view.findViewById(R.id.power_rl);
			holder.powerIv = (ImageView) view.findViewById(R.id.power_iv);
			holder.powerTv = (TextView) view.findViewById(R.id.power_tv);
		}
		// Code holding the row view can read its holder back through getTag, even when it is the
		// empty holder of a no-data row.
		view.setTag(holder);
		// This test must stay identical to the layout test above; otherwise holder fields would be
		// null when dereferenced here.
		if(list.size() > 0 && !("1".equals(list.get(0).getIsErrData()))) {
			// Shows the zero-based row position, for example "0" on the first row.
			holder.positionTv.setText(""+position);
			Device d = list.get(position);
			// Operate state "1" shows the progress bar and hides the state button. Any other
			// value, including null, goes to the online or offline branch further down.
			if("1".equals(d.getOperateState())) {
				String indexStr = d.getPicNum();
				// The picture number selects an icon. "1" pairs with the first drawable and "4"
				// through "33" with the rest in order, so "10" picks the eighth. "2", "3" and
				// unknown values match no branch, and the image view keeps whatever its layout
				// sets.
				if("1".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f1);
				} else if("4".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f2);
				} else if("5".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f3);
				} else if("6".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f4);
				} else if("7".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f5);
				} else if("8".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f6);
				} else if("9".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f7);
				} else if("10".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f8);
				} else if("11".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f9);
				} else if("12".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f10);
				} else if("13".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f11);
				} else if("14".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f12);
				} else if("15".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f13);
				} else if("16".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f14);
				} else if("17".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f15);
				} else if("18".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f16);
				} else if("19".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f17);
				} else if("20".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f18);
				} else if("21".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f19);
				} else if("22".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f20);
				} else if("23".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f21);
				} else if("24".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f22);
				} else if("25".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f23);
				} else if("26".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f24);
				} else if("27".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f25);
				} else if("28".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f26);
				} else if("29".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f27);
				} else if("30".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f28);
				} else if("31".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f29);
				} else if("32".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f30);
				} else if("33".equals(indexStr)) {
					holder.deviceIv.setImageResource(R.drawable.f31);
				}

				holder.deviceNameTv.setText(d.getName());
				// A task name equal to either of the two fixed default strings is replaced by a
				// localized open or closed label. Status stays empty if that default-named task
				// has no task status.
				String status = "";
				// default task names show the task state instead of the name
				if("Default name".equals(d.getTaskName()) || "\u699b\u6a3f\ue17b\u935a\u5d87\u041e".equals(d.getTaskName())) {
					// The empty check runs before the null check. "".equals(null) is false, so a
					// null status passes the first test and is stopped by the second.
					if(!"".equals(d.getTaskStatus()) && d.getTaskStatus() != null) {
						// Repeating interval tasks (type "3" with repeat type "3") get
						// repeat-specific labels, and a status other than "1" or "0" leaves status
						// empty. All other tasks treat every value except "1" as closed.
						if("3".equals(list.get(position).getType()) && "3".equals(list.get(position).getRepeatType())) {
							if("1".equals(list.get(position).getTaskStatus())) {
								status = context.getString(R.string.device_lv_adapter_label_status_repeat_open);
							} else if("0".equals(list.get(position).getTaskStatus())) {
								status = context.getString(R.string.device_lv_adapter_label_status_repeat_close);
							}
						} else {
							if("1".equals(d.getTaskStatus())) {
								status = context.getString(R.string.device_lv_adapter_label_status_open);
							} else {
								status = context.getString(R.string.device_lv_adapter_label_status_close);
							}
						}
					}
				} else {
					// Any non-default name, including null, is shown verbatim as the status text.
					status = d.getTaskName();
				}

				holder.statusTv.setText(status);
				// The host name is prefixed with the localized comma string so it reads as a
				// continuation of the status; a null or empty host clears the field.
				if("".equals(d.getTaskHostName()) || d.getTaskHostName() == null) {
					holder.fromTv.setText("");
				} else {
					holder.fromTv.setText(context.getString(R.string.common_comma)+d.getTaskHostName());
				}
				// In this state the progress bar takes the button's place, and the button is
				// re-enabled so it works if it is shown again.
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.stateIb.setVisibility(View.GONE);
				holder.stateIb.setEnabled(true);
				// A null or empty task type clears the schedule line instead of building one.
				if(!"".equals(d.getType()) && d.getType() != null) {
					// The creation time is converted with the record's time zone before the type
					// checks, although only the interval branch reads the result.
					TimeZoneChange tzc = new TimeZoneChange();
					// The interval branch parses this string with the pattern "yyyy-MM-dd HH:mm",
					// so the converted value must match it.
					String date = tzc.getTime(list.get(position).getTimeZone(), list.get(position).getCreateTime());
					if("1".equals(d.getType())) {// task at a fixed time
						String time = list.get(position).getTaskTime();
						String repeat = list.get(position).getRepeatDate();
						// The repeat date is a seven-character flag string. Four fixed patterns
						// get a single localized suffix, and any other pattern is spelled out day
						// by day.
						if("0000000".equals(repeat)) {// no repeat
							// With no repeat days, an empty repeat time means the task runs today;
							// otherwise the repeat time is placed in front of the task time.
							if("".equals(list.get(position).getRepeatTime())) {
								String tips = context.getString(R.string.common_today);
								holder.taskTv.setText(time + tips);
							} else {
								holder.taskTv.setText(list.get(position).getRepeatTime() + " " + time);
							}
						} else if("1000001".equals(repeat)) {
							// "1000001" sets only the first and last flags, Sunday and Saturday,
							// so it gets the weekend label; "0111110" covers Monday to Friday and
							// gets the workday label.
							String tips = context.getString(R.string.common_weekend);
							holder.taskTv.setText(time + tips);
						} else if("0111110".equals(repeat)) {
							String tips = context.getString(R.string.common_workday);
							holder.taskTv.setText(time + tips);
						} else if("1111111".equals(repeat)) {
							String tips = context.getString(R.string.common_everyday);
							holder.taskTv.setText(time + tips);
						} else {
							// one flag per weekday, starting with Sunday
							StringBuffer contentTv = new StringBuffer();
							// Example: "0101010" appends the Monday, Wednesday and Friday labels,
							// each followed by the comma string. Characters past index 6 are read
							// but match no branch.
							for (int i = 0; i < repeat.length(); i++) {
								char single = repeat.charAt(i);
								if(i == 0) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_sunday)+context.getString(R.string.common_comma));
									}
								} else if(i == 1) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_monday)+context.getString(R.string.common_comma));
									}
								} else if(i == 2) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_tuesday)+context.getString(R.string.common_comma));
									}
								} else if(i == 3) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_wednesday)+context.getString(R.string.common_comma));
									}
								} else if(i == 4) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_thursday)+context.getString(R.string.common_comma));
									}
								} else if(i == 5) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_friday)+context.getString(R.string.common_comma));
									}
								} else if(i == 6) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_saturday)+context.getString(R.string.common_comma));
									}
								}
							}
							// substring removes the final character, cutting the separator after
							// the last day. If no flag is "1", nothing is written and the field
							// keeps its layout text.
							if(contentTv.length() > 0) {
								holder.taskTv.setText(time + " " + contentTv.substring(0, contentTv.length()-1));
							}
						}
					} else if("2".equals(d.getType())) {// task over a time range
						// Uses the same repeat rules as the fixed-time case, with the start and
						// end times joined by a hyphen; for example, 08:00 to 09:30 with "0111110"
						// shows "08:00-09:30" followed by the workday label.
						String time = list.get(position).getTaskStartTime();
						String endTime = list.get(position).getTaskEndTime();
						String repeat = list.get(position).getRepeatDate();
						if("0000000".equals(repeat)) {// no repeat
							if("".equals(list.get(position).getRepeatTime())) {
								String tips = context.getString(R.string.common_today);
								holder.taskTv.setText(time+"-"+endTime + tips);
							} else {
								holder.taskTv.setText(list.get(position).getRepeatTime()+" "+time+"-"+endTime);
							}
						} else if("1000001".equals(repeat)) {
							String tips = context.getString(R.string.common_weekend);
							holder.taskTv.setText(time+"-"+endTime + tips);
						} else if("0111110".equals(repeat)) {
							String tips = context.getString(R.string.common_workday);
							holder.taskTv.setText(time+"-"+endTime + tips);
						} else if("1111111".equals(repeat)) {
							String tips = context.getString(R.string.common_everyday);
							holder.taskTv.setText(time+"-"+endTime + tips);
						} else {
							// one flag per weekday, starting with Sunday
							StringBuffer contentTv = new StringBuffer();
							for (int i = 0; i < repeat.length(); i++) {
								char single = repeat.charAt(i);
								if(i == 0) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_sunday)+context.getString(R.string.common_comma));
									}
								} else if(i == 1) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_monday)+context.getString(R.string.common_comma));
									}
								} else if(i == 2) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_tuesday)+context.getString(R.string.common_comma));
									}
								} else if(i == 3) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_wednesday)+context.getString(R.string.common_comma));
									}
								} else if(i == 4) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_thursday)+context.getString(R.string.common_comma));
									}
								} else if(i == 5) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_friday)+context.getString(R.string.common_comma));
									}
								} else if(i == 6) {
									if("1".equals(String.valueOf(single))) {
										contentTv.append(context.getString(R.string.common_short_saturday)+context.getString(R.string.common_comma));
									}
								}
							}
							if(contentTv.length() > 0) {
								holder.taskTv.setText(time+"-"+endTime+" "+contentTv.substring(0, contentTv.length()-1));
							}
						}
					} else if("3".equals(d.getType())) {// interval task
						// Interval length in minutes; a null or non-numeric value makes parseLong
						// throw out of getView.
						long minutes = Long.parseLong(list.get(position).getInterval());

						// Both the current time and the creation time are reduced to minute
						// precision, so the elapsed time is a whole number of minutes.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date now= null;
						try {
							// Formatting and then parsing the current time strips its seconds and
							// milliseconds.
							now = df.parse(df.format(new Date()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date date1=null;
						try {
							date1 = df.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// milliseconds elapsed since creation and remaining in the interval
						long diff = now.getTime()-date1.getTime();
						// Hours and leftover minutes are converted separately, left to right. For
						// 90 minutes: 90/60 = 1, times 60*60*1000 gives 3,600,000, plus 30*60*1000
						// = 1,800,000, for 5,400,000 ms in total.
						long loop = (minutes/60*60*60*1000+minutes%60*60*1000);
						// l is the time left in the current interval; it turns negative once the
						// interval has passed.
						long l = loop - diff;
						// Splits l into parts. With l = 4,200,000 ms, day is 0, hour is 1 and min
						// is 70 - 60 = 10, which means 1 h 10 min left. Long division truncates
						// toward zero, so l = -600,000 gives hour 0 and min -10.
						long day=l/(24*60*60*1000);
						long hour=(l/(60*60*1000)-day*24);
						long min=((l/(60*1000))-day*24*60-hour*60);

						if("3".equals(list.get(position).getRepeatType())) {//重复
							String deviceTv = "";
							// Both parts at or below zero count as an expired interval. Less than
							// a minute remaining also lands here, because both parts truncate to
							// 0.
							if((hour==0 || (hour<0)) && (min ==0 || (min<0))) {
								String minute = list.get(position).getMinutes();
								// Length of the second phase in minutes, read from the record's
								// minutes field; parseLong throws on null or non-numeric text.
								long minutesOff = Long.parseLong(minute);
								try {
									Date now2 = df.parse(df.format(new Date()));
									// loop2 is when the first interval ended, diff1 is how long
									// ago that was, and l1 is the time left in the second phase.
									// Example: interval 30, second phase 15, created 40 min ago
									// gives diff1 = 10 min and l1 = 5 min.
									long loop2 = date1.getTime()+(minutes/60*60*60*1000+minutes%60*60*1000);
									long diff1 = now2.getTime()-loop2;
									long loop1 = (minutesOff/60*60*60*1000+minutesOff%60*60*1000);
									long l1 = loop1 - diff1;
									// day1 is fixed at 0, so hour1 holds the total hours left and
									// min1 the minutes beyond those hours, with no rollover into
									// days.
									long day1=0;
									long hour1=(l1/(60*60*1000)-day1*24);
									long min1=((l1/(60*1000))-day1*24*60-hour1*60);

									// Intervals under an hour use formats that take only the
									// minute count. Longer intervals pass hours and minutes
									// separately, so 90 gives 1 and 30. Whether the remaining
									// hours are zero picks the variant with or without an hour
									// argument.
									if((minutes/60) == 0) {
										if(hour1 == 0) {
											// In the 30/15 example above, this formats show1 with
											// 30 and 5.
											String tips = String.format(context.getString(R.string.device_label_task_time_show1),
													minutes%60, min1);
											deviceTv = tips;
										} else {
											String tips = String.format(context.getString(R.string.device_label_task_time_show2),
													minutes%60, hour1, min1);
											deviceTv = tips;
										}
									} else {
										if(hour1 == 0) {
											String tips = String.format(context.getString(R.string.device_label_task_time_show3),
													minutes/60, minutes%60, min1);
											deviceTv = tips;
										} else {
											String tips = String.format(context.getString(R.string.device_label_task_time_show4),
													minutes/60, minutes%60, hour1, min1);
											deviceTv = tips;
										}
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								// While the interval is still running, the parts of l are shown. A
								// 90-minute interval with 1 h 10 min left uses show8 with 1, 30, 1
								// and 10.
								if((minutes/60) == 0) {
									if(hour == 0) {
										String tips = String.format(context.getString(R.string.device_label_task_time_show5),
												minutes%60, min);
										deviceTv = tips;
									} else {
										String tips = String.format(context.getString(R.string.device_label_task_time_show6),
												minutes%60, hour, min);
										deviceTv = tips;
									}
								} else {
									if(hour == 0) {
										String tips = String.format(context.getString(R.string.device_label_task_time_show7),
												minutes/60, minutes%60, min);
										deviceTv = tips;
									} else {
										String tips = String.format(context.getString(R.string.device_label_task_time_show8),
												minutes/60, minutes%60, hour, min);
										deviceTv = tips;
									}
								}
							}
							holder.taskTv.setText(deviceTv);
						} else {
							String deviceTv = "";
							// Non-repeating interval tasks show only the interval length once it
							// has expired, and the remaining time before that.
							if((hour==0 || (hour<0)) && (min ==0 || (min<0))) {
								if((minutes/60) == 0) {
									String tips = String.format(context.getString(R.string.device_label_task_time_show9),
											minutes%60);
									deviceTv = tips;
								} else {
									String tips = String.format(context.getString(R.string.device_label_task_time_show10),
											minutes/60, minutes%60);
									deviceTv = tips;
								}
							} else {
								if((minutes/60) == 0) {
									if(hour == 0) {
										String tips = String.format(context.getString(R.string.device_label_task_time_show11),
												minutes%60, min);
										deviceTv = tips;
									} else {
										String tips = String.format(context.getString(R.string.device_label_task_time_show12),
												minutes%60, hour, min);
										deviceTv = tips;
									}
								} else {
									if(hour == 0) {
										String tips = String.format(context.getString(R.string.device_label_task_time_show13),
												minutes/60, minutes%60, min);
										deviceTv = tips;
									} else {
										String tips = String.format(context.getString(R.string.device_label_task_time_show14),
												minutes/60, minutes%60, hour, min);
										deviceTv = tips;
									}
								}
							}
							holder.taskTv.setText(deviceTv);

						}
					}
				} else {
					// Clearing the text here keeps a row without a task type from showing schedule
					// text.
					holder.taskTv.setText("");
				}
			}  else {
				// Every operate state other than "1" ends up here. The state button replaces the
				// progress bar, and the online flag chooses between the two icon sets and between
				// an active and a disabled button.
				holder.progressBar.setVisibility(View.GONE);
				holder.stateIb.setVisibility(View.VISIBLE);
				// Online devices get the full binding: icon, status, power reading and schedule.
				// Offline devices get only the icon, the name and the host.
				if(d.isOnLine()) {
					holder.deviceNameTv.setText(d.getName());
					String indexStr = d.getPicNum();
					// Uses the same picture-number mapping and the same drawable set as the
					// operating branch.
					if("1".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f1);
					} else if("4".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f2);
					} else if("5".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f3);
					} else if("6".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f4);
					} else if("7".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f5);
					} else if("8".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f6);
					} else if("9".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f7);
					} else if("10".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f8);
					} else if("11".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f9);
					} else if("12".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f10);
					} else if("13".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f11);
					} else if("14".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f12);
					} else if("15".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f13);
					} else if("16".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f14);
					} else if("17".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f15);
					} else if("18".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f16);
					} else if("19".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f17);
					} else if("20".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f18);
					} else if("21".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f19);
					} else if("22".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f20);
					} else if("23".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f21);
					} else if("24".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f22);
					} else if("25".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f23);
					} else if("26".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f24);
					} else if("27".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f25);
					} else if("28".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f26);
					} else if("29".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f27);
					} else if("30".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f28);
					} else if("31".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f29);
					} else if("32".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f30);
					}  else if("33".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f31);
					}

					// The status rules match the operating branch, including the empty result for
					// a default name with no task status.
					String status = "";



					// default task names show the task state instead of the name
					if("Default name".equals(d.getTaskName()) || "\u699b\u6a3f\ue17b\u935a\u5d87\u041e".equals(d.getTaskName())) {
						if(!"".equals(d.getTaskStatus()) && d.getTaskStatus() != null) {
							// Repeating interval tasks with a status other than "1" or "0" end
							// with an empty status here too.
							if("3".equals(list.get(position).getType())&&"3".equals(list.get(position).getRepeatType())) {//重复设备
								if("1".equals(list.get(position).getTaskStatus())) {
									status = context.getString(R.string.device_lv_adapter_label_status_repeat_open);
								} else if("0".equals(list.get(position).getTaskStatus())) {
									status = context.getString(R.string.device_lv_adapter_label_status_repeat_close);
								}

							} else {
								if("1".equals(d.getTaskStatus())) {
									status = context.getString(R.string.device_lv_adapter_label_status_open);
								} else {
									status = context.getString(R.string.device_lv_adapter_label_status_close);
								}
							}

						}
					} else {
						status = d.getTaskName();
					}

					holder.statusTv.setText(status);
					if("".equals(d.getTaskHostName()) || d.getTaskHostName() == null) {
						holder.fromTv.setText("");
					} else {
						holder.fromTv.setText(context.getString(R.string.common_comma)+d.getTaskHostName());
					}

					// For powered devices the button stays enabled and the power string decides
					// what is shown; an unpowered device gets the off background.
					if(d.isPower()) {
						holder.stateIb.setEnabled(true);
						// The power field is parsed as a double; null or non-numeric text throws
						// out of getView.
						double p = Double.parseDouble(d.getPower());
						// A positive reading hides the button with INVISIBLE, which keeps its
						// space in the layout, and shows the power panel instead. Zero or a
						// negative value shows the button with the on background.
						if(p > 0) {
							holder.stateIb.setVisibility(View.INVISIBLE);
							holder.powerRl.setVisibility(View.VISIBLE);

							// Readings are shown to one decimal place and switch to kilowatts at
							// 1000. For example, 1534.2 becomes "1.5kW" and 250 becomes "250.0W".
							if(p >= 1000) {
								DecimalFormat dt = new DecimalFormat("#0.0");
								String pp = dt.format(p/1000);
								holder.powerTv.setText(pp+"kW");
							} else {
								DecimalFormat dt = new DecimalFormat("#0.0");
								String pp = dt.format(p);
								holder.powerTv.setText(pp+"W");
							}

							// Seven contiguous bands pick the icon and the text color: below 150,
							// 150–555, 555–1200, 1200–1725, 1725–2010, 2010–2415, and 2415 or
							// more, each lower bound inclusive. Exactly one band matches a
							// positive reading; 1534.2 falls in the fourth.
							if(p < 150) {
								holder.powerIv.setBackgroundResource(R.drawable.p1);
								holder.powerTv.setTextColor(context.getResources().getColor(R.color.p1));
							} else if(p >= 150 && p < 555) {
								holder.powerIv.setBackgroundResource(R.drawable.p2);
								holder.powerTv.setTextColor(context.getResources().getColor(R.color.p2));
							} else if(p >= 555 && p < 1200) {
								holder.powerIv.setBackgroundResource(R.drawable.p3);
								holder.powerTv.setTextColor(context.getResources().getColor(R.color.p3));
							} else if(p >= 1200 && p < 1725) {
								holder.powerIv.setBackgroundResource(R.drawable.p4);
								holder.powerTv.setTextColor(context.getResources().getColor(R.color.p4));
							} else if(p >= 1725 && p < 2010) {
								holder.powerIv.setBackgroundResource(R.drawable.p5);
								holder.powerTv.setTextColor(context.getResources().getColor(R.color.p5));
							} else if(p >= 2010 && p < 2415) {
								holder.powerIv.setBackgroundResource(R.drawable.p6);
								holder.powerTv.setTextColor(context.getResources().getColor(R.color.p6));
							} else if(p >= 2415) {
								holder.powerIv.setBackgroundResource(R.drawable.p7);
								holder.powerTv.setTextColor(context.getResources().getColor(R.color.p7));
							}
						} else {
							holder.stateIb.setVisibility(View.VISIBLE);
							holder.powerRl.setVisibility(View.INVISIBLE);
							holder.stateIb.setBackgroundResource(R.drawable.device_on);
						}

					} else {
						// Enabled even without power, so the off-state button still accepts
						// presses.
						holder.stateIb.setEnabled(true);
						holder.stateIb.setBackgroundResource(R.drawable.device_off);
					}

					// Builds the schedule line exactly as the operating branch does, from the same
					// record fields.
					if(!"".equals(d.getType()) && d.getType() != null) {
						TimeZoneChange tzc = new TimeZoneChange();
						String date = tzc.getTime(list.get(position).getTimeZone(), list.get(position).getCreateTime());
						if("1".equals(d.getType())) {// task at a fixed time
							String time = list.get(position).getTaskTime();
							String repeat = list.get(position).getRepeatDate();
							if("0000000".equals(repeat)) {// no repeat
								if("".equals(list.get(position).getRepeatTime())) {
									String tips = context.getString(R.string.common_today);
									holder.taskTv.setText(time + tips);
								} else {
									holder.taskTv.setText(list.get(position).getRepeatTime() + " " + time);
								}
							} else if("1000001".equals(repeat)) {
								String tips = context.getString(R.string.common_weekend);
								holder.taskTv.setText(time + tips);
							} else if("0111110".equals(repeat)) {
								String tips = context.getString(R.string.common_workday);
								holder.taskTv.setText(time + tips);
							} else if("1111111".equals(repeat)) {
								String tips = context.getString(R.string.common_everyday);
								holder.taskTv.setText(time + tips);
							} else {
								// one flag per weekday, starting with Sunday
								StringBuffer contentTv = new StringBuffer();
								// Walks the flags Sunday first; for example, "1010100" lists
								// Sunday, Tuesday and Thursday before the final separator is cut.
								for (int i = 0; i < repeat.length(); i++) {
									char single = repeat.charAt(i);
									if(i == 0) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_sunday)+context.getString(R.string.common_comma));
										}
									} else if(i == 1) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_monday)+context.getString(R.string.common_comma));
										}
									} else if(i == 2) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_tuesday)+context.getString(R.string.common_comma));
										}
									} else if(i == 3) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_wednesday)+context.getString(R.string.common_comma));
										}
									} else if(i == 4) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_thursday)+context.getString(R.string.common_comma));
										}
									} else if(i == 5) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_friday)+context.getString(R.string.common_comma));
										}
									} else if(i == 6) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_saturday)+context.getString(R.string.common_comma));
										}
									}
								}
								// No flag set means no text is written, the same as in the
								// operating branch.
								if(contentTv.length() > 0) {
									holder.taskTv.setText(time + " " + contentTv.substring(0, contentTv.length()-1));
								}
							}
						} else if("2".equals(d.getType())) {// task over a time range
							// Start and end times are joined with a hyphen in every repeat case.
							String time = list.get(position).getTaskStartTime();
							String endTime = list.get(position).getTaskEndTime();
							String repeat = list.get(position).getRepeatDate();
							if("0000000".equals(repeat)) {// no repeat
								if("".equals(list.get(position).getRepeatTime())) {
									String tips = context.getString(R.string.common_today);
									holder.taskTv.setText(time+"-"+endTime + tips);
								} else {
									holder.taskTv.setText(list.get(position).getRepeatTime()+" "+time+"-"+endTime);
								}
							} else if("1000001".equals(repeat)) {
								String tips = context.getString(R.string.common_weekend);
								holder.taskTv.setText(time+"-"+endTime + tips);
							} else if("0111110".equals(repeat)) {
								String tips = context.getString(R.string.common_workday);
								holder.taskTv.setText(time+"-"+endTime + tips);
							} else if("1111111".equals(repeat)) {
								String tips = context.getString(R.string.common_everyday);
								holder.taskTv.setText(time+"-"+endTime + tips);
							} else {
								// one flag per weekday, starting with Sunday
								StringBuffer contentTv = new StringBuffer();
								for (int i = 0; i < repeat.length(); i++) {
									char single = repeat.charAt(i);
									if(i == 0) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_sunday)+context.getString(R.string.common_comma));
										}
									} else if(i == 1) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_monday)+context.getString(R.string.common_comma));
										}
									} else if(i == 2) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_tuesday)+context.getString(R.string.common_comma));
										}
									} else if(i == 3) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_wednesday)+context.getString(R.string.common_comma));
										}
									} else if(i == 4) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_thursday)+context.getString(R.string.common_comma));
										}
									} else if(i == 5) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_friday)+context.getString(R.string.common_comma));
										}
									} else if(i == 6) {
										if("1".equals(String.valueOf(single))) {
											contentTv.append(context.getString(R.string.common_short_saturday)+context.getString(R.string.common_comma));
										}
									}
								}
								if(contentTv.length() > 0) {
									holder.taskTv.setText(time+"-"+endTime+" "+contentTv.substring(0, contentTv.length()-1));
								}
							}
						} else if("3".equals(d.getType())) {// interval task
							// Parsed the same way as in the operating branch, so an unparsable
							// interval throws here as well.
							long minutes = Long.parseLong(list.get(position).getInterval());

							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							Date now= null;
							try {
								now = df.parse(df.format(new Date()));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Date date1=null;
							try {
								date1 = df.parse(date);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// milliseconds elapsed since creation and remaining in the interval
							long diff = now.getTime()-date1.getTime();
							// For a 45-minute interval: 45/60 = 0 hours, plus 45*60*1000, gives
							// 2,700,000 ms.
							long loop = (minutes/60*60*60*1000+minutes%60*60*1000);
							long l = loop - diff;
							long day=l/(24*60*60*1000);
							long hour=(l/(60*60*1000)-day*24);
							long min=((l/(60*1000))-day*24*60-hour*60);

							if("3".equals(list.get(position).getRepeatType())) {//重复
								String deviceTv = "";
								// The expiry test is the same as in the operating branch; expired
								// repeating tasks move on to counting down the second phase.
								if((hour==0 || (hour<0)) && (min ==0 || (min<0))) {
									String minute = list.get(position).getMinutes();
									long minutesOff = Long.parseLong(minute);
									try {
										Date now2 = df.parse(df.format(new Date()));
										long loop2 = date1.getTime()+(minutes/60*60*60*1000+minutes%60*60*1000);
										long diff1 = now2.getTime()-loop2;
										// Converts the second phase to milliseconds the same way;
										// 15 minutes gives 900,000 ms.
										long loop1 = (minutesOff/60*60*60*1000+minutesOff%60*60*1000);
										long l1 = loop1 - diff1;
										long day1=0;
										long hour1=(l1/(60*60*1000)-day1*24);
										long min1=((l1/(60*1000))-day1*24*60-hour1*60);

										if((minutes/60) == 0) {
											if(hour1 == 0) {
												String tips = String.format(context.getString(R.string.device_label_task_time_show1),
														minutes%60, min1);
												deviceTv = tips;
											} else {
												String tips = String.format(context.getString(R.string.device_label_task_time_show2),
														minutes%60, hour1, min1);
												deviceTv = tips;
											}
										} else {
											if(hour1 == 0) {
												String tips = String.format(context.getString(R.string.device_label_task_time_show3),
														minutes/60, minutes%60, min1);
												deviceTv = tips;
											} else {
												String tips = String.format(context.getString(R.string.device_label_task_time_show4),
														minutes/60, minutes%60, hour1, min1);
												deviceTv = tips;
											}
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									if((minutes/60) == 0) {
										if(hour == 0) {
											String tips = String.format(context.getString(R.string.device_label_task_time_show5),
													minutes%60, min);
											deviceTv = tips;
										} else {
											String tips = String.format(context.getString(R.string.device_label_task_time_show6),
													minutes%60, hour, min);
											deviceTv = tips;
										}
									} else {
										if(hour == 0) {
											String tips = String.format(context.getString(R.string.device_label_task_time_show7),
													minutes/60, minutes%60, min);
											deviceTv = tips;
										} else {
											String tips = String.format(context.getString(R.string.device_label_task_time_show8),
													minutes/60, minutes%60, hour, min);
											deviceTv = tips;
										}
									}
								}
								holder.taskTv.setText(deviceTv);
							} else {
								String deviceTv = "";
								// An expired non-repeating task shows show9 or show10 with only
								// the interval length, and no remaining time.
								if((hour==0 || (hour<0)) && (min ==0 || (min<0))) {
									if((minutes/60) == 0) {
										String tips = String.format(context.getString(R.string.device_label_task_time_show9),
												minutes%60);
										deviceTv = tips;
									} else {
										String tips = String.format(context.getString(R.string.device_label_task_time_show10),
												minutes/60, minutes%60);
										deviceTv = tips;
									}
								} else {
									if((minutes/60) == 0) {
										if(hour == 0) {
											String tips = String.format(context.getString(R.string.device_label_task_time_show11),
													minutes%60, min);
											deviceTv = tips;
										} else {
											String tips = String.format(context.getString(R.string.device_label_task_time_show12),
													minutes%60, hour, min);
											deviceTv = tips;
										}
									} else {
										if(hour == 0) {
											String tips = String.format(context.getString(R.string.device_label_task_time_show13),
													minutes/60, minutes%60, min);
											deviceTv = tips;
										} else {
											String tips = String.format(context.getString(R.string.device_label_task_time_show14),
													minutes/60, minutes%60, hour, min);
											deviceTv = tips;
										}
									}
								}
								holder.taskTv.setText(deviceTv);

							}
						}
					} else {
						holder.taskTv.setText("");
					}
				} else {
					// Offline devices use the same number scheme on the second drawable set, so
					// "1" picks its first entry and "33" its last.
					holder.deviceNameTv.setText(d.getName());
					String indexStr = d.getPicNum();
					if("1".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c1);
					} else if("4".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c2);
					} else if("5".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c3);
					} else if("6".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c4);
					} else if("7".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c5);
					} else if("8".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c6);
					} else if("9".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c7);
					} else if("10".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c8);
					} else if("11".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c9);
					} else if("12".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c10);
					} else if("13".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c11);
					} else if("14".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c12);
					} else if("15".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c13);
					} else if("16".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c14);
					} else if("17".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c15);
					} else if("18".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c16);
					} else if("19".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c17);
					} else if("20".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c18);
					} else if("21".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c19);
					} else if("22".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c20);
					} else if("23".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c21);
					} else if("24".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c22);
					} else if("25".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c23);
					} else if("26".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c24);
					} else if("27".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c25);
					} else if("28".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c26);
					} else if("29".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c27);
					} else if("30".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c28);
					} else if("31".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c29);
					} else if("32".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c30);
					}  else if("33".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.c31);
					}

					// Offline rows clear the status, write no schedule text, and still show the
					// host name with its comma prefix.
					holder.statusTv.setText("");
					if("".equals(d.getTaskHostName()) || d.getTaskHostName() == null) {
						holder.fromTv.setText("");
					} else {
						holder.fromTv.setText(context.getString(R.string.common_comma)+d.getTaskHostName());
					}
					// The disabled-state background is set before the button is disabled, so an
					// offline row cannot be pressed.
					holder.stateIb.setBackgroundResource(R.drawable.device_enable);
					holder.stateIb.setEnabled(false);
				}
			}
		}
		// The returned view is either a no-data layout or a fully bound data row.
		return view;
	}

	/**
	 * Caches the child views of the data layout. The fields are package-visible and stay null for
	 * no-data rows.
	 */
	public class ViewHolder {
		TextView deviceNameTv;
		TextView statusTv;
		TextView fromTv;
		TextView taskTv;
		TextView positionTv;
		ProgressBar progressBar;

		ImageButton stateIb;

		ImageView deviceIv;
		/**
		 * Panel that holds the power icon and reading; it is made visible only for a positive
		 * reading.
		 */
		RelativeLayout powerRl;
		ImageView powerIv;
		TextView powerTv;
	}

}
