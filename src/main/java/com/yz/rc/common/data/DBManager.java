/*
 * Wraps one writable SQLite handle, opened in the constructor through DBHelper, with an add and a
 * query method for each table. Most add methods delete their table's rows and insert the new data
 * inside one transaction, so those tables hold only the latest row or device list;
 * addCurrentDevice and addLocalTask append instead. Query methods scan a whole table with a cursor
 * and copy each row's text columns into beans, looking the columns up by name. closeDB shuts the
 * shared handle, and only queryLocalTask and delLocalTaskByTime reopen it, so the order of calls
 * matters once it has been closed.
 */
package com.yz.rc.common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yz.rc.device.activity.Device;
import com.yz.rc.diagnosis.activity.ResultBean;
import com.yz.rc.local.activity.ScanBean;
import com.yz.rc.task.activity.Task;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Kept after construction so the handle can be fetched again once closeDB has run.
	 */
	private DBHelper helper;
	/**
	 * Shared by every method, so a close or a reopen in one method affects all the others.
	 */
	private SQLiteDatabase db;
	
	public DBManager(Context context) {
		helper = new DBHelper(context);
		//因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
		//所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}
	
	/**当前设备
	 */
	public void addCurrentDevice(ScanBean scanBean) {
		// The null first value lets SQLite assign the autoincrement _id. No earlier row is
		// removed, so adding the same sn twice leaves two rows.
		db.beginTransaction();	//开始事务
		try {
			db.execSQL("INSERT INTO LocalDevice VALUES(null, ?, ?,?)", 
					new Object[]{scanBean.getSn(),scanBean.getName(),scanBean.getImgIndex()});
			db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction();	//结束事务
		}
	}
	
	/**
	 * Returns one ScanBean per LocalDevice row, or an empty list when the table has no rows.
	 */
	public List<ScanBean> queryDevice() {
		List<ScanBean> list = new ArrayList<ScanBean>();
		Cursor c = db.rawQuery("SELECT * FROM LocalDevice", null);
		while (c.moveToNext()) {
			ScanBean d = new ScanBean();
			d.setImgIndex(c.getString(c.getColumnIndex("imgIndex")));
			d.setName(c.getString(c.getColumnIndex("name")));
			d.setSn(c.getString(c.getColumnIndex("sn")));
			list.add(d);
		}
		c.close();
		return list;
	}
	
	/**用户WiFi信息
	 */
	public void addCurrentWifiInfo(ResultBean resultBean) {
		db.beginTransaction();	//开始事务
		// The delete runs after beginTransaction. If the insert throws, endTransaction in the
		// finally block runs without the success flag and rolls the delete back, so the previous
		// row is kept.
		db.execSQL("delete from UserWifiInfo");
		try {
			db.execSQL("INSERT INTO UserWifiInfo VALUES(null, ?, ?,?)", 
					new Object[]{resultBean.getWifiSsid(),resultBean.getEncryption(),resultBean.getWifiPwd()});
			db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	/**查一条数据
	 */
	public ResultBean queryUserWifiInfo() {
		ResultBean rUser = new ResultBean();
		Cursor c = db.rawQuery("SELECT * FROM UserWifiInfo", null);
		// Every row writes into the same bean, so the last row read wins. With an empty table, the
		// bean is returned with none of its fields set from the database.
		while (c.moveToNext()) {
			rUser.setWifiSsid(c.getString(c.getColumnIndex("Ssid")));
			rUser.setEncryption(c.getString(c.getColumnIndex("Encryption")));
			rUser.setWifiPwd(c.getString(c.getColumnIndex("CurrentPwd")));
		}
		c.close();
		return rUser;
	}
	
	/**诊断结果
	 */
	public void addResultBean(ResultBean resultBean) {
		db.beginTransaction();	//开始事务
		db.execSQL("delete from ResultBean");
		try {
			// Eleven placeholders fill the eleven columns after _id in DBHelper's order. getSsid
			// goes into InvertorSsid, which queryResultBean reads back into setSsid.
			db.execSQL("INSERT INTO ResultBean VALUES(null, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?)", 
					new Object[]{
					resultBean.getGateWaySn(),
					resultBean.getSsid(),
					resultBean.getInvertorIp(),
					resultBean.getInvertorMac(),
					resultBean.getNoLineMode(),
					resultBean.getWifiSsid(),
					resultBean.getWifiStrength(),
					resultBean.getWifiMac(),
					resultBean.getWifiIp(),
					resultBean.getNbqConnect(),
					resultBean.getServerConnect()});
			db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	public ResultBean queryResultBean() {
		ResultBean rUser = new ResultBean();
		Cursor c = db.rawQuery("SELECT * FROM ResultBean", null);
		while (c.moveToNext()) {
			// Column names must match DBHelper exactly, because getColumnIndex returns -1 for an
			// unknown name and getString then fails.
			rUser.setGateWaySn(c.getString(c.getColumnIndex("GateWaySn")));
			rUser.setSsid(c.getString(c.getColumnIndex("InvertorSsid")));
			rUser.setInvertorIp(c.getString(c.getColumnIndex("InvertorIp")));
			rUser.setInvertorMac(c.getString(c.getColumnIndex("InvertorMac")));
			rUser.setNoLineMode(c.getString(c.getColumnIndex("NoLineMode")));
			rUser.setWifiSsid(c.getString(c.getColumnIndex("WifiSsid")));
			rUser.setWifiStrength(c.getString(c.getColumnIndex("WifiStrength")));
			rUser.setWifiMac(c.getString(c.getColumnIndex("WifiMac")));
			rUser.setWifiIp(c.getString(c.getColumnIndex("WifiIp")));
			rUser.setNbqConnect(c.getString(c.getColumnIndex("Nbq")));
			rUser.setServerConnect(c.getString(c.getColumnIndex("Server")));
		}
		c.close();
		return rUser;
	}
	
	/**关联设备
	 */
	public void addAllDevice(List<Device> list) {
		db.beginTransaction();	//开始事务
		// Clearing first makes the table a copy of the given list. An empty list leaves it empty,
		// and duplicate devices in the list become separate rows.
		db.execSQL("delete from AllDevice");
		try {
			for(Device d : list){
				db.execSQL("INSERT INTO AllDevice VALUES(null, ?, ?,?)", 
						new Object[]{d.getPicNum(),d.getName(),d.getSn()});
			}
			db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction();	//结束事务
		}
	}
	
	public List<Device> queryAllDevice() {
		List<Device> list = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT * FROM AllDevice", null);
		while (c.moveToNext()) {
			Device d = new Device();
			// The imgIndex column holds the device's picNum, as written by addAllDevice.
			d.setPicNum(c.getString(c.getColumnIndex("imgIndex")));
			d.setName(c.getString(c.getColumnIndex("name")));
			d.setSn(c.getString(c.getColumnIndex("sn")));
			list.add(d);
		}
		c.close();
		return list;
	}
	
	/**当前任务
	 */
	public void addCurrTask(Task task) {
		db.beginTransaction();	//开始事务
		// CurrTask keeps only the newest task, because the old row is removed in the same
		// transaction as the insert.
		db.execSQL("delete from CurrTask");
		try {
			db.execSQL("INSERT INTO CurrTask VALUES(null,?, ?, ?,?, ?, ?, ?, ?, ?)", 
					new Object[]{task.getTaskId(),task.getTaskName(),task.getObject(),task.getState(),
					task.getTaskTime(),task.getStartTime(),task.getEndTime(),task.getMinutes(),task.getRepeatDate()});
			db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction();	//结束事务
		}
	}
	
	public void addCurrTaskNew(Task task) {
		db.beginTransaction();	//开始事务
		try {
			// Here the delete is inside try, so if either statement fails, endTransaction still
			// runs and both are rolled back.
			db.execSQL("delete from CurrTaskNew");
			db.execSQL("INSERT INTO CurrTaskNew VALUES(null,?, ?, ?,?, ?, ?, ?, ?, ?,?,?)", 
					new Object[]{task.getTaskId(),task.getTaskName(),task.getObject(),task.getState(),
					task.getTaskTime(),task.getStartTime(),task.getEndTime(),task.getMinutes(),task.getRepeatDate(),
					task.getRepeatType(),task.getType()});
			db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	/**
	 * Returns null when CurrTask is empty. Otherwise a new Task is built for each row and the last
	 * one is returned.
	 */
	public Task queryCurrTask() {
		Task task = null;
		Cursor c = db.rawQuery("SELECT * FROM CurrTask", null);
		while (c.moveToNext()) {
			task = new Task();
			task.setTaskId(c.getString(c.getColumnIndex("taskId")));
			task.setTaskName(c.getString(c.getColumnIndex("taskName")));
			task.setObject(c.getString(c.getColumnIndex("target")));
			task.setState(c.getString(c.getColumnIndex("status")));
			task.setTaskTime(c.getString(c.getColumnIndex("taskTime")));
			task.setStartTime(c.getString(c.getColumnIndex("startTime")));
			task.setEndTime(c.getString(c.getColumnIndex("endTime")));
			task.setMinutes(c.getString(c.getColumnIndex("minutes")));
			task.setRepeatDate(c.getString(c.getColumnIndex("repeateDate")));
		}
		c.close();
		return task;
	}
	/**
	 * Works like queryCurrTask on CurrTaskNew and also copies repeatType and type. It returns null
	 * when that table is empty.
	 */
	public Task queryCurrTaskNew() {
		Task task = null;
		Cursor c = db.rawQuery("SELECT * FROM CurrTaskNew", null);
		while (c.moveToNext()) {
			task = new Task();
			task.setTaskId(c.getString(c.getColumnIndex("taskId")));
			task.setTaskName(c.getString(c.getColumnIndex("taskName")));
			task.setObject(c.getString(c.getColumnIndex("target")));
			task.setState(c.getString(c.getColumnIndex("status")));
			task.setTaskTime(c.getString(c.getColumnIndex("taskTime")));
			task.setStartTime(c.getString(c.getColumnIndex("startTime")));
			task.setEndTime(c.getString(c.getColumnIndex("endTime")));
			task.setMinutes(c.getString(c.getColumnIndex("minutes")));
			task.setRepeatDate(c.getString(c.getColumnIndex("repeateDate")));
			task.setRepeatType(c.getString(c.getColumnIndex("repeatType")));
			task.setType(c.getString(c.getColumnIndex("type")));
		}
		c.close();
		return task;
	}
	
	/**任务
	 */
	public void addLocalTask(Task task) {
		db.beginTransaction();	//开始事务
		try {
			// Appends without clearing. The task's state is stored in the event column, which
			// queryLocalTask reads back into setState.
			db.execSQL("INSERT INTO LocalTask VALUES(null,?,?,?,?)", 
					new Object[]{task.getObject(),task.getState(),task.getStartTime(),task.getMinutes()});
			db.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction();	//结束事务
		}
	}
	public List<Task> queryLocalTask() {
		// Fetches the handle again so this works after closeDB. The handle it gets replaces the
		// shared field for all later calls.
		db = helper.getWritableDatabase();
		List<Task> list = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT * FROM LocalTask", null);
		while (c.moveToNext()) {
			Task task = new Task();
			task.setObject(c.getString(c.getColumnIndex("object")));
			task.setState(c.getString(c.getColumnIndex("event")));
			task.setStartTime(c.getString(c.getColumnIndex("startTime")));
			task.setMinutes(c.getString(c.getColumnIndex("minutes")));
			list.add(task);
		}
		c.close();
		return list;
	}
	/**
	 * Rows are matched by startTime and minutes only.
	 */
	public void delLocalTaskByTime(String startTime, String minutes) {
		// Removes every row with this startTime and minutes, so duplicates all go together. Like
		// queryLocalTask it fetches the database again, as an earlier call has closed it.
		db = helper.getWritableDatabase();
		db.delete("LocalTask","startTime=? and minutes=?",new String[]{startTime, minutes});
		// Closes the shared handle. Any later call on this instance, other than queryLocalTask and
		// this one, will use a closed database.
		closeDB();
	}
	/**
	 * The isOpen check makes a second call do nothing instead of closing an already closed handle.
	 */
	public void closeDB(){
		if(db.isOpen()){
			db.close();			
		}
	}
}
