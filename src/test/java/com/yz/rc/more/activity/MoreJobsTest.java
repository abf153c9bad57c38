/*
 * Exercises the account-side screens reached from MainActivity's third tab: profile name,
 * password, e-mail and phone, avatar, regQQ and regWB accounts, shared plug lists, vibration and
 * electricity price, language and currency, feedback, and firmware and app updates. Each test
 * registers a new user through the app's own HTTP classes via signIn and use, which store uid and
 * token in UserPreference so screens act as that user. Screens are chained by clicking a view and
 * building the intent the app started next with next(), and waits go through Hosts.await.
 * Assertions read the user and plug records through CloudServer; tests that bind the plug or alter
 * a record undo it in finally blocks.
 */
package com.yz.rc.more.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.rc.Hosts;
import com.yz.rc.appstart.Appstart;
import com.yz.rc.appstart.WhichLogin;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.device.http.HttpDeleteDevice;
import com.yz.rc.device.http.HttpAddUser;
import com.yz.rc.downloadmanager.DownloadService;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.HttpLoginQQWB;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;
import com.yz.uh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CloudServer;
import stubs.cloud.StompBroker;

/** The "more" tab's jobs, run as a user would from MainActivity's third tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobsTest {
	/**
	 * Serial and key that every bind and unbind in this class uses; tests that bind release the
	 * plug in finally so a later test can bind it again.
	 */
	static final String SN = "0100000123", KEY = "1234";
	/**
	 * Static, so it keeps counting across tests; with the nanoTime suffix it keeps names from
	 * repeating.
	 */
	static int n;
	/**
	 * The account the app currently acts as, replaced by each use() call and, in
	 * myAuthorListsManagedAndSharedPlugs, set by hand.
	 */
	String uid, token, name;

	@Before
	public void up() throws Exception {
		Hosts.up();
		UserPreference.userP = null;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static CloudServer.User user(String uid) {
		// Looks up the server-side record for uid, so assertions see what the app sent.
		return CloudServer.start().users.get(uid);
	}

	/** Registers a new e-mail account at the stand-in server and signs the app in with it. */
	void signIn(String who) throws Exception {
		// e.g. first call with "ann": n becomes 1, nanoTime % 1000 might give 437, name "ann1437".
		name = who + (++n) + System.nanoTime() % 1000;
		use(new HttpRegist(app()).regist(name, "secret1", name + "@mail.test", "8", ""));
	}

	void use(UserResult r) {
		// Any result code other than "1" fails the test here.
		assertEquals("1", r.getResultCode());
		uid = r.getUid();
		token = r.getToken();
		// The screens read the user id and token from preferences, so both are stored after every
		// register or login.
		UserPreference.initInstance(app()).setUserId(uid);
		UserPreference.initInstance(app()).setUserToken(token);
	}

	void bind() throws Exception {
		assertEquals("1", new HttpBind(app()).bind(uid, SN, KEY, token));
	}

	void unbind() throws Exception {
		// The result is not checked, so a cleanup call never fails a test itself.
		new HttpDeleteDevice(app()).change(uid, SN, token, KEY);
	}

	/** MainActivity, its third tab chosen. */
	static MoreActivity moreTab() {
		// Clicking text3 selects the third tab; its activity lives in MainActivity's private
		// "manager" field, read by reflection under the key "C".
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text3).performClick();
		LocalActivityManager m = ReflectionHelpers.getField(main, "manager");
		return (MoreActivity) m.getActivity("C");
	}

	/** The more tab with the profile loaded. */
	MoreActivity more() throws Exception {
		MoreActivity more = moreTab();
		// The profile is loaded once the shown user name equals the signed-in name.
		Hosts.await(() -> name.equals(text(more, R.id.username_tv)));
		return more;
	}

	/** The intent of the screen the app started next; it must be of class c. */
	static Intent started(Class<?> c) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one and
		// the wait repeats while it is null.
		Intent i = Hosts.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Opens the screen the app started next. */
	static <T extends Activity> T next(Class<T> c) throws Exception {
		// Builds and sets up the activity from that intent, checked to be of class c.
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}

	static <T extends Activity> T click(Activity a, int id, Class<T> c) throws Exception {
		a.findViewById(id).performClick();
		return next(c);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	SelfInfoActivity profile() throws Exception {
		return click(more(), R.id.selfinfoRl, SelfInfoActivity.class);
	}

	@Test
	public void moreTabShowsProfileAndLogsOut() throws Exception {
		signIn("ann");
		bind();
		try {
			SelfInfo photo = new SelfInfo();
			// A 64x48 bitmap sent as the photo; the tab must later show a bitmap 48 high.
			photo.setPhoto(MoreActivity.getBitmapStrBase64(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
			assertEquals("1", new HttpModifyUserInfo(app()).modifyUserInfo(uid, token, photo, "4"));
			MoreActivity more = more();
			assertEquals(48, ((BitmapDrawable) ((ImageView) more.findViewById(R.id.my_iv)).getDrawable()).getBitmap().getHeight());
			// The red dot shows for this user, who has the plug bound.
			assertEquals(View.VISIBLE, more.findViewById(R.id.red_point_iv).getVisibility());
			more.findViewById(R.id.logout_btn).performClick();
			Hosts.await(more::isFinishing);
			assertEquals(WhichLogin.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
			// Logging out clears the token on the server.
			assertEquals(null, user(uid).token);
			assertEquals("2", UserPreference.initInstance(app()).getAutoLoginFlag());
		} finally {
			// Logout cleared the token, so a fresh login is needed before unbind can use a valid
			// one.
			use(new HttpLogin(app()).login11(name, "secret1", ""));
			unbind();
		}
	}

	@Test
	public void aPhotoThatIsNoPictureLeavesTheProfileWorking() throws Exception {
		signIn("quy");
		SelfInfo photo = new SelfInfo();
		// Base64 of bytes that are not an image.
		photo.setPhoto(android.util.Base64.encodeToString("no picture".getBytes(), android.util.Base64.DEFAULT));
		assertEquals("1", new HttpModifyUserInfo(app()).modifyUserInfo(uid, token, photo, "4"));
		more().findViewById(R.id.selfinfoRl).performClick();
		// back on the profile page it asks for the profile again
		org.robolectric.android.controller.ActivityController<SelfInfoActivity> c =
				Robolectric.buildActivity(SelfInfoActivity.class, started(SelfInfoActivity.class)).setup();
		// Going through stop and restart makes the profile page request the profile again.
		c.pause().stop().restart().start().resume();
		// The private progress dialog is read by reflection; once hidden, the reload has ended.
		Hosts.await(() -> !((Dialog) ReflectionHelpers.getField(c.get(), "dialog")).isShowing());
		// The name still shows despite the unreadable photo.
		assertEquals(name, text(c.get(), R.id.namevalue_tv));
	}

	@Test
	public void signedInElsewhereTheMoreTabSaysSo() throws Exception {
		signIn("bob");
		// This login's token is not stored, so the app still holds the earlier one when the tab
		// opens.
		new HttpLogin(app()).login11(name, "secret1", "");
		moreTab();
		Dialog d = Hosts.await(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals(app().getString(R.string.other_login_handler_msg1), shadowOf((AlertDialog) d).getTitle().toString());
	}

	@Test
	public void profileChangesNamePasswordAndEmail() throws Exception {
		signIn("cid");
		ChangeUsernameActivity cu = click(profile(), R.id.usernameRl, ChangeUsernameActivity.class);
		// Replaces the three-letter prefix with "c": "cid2815" becomes "c2815".
		String newName = "c" + name.substring(3);
		type(cu, R.id.username_et, newName);
		cu.findViewById(R.id.save_btn).performClick();
		SelfInfoActivity self = next(SelfInfoActivity.class);
		assertEquals(newName, user(uid).name);
		assertEquals(newName, text(self, R.id.namevalue_tv));

		ChangePwdTwoActivity pw = click(self, R.id.pwdRl, ChangePwdTwoActivity.class);
		type(pw, R.id.pwd_et, "newpass1");
		type(pw, R.id.pwd_next_et, "newpass1");
		pw.findViewById(R.id.save_btn).performClick();
		self = next(SelfInfoActivity.class);
		// The server keeps the password as an MD5 digest.
		assertEquals(MD5Utils.getMD5String("newpass1"), user(uid).md5);

		ChangeEmailActivity ce = click(self, R.id.emailRl, ChangeEmailActivity.class);
		type(ce, R.id.email_et, "new" + name + "@mail.test");
		ce.findViewById(R.id.save_btn).performClick();
		self = next(SelfInfoActivity.class);
		assertEquals("new" + name + "@mail.test", user(uid).email);
		assertEquals("new" + name + "@mail.test", text(self, R.id.emailvalue_tv));
	}

	@Test
	public void passwordsThatDifferAreNotSent() throws Exception {
		signIn("dan");
		String md5 = user(uid).md5;
		ChangePwdTwoActivity pw = click(profile(), R.id.pwdRl, ChangePwdTwoActivity.class);
		type(pw, R.id.pwd_et, "newpass1");
		type(pw, R.id.pwd_next_et, "newpass2");
		pw.findViewById(R.id.save_btn).performClick();
		assertEquals(pw.getString(R.string.changetowactivity_liangcishurubuyizhi), toast());
		// The server's digest is unchanged, so nothing was sent.
		assertEquals(md5, user(uid).md5);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void profileChangesPhoneWithTheSmsCode() throws Exception {
		// Runs under the zh-rCN qualifiers set on this test.
		signIn("eve");
		ModifyPhoneActivity mp = click(profile(), R.id.phoneRl, ModifyPhoneActivity.class);
		type(mp, R.id.email_et, "13912345678");
		mp.findViewById(R.id.reset_tv).performClick();
		ModifyPhoneVerfiryActivity v = next(ModifyPhoneVerfiryActivity.class);
		// a resend asks the server again for a code to the new number
		user(uid).newMobile = null;
		v.findViewById(R.id.tv_tips).performClick();
		// Confirms the resend prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Hosts.await(() -> "13912345678".equals(user(uid).newMobile));
		// A code the server rejects: the tip appears and the mobile number stays empty.
		type(v, R.id.et, "000000");
		v.findViewById(R.id.btn).performClick();
		Hosts.await(() -> v.getString(R.string.verfity_tip1).equals(toast()));
		assertEquals("", user(uid).mobile);
		// The code the server accepts; the screen finishes and the number is stored.
		type(v, R.id.et, "345678");
		v.findViewById(R.id.btn).performClick();
		Hosts.await(v::isFinishing);
		assertEquals(v.getString(R.string.modify_phone_verfity_tip2), toast());
		assertEquals("13912345678", user(uid).mobile);
	}

	@Test
	public void avatarFromGalleryAndCameraThenDeleted() throws Exception {
		signIn("fay");
		SelfInfoActivity self = profile();
		// the gallery hands back a picture
		File pic = new File(app().getCacheDir(), "pic.png");
		// A 300x240 PNG in the cache directory, returned as the gallery's pick.
		try (FileOutputStream o = new FileOutputStream(pic)) {
			Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		popup(self, R.id.select_ly);
		Intent ask = shadowOf(self).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
		// Feeds the picked file's uri back as a successful result for the content request.
		shadowOf(self).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		ClipPictureActivity clip = next(ClipPictureActivity.class);
		clip.findViewById(R.id.clip_ok_btn).performClick();
		Hosts.await(clip::isFinishing);
		String gallery = user(uid).photo;
		// More than 100 characters shows that encoded picture data reached the server.
		assertTrue(gallery.length() > 100);
		// the camera takes one
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popup(self, R.id.pai_ly);
		ask = shadowOf(self).getNextStartedActivityForResult().intent;
		// The app names where the camera must write; the test writes a 120x160 JPEG there and
		// returns no data, as a camera does when given EXTRA_OUTPUT.
		Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(self).receiveResult(ask, Activity.RESULT_OK, null);
		ClipPictureActivity clip2 = next(ClipPictureActivity.class);
		clip2.findViewById(R.id.clip_ok_btn).performClick();
		Hosts.await(clip2::isFinishing);
		// The camera picture replaced the gallery one on the server.
		assertFalse(gallery.equals(user(uid).photo));
		// deleted
		self = profile();
		popup(self, R.id.delete_ly);
		Hosts.await(() -> "".equals(user(uid).photo));
		ImageView iv = self.findViewById(R.id.my_iv);
		// After delete the avatar falls back to the myphoto_init drawable.
		Hosts.await(() -> shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.myphoto_init);
	}

	/** Taps the avatar row, then the popup's choice. */
	static void popup(Activity self, int id) {
		// Tapping the avatar row opens the popup; the choice is found in the latest popup window's
		// content.
		self.findViewById(R.id.selfinfoRl).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void qqAndWeiboAccountsOpenTheBindPage() throws Exception {
		HttpLoginQQWB qw = new HttpLoginQQWB(app());
		name = "qq" + (++n) + System.nanoTime() % 1000;
		// A regQQ account; for it the profile row opens BindActivity, whose icon must be qq1, and
		// wb for the regWB account after it.
		use(qw.regQQ("openid" + name, name, "", "8", ""));
		BindActivity b = click(more(), R.id.selfinfoRl, BindActivity.class);
		assertEquals(R.drawable.qq1, shadowOf(((ImageView) b.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
		name = "wb" + (++n) + System.nanoTime() % 1000;
		use(qw.regWB("wbid" + name, name, "", "8", ""));
		b = click(more(), R.id.selfinfoRl, BindActivity.class);
		assertEquals(R.drawable.wb, shadowOf(((ImageView) b.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void myAuthorListsManagedAndSharedPlugs() throws Exception {
		signIn("gus");
		// Kept because the next signIn overwrites uid, token and name.
		String guest = name, guestUid = uid, guestToken = token;
		signIn("hal");
		String owner = uid, ownerToken = token;
		bind();
		try {
			// The owner shares the plug with the guest by name.
			assertEquals("1", new HttpAddUser(app()).addUser(uid, SN, guest, token));
			MyAuthorActivity a = click(more(), R.id.myAuthorRl, MyAuthorActivity.class);
			// Tab "2" lists the plugs the current user manages.
			assertEquals(SN, authorList(a, "2"));
			uid = guestUid;
			token = guestToken;
			// Switches the app to the guest's identity without a new login.
			UserPreference.initInstance(app()).setUserId(uid);
			UserPreference.initInstance(app()).setUserToken(token);
			name = guest;
			MyAuthorActivity b = click(more(), R.id.myAuthorRl, MyAuthorActivity.class);
			// The guest manages none; user_tv switches to tab "1", where the shared plug shows.
			assertEquals("", authorList(b, "2"));
			b.findViewById(R.id.user_tv).performClick();
			assertEquals(SN, authorList(b, "1"));
		} finally {
			// Uses the owner's saved credentials, since uid and token now belong to the guest.
			new HttpDeleteDevice(app()).change(owner, SN, ownerToken, KEY);
		}
	}

	@Test
	public void myAuthorListsAPlugWithAnUnknownPictureNumber() throws Exception {
		signIn("rik");
		bind();
		CloudServer.Plug plug = CloudServer.start().plugs.get(SN);
		String pic = plug.pic;
		try {
			// Changed before the list loads and restored in finally; the list must still show the
			// serial.
			plug.pic = "2";
			assertEquals(SN, authorList(click(more(), R.id.myAuthorRl, MyAuthorActivity.class), "2"));
		} finally {
			plug.pic = pic;
			unbind();
		}
	}

	/** The sns the list shows once the tab's answer is in. */
	static String authorList(MyAuthorActivity a, String tab) throws Exception {
		ListView lv = a.findViewById(R.id.lv);
		// Waits until the private param field shows the requested tab, the adapter is set, and the
		// progress dialog is hidden.
		Hosts.await(() -> tab.equals(ReflectionHelpers.getField(a, "param")) && lv.getAdapter() != null
				&& !((Dialog) ReflectionHelpers.getField(a, "dialog")).isShowing());
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row with no view to reuse and keeps only digits, so any label text
			// around the serial is dropped.
			b.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.sn)).getText().toString().replaceAll("\\D", ""));
		}
		return b.toString();
	}

	@Test
	public void coSetVibrationAndPeakValleyPrice() throws Exception {
		signIn("ivy");
		CoSetActivity co = click(more(), R.id.coSetRl, CoSetActivity.class);
		CoSetSwtichEffectActivity vib = click(co, R.id.switchRl, CoSetSwtichEffectActivity.class);
		vib.findViewById(R.id.switch_view).performClick();
		// Turning the switch on stores "1" and vibrates with a pattern whose second entry is 500
		// ms.
		assertEquals("1", UserPreference.initInstance(app()).getIsVibrate());
		assertEquals(500, shadowOf((Vibrator) vib.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()[1]);
		CoSetEpriceActivity ep = click(co, R.id.ePrice_rl, CoSetEpriceActivity.class);
		// The page has loaded the price once the average shows "0.5".
		Hosts.await(() -> "0.5".equals(text(ep, R.id.averPrice_et)));
		ep.findViewById(R.id.switch_view).performClick();
		pickHour(ep, R.id.upStart_tv, 8);
		pickHour(ep, R.id.upEnd_tv, 22);
		// Peak 08 to 22 leaves the valley as its complement, 22:00 to 08:00.
		assertEquals("22:00 08:00", text(ep, R.id.downStart_tv) + " " + text(ep, R.id.downEnd_tv));
		type(ep, R.id.upPrice_et, "0.8");
		type(ep, R.id.downPrice_et, "0.3");
		ep.findViewById(R.id.save_tv).performClick();
		Hosts.await(ep::isFinishing);
		java.util.Map<String, String> p = user(uid).price;
		// Values as stored on the server: hours as two digits, active "1".
		assertEquals("1 08 22 0.8 22 08 0.3", String.join(" ", p.get("active"), p.get("p_start_time"), p.get("p_end_time"),
				p.get("p_price"), p.get("l_start_time"), p.get("l_end_time"), p.get("l_price")));
	}

	static void pickHour(Activity a, int id, int hour) {
		a.findViewById(id).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, 0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so work posted by the picker's listener finishes before the caller
		// reads the fields.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void priceWithoutPeakHoursIsNotSaved() throws Exception {
		signIn("jay");
		CoSetEpriceActivity ep = click(click(more(), R.id.coSetRl, CoSetActivity.class), R.id.ePrice_rl, CoSetEpriceActivity.class);
		Hosts.await(() -> "0.5".equals(text(ep, R.id.averPrice_et)));
		ep.findViewById(R.id.switch_view).performClick();
		ep.findViewById(R.id.save_tv).performClick();
		// Enabled with no peak hours picked, saving shows the to16 message and the server keeps
		// active "0".
		assertEquals(ep.getString(R.string.to16), toast());
		assertEquals("0", user(uid).price.get("active"));
	}

	@Test
	public void languageChangeRestartsFromAppstart() throws Exception {
		signIn("kim");
		MoreActivity more = more();
		// The static main screen that the language change finishes.
		MainActivity main = MainActivity.mActivity;
		// the device tab's own first load is in before the main screen goes
		LocalActivityManager m = ReflectionHelpers.getField(main, "manager");
		// The device tab, key "A", has loaded once its load_rl is gone.
		Hosts.await(() -> m.getActivity("A").findViewById(R.id.load_rl).getVisibility() == View.GONE);
		CoSetActivity co = click(more, R.id.coSetRl, CoSetActivity.class);
		LanguageSetActivity l = click(co, R.id.more_coset_ly_language_set, LanguageSetActivity.class);
		// Called with a null view, as the click handler's argument is not used for the change.
		l.changeToChinese(null);
		// The change finishes the main screen, the settings page and the language page.
		assertTrue(main.isFinishing() && co.isFinishing() && l.isFinishing());
		// past the guide, the restart keeps the choice: the start screen shows the app's name in Chinese
		UserPreference.initInstance(app()).setIsFirstUse("0");
		android.view.ViewGroup start = (android.view.ViewGroup) next(Appstart.class).findViewById(android.R.id.content);
		// The app name sits in the second child of the content's first child.
		assertEquals("智能插座", ((TextView) ((android.view.ViewGroup) start.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void languageChangeWithoutTheMainScreenStillRestarts() throws Exception {
		LanguageSetActivity l = Robolectric.buildActivity(LanguageSetActivity.class).setup().get();
		MainActivity main = MainActivity.mActivity;
		MainActivity.mActivity = null; // as when the app is restored onto this screen
		try {
			l.changeToEnglish(null);
		} finally {
			MainActivity.mActivity = main; // late answers of earlier tests' screens still find it
		}
		assertTrue(l.isFinishing());
		assertEquals(Appstart.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void currencyIsSetOnTheServer() throws Exception {
		signIn("lee");
		UnitSetActivity u = click(click(more(), R.id.coSetRl, CoSetActivity.class), R.id.more_coset_ly_unit_set, UnitSetActivity.class);
		ListView lv = u.findViewById(R.id.more_unit_set_lv);
		// twelve currencies, each its own row
		assertEquals(12, lv.getAdapter().getCount());
		int i = 0;
		while (!"HK$".equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.more_coset_unit_lv_item_tv_unit)).getText().toString())) i++;
		// A null view with position i is enough to select the row.
		lv.performItemClick(null, i, 0);
		u.cbUnitSetDone(null);
		Hosts.await(() -> u.getString(R.string.common_unit_set_ok).equals(toast()));
		// The server stores the country code for the currency.
		assertEquals("HK", user(uid).country);
		assertEquals("HK$", UserPreference.initInstance(app()).getCurrencyUnit());
	}

	@Test
	public void aboutShowsVersionsTakesFeedbackAndTanSuoOpens() throws Exception {
		signIn("max");
		MoreActivity more = more();
		AboutActivity about = click(more, R.id.aboutRl, AboutActivity.class);
		// The current software version ends in "1.0".
		Hosts.await(() -> text(about, R.id.currSfVer_tv).endsWith("1.0"));
		assertEquals(about.getString(R.string.more_about_label_software_already_new_version), text(about, R.id.about_page_tv_hasFirmwareUpdate));
		AboutSeggestActivity fb = click(about, R.id.suggestRl, AboutSeggestActivity.class);
		// The feedback form comes filled with the account's e-mail.
		assertEquals(name + "@mail.test", text(fb, R.id.email_et));
		type(fb, R.id.username_et, "Tara V");
		type(fb, R.id.content_et, "The plug works well");
		fb.findViewById(R.id.commit_tv).performClick();
		Hosts.await(fb::isFinishing);
		// The last report the server received.
		java.util.Map<String, String> r = CloudServer.start().reports.get(CloudServer.start().reports.size() - 1);
		assertEquals("Tara V: The plug works well", r.get("name") + ": " + r.get("content"));
		TanSuoActivity t = click(more, R.id.tansuoRl, TanSuoActivity.class);
		t.findViewById(R.id.back_ly).performClick();
		// Back from that page starts MainActivity.
		started(MainActivity.class);
	}

	@Test
	public void feedbackWithABadEmailIsNotSent() throws Exception {
		signIn("ned");
		AboutSeggestActivity fb = click(click(more(), R.id.aboutRl, AboutActivity.class), R.id.suggestRl, AboutSeggestActivity.class);
		// An address without "@", refused before sending.
		type(fb, R.id.email_et, "ned-at-mail");
		type(fb, R.id.content_et, "Hello");
		fb.findViewById(R.id.commit_tv).performClick();
		assertEquals(fb.getString(R.string.more_feedback_dialog_email_error), toast());
	}

	@Test
	public void firmwareUpgradeFailsThenSucceedsOnRetryAndBackWaits() throws Exception {
		signIn("oli");
		bind();
		CloudServer.Plug plug = CloudServer.start().plugs.get(SN);
		String fw = plug.fw;
		try {
			AboutActivity about = click(more(), R.id.aboutRl, AboutActivity.class);
			// The bound plug's firmware is older than the server's, so an update is offered.
			Hosts.await(() -> about.getString(R.string.more_about_label_has_new_version).equals(text(about, R.id.about_page_tv_hasFirmwareUpdate)));
			GujianUpActivity g = click(about, R.id.gujianupRl, GujianUpActivity.class);
			TextView up = g.findViewById(R.id.up_btn);
			ListView lv = g.findViewById(R.id.xListView);
			Hosts.await(() -> up.getVisibility() == View.VISIBLE);
			// Row 0 shows the plug's serial and current firmware.
			assertEquals(SN + " " + fw, row(lv, R.id.tv_more_fwup_sn_content) + " " + row(lv, R.id.tv_more_fwup_cur_version_content));
			up.performClick();
			// Confirms the upgrade prompt.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Hosts.await(() -> g.getString(R.string.more_fwup_updating).equals(row(lv, R.id.tv_more_fwup_updateStatus)));
			// Moves the main looper clock 3 s so the progress bar advances.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertTrue(((android.widget.ProgressBar) lv.getAdapter().getView(0, null, lv).findViewById(R.id.pb_more_fwup_updating)).getProgress() > 0);
			// Back is refused while the upgrade runs, with a tip.
			g.findViewById(R.id.back_ly).performClick();
			assertEquals(g.getString(R.string.more_fwup_disable_return_tips), toast());
			assertFalse(g.isFinishing());
			// the plug leaves the account while it upgrades: the server pushes a failure
			unbind();
			Hosts.await(() -> g.findViewById(R.id.more_fwup_ly_update_failed_button_group).getVisibility() == View.VISIBLE);
			assertEquals(g.getString(R.string.more_fwup_update_failed), row(lv, R.id.tv_more_fwup_updateStatus));
			// Rebound so the retry's request is accepted and runs to success.
			bind();
			g.moreFwupRetry(null);
			Hosts.await(() -> g.getString(R.string.more_fwup_enjoy_right_now).equals(up.getText().toString()));
			assertEquals(g.getString(R.string.more_fwup_update_success), row(lv, R.id.tv_more_fwup_updateStatus));
			// The plug now carries the server's firmware version.
			assertEquals(CloudServer.start().fwVersion, plug.fw);
		} finally {
			plug.fw = fw; // the plug stays upgradable for the other tests
			unbind();
		}
	}

	/** A request the server answers with neither "1" nor "0" (here a login elsewhere) ends the batch as failed. */
	@Test
	public void firmwareRequestAnsweredOtherwiseEndsTheBatch() throws Exception {
		signIn("ola");
		bind();
		try {
			GujianUpActivity g = click(click(more(), R.id.aboutRl, AboutActivity.class), R.id.gujianupRl, GujianUpActivity.class);
			TextView up = g.findViewById(R.id.up_btn);
			Hosts.await(() -> up.getVisibility() == View.VISIBLE);
			// A token the server does not accept, so the upgrade request is answered with neither
			// "1" nor "0".
			user(uid).token = "signed-in-elsewhere";
			up.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Hosts.await(() -> g.findViewById(R.id.more_fwup_ly_update_failed_button_group).getVisibility() == View.VISIBLE);
		} finally {
			user(uid).token = token;
			unbind();
		}
	}

	/** Pushes after a list read the server refused, and after the screen is recreated, reach only the live screen. */
	@Test
	public void firmwarePushesAfterARefusedListOrARecreateReachOnlyTheLiveScreen() throws Exception {
		signIn("olg");
		bind();
		try {
			// The list read on opening is refused, leaving the no-device tip.
			user(uid).token = "signed-in-elsewhere";
			org.robolectric.android.controller.ActivityController<GujianUpActivity> c = Robolectric.buildActivity(GujianUpActivity.class).setup();
			GujianUpActivity g = c.get();
			Hosts.await(() -> g.findViewById(R.id.tv_more_fwup_nodevice_tip).getVisibility() == View.VISIBLE);
			user(uid).token = token;
			// Ten pushes while no list is shown, each given 50 ms and a looper idle to be
			// delivered.
			for (int i = 0; i < 10; i++) {
				publish(SN + ",,0");
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Reloads the list with the restored token.
			g.moreFwupCheck(null);
			ListView lv = g.findViewById(R.id.xListView);
			String failed = g.getString(R.string.more_fwup_update_failed), done = g.getString(R.string.more_fwup_update_success);
			Hosts.await(() -> g.findViewById(R.id.up_btn).getVisibility() == View.VISIBLE);
			// Publishes on every poll until the row shows failure; publish returns true, so it
			// never decides the wait itself.
			Hosts.await(() -> publish(SN + ",,1") && failed.equals(row(lv, R.id.tv_more_fwup_updateStatus)));
			// recreate replaces the activity; the earlier instance and its list stay referenced as
			// g and lv.
			c.recreate();
			GujianUpActivity again = c.get();
			ListView lv2 = again.findViewById(R.id.xListView);
			Hosts.await(() -> again.findViewById(R.id.up_btn).getVisibility() == View.VISIBLE);
			Hosts.await(() -> publish(SN + ",,0") && done.equals(row(lv2, R.id.tv_more_fwup_updateStatus)));
			// The old screen's row kept its failure text, so the later push reached only the new
			// screen.
			assertEquals(failed, row(lv, R.id.tv_more_fwup_updateStatus));
		} finally {
			user(uid).token = token;
			unbind();
		}
	}

	static boolean publish(String push) {
		// Sends the push on the topic the upgrade screen follows.
		StompBroker.publish("/topic/T_DEV_UPGRADE", push);
		return true;
	}

	static String row(ListView lv, int id) {
		// Builds row 0 fresh from the adapter, since each test here has a single plug.
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void appUpdateOffersAndDownloadsTheNewVersion() throws Exception {
		signIn("pam");
		// The app's download service is bound to this created instance, as LocalService is in the
		// LAN tests.
		DownloadService svc = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), DownloadService.class), svc.onBind(null));
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, so the app warns before downloading.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		AboutActivity about = click(more(), R.id.aboutRl, AboutActivity.class);
		about.findViewById(R.id.softupRl).performClick();
		String note = "Version " + CloudServer.start().swVersion;
		// The update offer is the latest alert dialog whose message is the server's version note;
		// other dialogs keep the wait going.
		AlertDialog offer = Hosts.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && note.equals(shadowOf(d).getMessage().toString()) ? d : null;
		});
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the warning dialog is shown.
		shadowOf(Looper.getMainLooper()).idle();
		// not on Wi-Fi: the app asks first
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(about.getString(R.string.update_is_not_wifi), shadowOf(warn).getMessage().toString());
		warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Hosts.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The install intent points at the downloaded file.
		File apk = new File(install.getData().getPath());
		assertEquals("update.apk", apk.getName());
		// The file holds what the server served for the app's download path.
		assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("stand-in file /download/app-"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification reports the finished download.
		assertEquals(app().getString(R.string.update_success), shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}
}
