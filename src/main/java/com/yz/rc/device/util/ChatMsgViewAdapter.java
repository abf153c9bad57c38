/*
 * Binds a list of ChatMsgEntity, held by reference, to chat rows. msgType picks a left or right
 * layout and whatText picks the text color, and both are checked again each time a row is bound.
 */
package com.yz.rc.device.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.List;

/**
 * 语音对话列表适配器：程序的消息在左，用户的话在右
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private Context context;
	private List<ChatMsgEntity> list;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, 0 for true and 1 for false, make the ListView recycle a row only into a
		// message on the same side. That way the convertView branch never needs to switch layouts.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getMsgType() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		tv.setText(entity.getText());
		// 提示语用浅色显示
		tv.setTextColor(context.getResources().getColor("1".equals(entity.getWhatText()) ? R.color.hint_color : R.color.text_co));
		return convertView;
	}
}
