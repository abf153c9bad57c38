/*
 * Mutable holder for one chat row: a side flag, the text itself, and a string marker that
 * ChatMsgViewAdapter compares with "1" to pick the text color.
 */
package com.yz.rc.device.util;

/**
 * 语音对话中的一条消息
 */
public class ChatMsgEntity {

	private boolean msgType;// true为程序的提示/回复（左侧），false为用户说的话（右侧）
	private String whatText;// "1"表示提示语
	private String text;

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getWhatText() {
		return whatText;
	}

	public void setWhatText(String whatText) {
		this.whatText = whatText;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
