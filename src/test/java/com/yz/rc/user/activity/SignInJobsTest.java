/*
 * Drives the app's start, sign-in, password-recovery and registration screens under Robolectric.
 * For each flow it checks which activity starts next and what CloudServer and UserPreference hold
 * afterwards. Each test builds its entry activity, fills fields through type and clicks views. It
 * then waits with Hosts.await for an asynchronous result such as a started intent, a toast or a
 * dialog. The helpers next, account, firstFromWhichLogin, login, phoneRegistration and confirm
 * chain these steps so several tests share one path. Names and phone numbers come from the static
 * counter n so users in CloudServer differ between tests of one run, and homeAfterOtherLogin
 * leaves its second login's answer in the static otherPhone.
 */
package com.yz.rc.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.tauth.Tencent;
import com.yz.rc.Hosts;
import com.yz.rc.appstart.Appstart;
import com.yz.rc.appstart.WhichLogin;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.AddDeviceActivity;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.local.activity.LocalDeviceFragment;
import com.yz.rc.local.activity.LocalService;
import com.yz.rc.more.activity.PhoneNumberAccountResetPwd;
import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.HttpRegistPhone;
import com.yz.rc.user.http.UserResult;
import com.yz.uh.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/** Start, sign-in and registration jobs, run through the app's screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
	/**
	 * Password given to every account created by account, the registration flows and the
	 * phone-trouble test; the failure tests pass other strings to login instead.
	 */
	static final String PWD = "abc123";
	/**
	 * Seed for unique names and numbers, taken from the clock so a new run starts elsewhere; its
	 * magnitude stays under 100000, so 13800000000 + n is still an 11-digit number.
	 */
	static int n = (int) (System.nanoTime() % 100000);

	/**
	 * Runs before each test: Hosts.up comes first, the static UserPreference.userP is cleared so
	 * no test starts with what another left there, and LocalService is registered for binding.
	 */
	@Before
	public void up() throws Exception {
		Hosts.up();
		UserPreference.userP = null;
		// Robolectric connects a bound service only to a binder it is given: FirstActivity's local page binds LocalService.
		LocalService s = Robolectric.buildService(LocalService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(s, LocalService.class), s.onBind(null));
	}

	/**
	 * Reads and removes from's latest started intent, checks it targets cls, and builds cls
	 * through setup with that intent as its launching one. A null intent fails here with a
	 * NullPointerException, so callers that must wait first poll with peekNextStartedActivity,
	 * which leaves the intent in place.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void awaitToast(Activity a, int id) throws Exception {
		String text = a.getString(id);
		Hosts.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Pre-increments n: with n at 41, unique("acc") returns "acc42" and the next call ends in 43.
	 */
	static String unique(String prefix) {
		return prefix + (++n);
	}

	/**
	 * Scans CloudServer's users for the first whose name matches and returns null when none does,
	 * so a missing user makes callers fail on the field they read.
	 */
	static CloudServer.User user(String name) {
		for (CloudServer.User u : CloudServer.start().users.values()) if (name.equals(u.name)) return u;
		return null;
	}

	/** An e-mail account made through the app's registration request. */
	static String account() throws Exception {
		String name = unique("acc");
		new HttpRegist(RuntimeEnvironment.getApplication()).regist(name, PWD, name + "@mail.test", "8", "dev");
		return name;
	}

	/**
	 * Calls recoLogin with a null view, as WhichLogin's button would, and returns the
	 * FirstActivity it starts.
	 */
	static FirstActivity firstFromWhichLogin() {
		WhichLogin which = Robolectric.buildActivity(WhichLogin.class).setup().get();
		which.recoLogin(null);
		return next(which, FirstActivity.class);
	}

	/**
	 * Only fills both fields and clicks login; the answer arrives later, so callers wait on the
	 * returned activity.
	 */
	static FirstActivity login(FirstActivity first, String name, String pwd) {
		type(first, R.id.login_username_et, name);
		type(first, R.id.login_pwd_et, pwd);
		first.findViewById(R.id.login_logining_btn_).performClick();
		return first;
	}

	/**
	 * After one typed login reaches MainActivity, a fresh Appstart must pass through FirstActivity
	 * and reach MainActivity again without typing, holding the token CloudServer keeps for the
	 * user.
	 */
	@Test
	public void accountLoginReachesMainAndTheNextStartSignsInByItself() throws Exception {
		String name = account();
		FirstActivity first = login(firstFromWhichLogin(), name, PWD);
		Intent main = Hosts.await(() -> shadowOf(first).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		UserPreference.initInstance(first).setIsFirstUse("0"); // the guide's start button was pressed before
		// Cleared again, as before each test, so the restarted flow begins with the static field
		// empty.
		UserPreference.userP = null;
		Activity start = Robolectric.buildActivity(Appstart.class).setup().get();
		// Advances the main looper three seconds so delayed work Appstart posts runs before its
		// started intent is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		FirstActivity again = next(start, FirstActivity.class);
		main = Hosts.await(() -> shadowOf(again).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(user(name).token, UserPreference.initInstance(again).getUserToken());
	}

	/**
	 * Nothing is awaited: paging and the back key act synchronously.
	 */
	@Test
	public void firstActivityPagesLoginAndLocalAndBackGoesToWhichLogin() throws Exception {
		FirstActivity first = firstFromWhichLogin();
		ViewPager pager = (ViewPager) first.findViewById(R.id.first_viewpage);
		// Exactly two pages, with login at index 0 and local devices at index 1.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(((FirstActivity.MyViewPagerAdapter) pager.getAdapter()).getItem(0) instanceof LoginFragment);
		assertTrue(((FirstActivity.MyViewPagerAdapter) pager.getAdapter()).getItem(1) instanceof LocalDeviceFragment);
		// The key event goes straight to onKeyDown; it must start WhichLogin and finish
		// FirstActivity.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(WhichLogin.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheError() throws Exception {
		// The account exists, so the error toast comes from the wrong password alone.
		FirstActivity first = login(firstFromWhichLogin(), account(), "wrong1");
		awaitToast(first, R.string.user_login_error);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void qqLoginRegistersFirstToAddDeviceThenToMain() throws Exception {
		String open = unique("OPEN"), nick = unique("qq");
		Tencent.setAccount(open, nick, "http://127.0.0.1:18080/download/qq.png");
		WhichLogin which = Robolectric.buildActivity(WhichLogin.class).setup().get();
		which.findViewById(R.id.which_login_btn_qq_login).performClick();
		Intent add = Hosts.await(() -> shadowOf(which).getNextStartedActivity());
		assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("1", user(nick).third);
		WhichLogin again = Robolectric.buildActivity(WhichLogin.class).setup().get();
		Intent main = Hosts.await(() -> shadowOf(again).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void weiboLoginRegistersAndGoesToAddDevice() throws Exception {
		String nick = unique("wb");
		// The Weibo uid is 5000000 + n, for example 5000042 when n is 42.
		WeiboAuth.setAccount(String.valueOf(5000000 + n), nick, "http://127.0.0.1:18080/download/wb.png");
		WhichLogin which = Robolectric.buildActivity(WhichLogin.class).setup().get();
		which.findViewById(R.id.login_button_default).performClick();
		Intent add = Hosts.await(() -> shadowOf(which).getNextStartedActivity());
		assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
		// Weibo users are stored with third "2", and login type 2 is saved locally.
		assertEquals("2", user(nick).third);
		assertEquals(2, UserPreference.initInstance(which).getLoginType());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void weiboNicknameWithASpaceAndAPhotoWithAQueryRegister() throws Exception {
		// The nickname, e.g. "wb 43", carries a space, and the photo URL a query with & and =; the
		// stored photo must arrive unchanged.
		String nick = unique("wb "), photo = "http://127.0.0.1:18080/download/wb.png?size=180&v=2";
		WeiboAuth.setAccount(String.valueOf(5000000 + n), nick, photo);
		WhichLogin which = Robolectric.buildActivity(WhichLogin.class).setup().get();
		which.findViewById(R.id.login_button_default).performClick();
		Intent add = Hosts.await(() -> shadowOf(which).getNextStartedActivity());
		assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(photo, user(nick).photo);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void qqNicknameTakenShowsTheError() throws Exception {
		// The nickname given to QQ is the name of an existing account, so registration is refused
		// with the has-username toast.
		Tencent.setAccount(unique("OPEN"), account(), "");
		WhichLogin which = Robolectric.buildActivity(WhichLogin.class).setup().get();
		// qqLogin is called directly with a null view rather than through the button.
		which.qqLogin(null);
		awaitToast(which, R.string.user_regist_toast_has_username);
	}

	/** From WhichLogin's register button through PhoneRegistActivity to the SMS code screen. */
	static RegisterVerfiryActivity phoneRegistration(String name, String mobile) throws Exception {
		WhichLogin which = Robolectric.buildActivity(WhichLogin.class).setup().get();
		// Under the zh-rCN qualifier register leads to PhoneRegistActivity; the e-mail test,
		// without it, reaches RegistActivity.
		which.register(null);
		PhoneRegistActivity reg = next(which, PhoneRegistActivity.class);
		type(reg, R.id.regist_username_et, name);
		type(reg, R.id.regist_email_et, mobile);
		type(reg, R.id.phone_regist_pwd_et, PWD);
		reg.findViewById(R.id.user_register_phone_btn_next).performClick();
		// Waits with peek, not get, so the intent stays for next to consume.
		Hosts.await(() -> shadowOf(reg).peekNextStartedActivity());
		return next(reg, RegisterVerfiryActivity.class);
	}

	/** Types the SMS code (the number's last 6 digits): the new account is signed in and on AddDeviceActivity. */
	static void confirm(RegisterVerfiryActivity verify, String name, String mobile) throws Exception {
		// For 13800000042, substring(5) gives "000042", the number's last six digits.
		type(verify, R.id.et, mobile.substring(5));
		verify.findViewById(R.id.btn).performClick();
		Intent add = Hosts.await(() -> shadowOf(verify).getNextStartedActivity());
		assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
		// The token saved on the device must equal the one CloudServer holds for the new user.
		assertEquals(user(name).token, UserPreference.initInstance(verify).getUserToken());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneRegistrationConfirmsTheSmsCodeAndSignsIn() throws Exception {
		// The 138 prefix plus n keeps this number apart from the 136 and 139 ranges the other
		// tests use.
		String name = unique("ph"), mobile = String.valueOf(13800000000L + n);
		confirm(phoneRegistration(name, mobile), name, mobile);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void smsCodeIsSentAgainAfterTheCountdown() throws Exception {
		String name = unique("rs"), mobile = String.valueOf(13600000000L + n);
		RegisterVerfiryActivity verify = phoneRegistration(name, mobile);
		// Idles 62 seconds, past the 60-second countdown, so the tips view offers a resend.
		ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
		verify.findViewById(R.id.tv_tips).performClick();
		// Confirms the resend dialog that the click on the tips view opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the resend the tips text must show the countdown restarted at 60.
		String again = String.format(verify.getString(R.string.register_verfity_tip3), 60);
		Hosts.await(() -> again.equals(((TextView) verify.findViewById(R.id.tv_tips)).getText().toString()));
		// The code still verifies after a resend, ending on AddDeviceActivity.
		confirm(verify, name, mobile);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void badMobileNumberIsRefused() throws Exception {
		// "12345" is refused before any request: the toast is read at once, with no await.
		PhoneRegistActivity reg = Robolectric.buildActivity(PhoneRegistActivity.class).setup().get();
		type(reg, R.id.regist_username_et, "bob");
		type(reg, R.id.regist_email_et, "12345");
		type(reg, R.id.phone_regist_pwd_et, PWD);
		reg.findViewById(R.id.user_register_phone_btn_next).performClick();
		assertEquals(reg.getString(R.string.phone_register_tip5), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailRegistrationSignsInAndGoesToAddDevice() throws Exception {
		WhichLogin which = Robolectric.buildActivity(WhichLogin.class).setup().get();
		// Without a locale qualifier, register starts the e-mail RegistActivity.
		which.register(null);
		RegistActivity reg = next(which, RegistActivity.class);
		String name = unique("em");
		type(reg, R.id.regist_username_et, name);
		type(reg, R.id.regist_pwd_et, PWD);
		type(reg, R.id.regist_email_et, name + "@mail.test");
		reg.findViewById(R.id.user_regist_btn).performClick();
		Intent add = Hosts.await(() -> shadowOf(reg).getNextStartedActivity());
		assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(user(name).token, UserPreference.initInstance(reg).getUserToken());
	}

	@Test
	public void badEmailIsRefused() throws Exception {
		// "bob.mail.test" has no @ and is refused synchronously, so the toast is read without
		// waiting.
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(reg, R.id.regist_username_et, "bob");
		type(reg, R.id.regist_pwd_et, PWD);
		type(reg, R.id.regist_email_et, "bob.mail.test");
		reg.findViewById(R.id.user_regist_btn).performClick();
		assertEquals(reg.getString(R.string.user_regist_email_error_toast), ShadowToast.getTextOfLatestToast());
	}
	@Test
	@Config(qualifiers = "zh-rCN")
	public void phonePasswordTroubleSignsInBySmsAndSetsANewPassword() throws Exception {
		String name = unique("pt"), mobile = String.valueOf(13900000000L + n);
		HttpRegistPhone hp = new HttpRegistPhone(RuntimeEnvironment.getApplication());
		// Registers and verifies the phone account through the HTTP classes directly, the code
		// again being the number's last six digits.
		hp.regist(name, PWD, mobile, "8", "dev");
		hp.verify(mobile.substring(5), mobile);
		LoginTroubleActivity trouble = Robolectric.buildActivity(LoginTroubleActivity.class).setup().get();
		type(trouble, R.id.email_et, mobile);
		trouble.findViewById(R.id.reset_tv).performClick();
		// Peek keeps the started intent for next to remove.
		Hosts.await(() -> shadowOf(trouble).peekNextStartedActivity());
		VerfiryActivity verify = next(trouble, VerfiryActivity.class);
		TextView tips = (TextView) verify.findViewById(R.id.tv_tips);
		// The countdown starts at 60 seconds on arrival.
		assertEquals(String.format(verify.getString(R.string.register_verfity_tip3), 60), tips.getText().toString());
		ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
		// Once the 62 idled seconds pass, the tips view shows tip4 instead of a count.
		assertEquals(verify.getString(R.string.register_verfity_tip4), tips.getText().toString());
		// a resend asks the server again, which no longer knows the number for a while
		CloudServer.User u = CloudServer.start().users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst().get();
		u.mobile = "";
		tips.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the number blanked, the resend must end in the modify_phone_tip2 toast.
		awaitToast(verify, R.string.modify_phone_tip2);
		// Restored before the code is typed, so verification finds the number again.
		u.mobile = mobile;
		type(verify, R.id.et, mobile.substring(5));
		verify.findViewById(R.id.btn).performClick();
		Hosts.await(() -> shadowOf(verify).peekNextStartedActivity());
		PhoneNumberAccountResetPwd reset = next(verify, PhoneNumberAccountResetPwd.class);
		type(reset, R.id.pwd_et, "new456");
		type(reset, R.id.pwd_next_et, "new456");
		reset.findViewById(R.id.save_btn).performClick();
		Intent main = Hosts.await(() -> shadowOf(reset).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A direct login with "new456" must return result code "1", showing the password saved on
		// the reset screen reached CloudServer.
		assertEquals("1", new HttpLogin(reset).login11(name, "new456", "dev").getResultCode());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void unknownMobileIsReported() throws Exception {
		LoginTroubleActivity trouble = Robolectric.buildActivity(LoginTroubleActivity.class).setup().get();
		// 13700000000 lies outside the 136, 138 and 139 ranges used for created numbers, so no
		// user has it.
		type(trouble, R.id.email_et, "13700000000");
		trouble.findViewById(R.id.reset_tv).performClick();
		awaitToast(trouble, R.string.loginTrouble_tip1);
	}

	@Test
	public void emailPasswordResetSendsTheMail() throws Exception {
		String name = account();
		LoginTroubleActivity trouble = Robolectric.buildActivity(LoginTroubleActivity.class).setup().get();
		// emailReg is called with a null view and must start EmailAccountResetPwdActivity.
		trouble.emailReg(null);
		EmailAccountResetPwdActivity reset = next(trouble, EmailAccountResetPwdActivity.class);
		type(reset, R.id.email_et, name + "@mail.test");
		reset.findViewById(R.id.reset_tv).performClick();
		String sent = reset.getString(R.string.user_pwd_dialog_compete_send_content_tv);
		// Waits until a dialog exists whose message is the mail-sent text; earlier dialogs with
		// other messages keep it waiting.
		Hosts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& sent.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** Signs in, lets another phone sign in as the same user (its answer), then opens the home screen. */
	static ActivityController<MainActivity> homeAfterOtherLogin(String name) throws Exception {
		FirstActivity first = login(firstFromWhichLogin(), name, PWD);
		Intent main = Hosts.await(() -> shadowOf(first).getNextStartedActivity());
		// A second login as device "other" while the first session is open; its answer is kept in
		// otherPhone.
		otherPhone = new HttpLogin(first).login11(name, PWD, "other");
		// MainActivity is built with the intent FirstActivity started, so it opens on the first
		// session's sign-in.
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	/**
	 * Set only by homeAfterOtherLogin, so it must be read only after that helper has run.
	 */
	static UserResult otherPhone;

	/**
	 * Yields the latest dialog once it is showing with the logged-elsewhere title and null until
	 * then, so Hosts.await keeps polling past dialogs with other titles.
	 */
	static AlertDialog awaitLoggedElsewhere(Activity a) throws Exception {
		String title = a.getString(R.string.other_login_handler_msg1);
		return Hosts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())
				? ShadowAlertDialog.getLatestAlertDialog() : null);
	}

	@Test
	public void loggedElsewhereReconnectLogsInAgainAndExitGoesToFirst() throws Exception {
		String name = account();
		ActivityController<MainActivity> home = homeAfterOtherLogin(name);
		MainActivity m = home.get();
		// The positive button reconnects, which must show the login-success toast and store the
		// user's current token.
		awaitLoggedElsewhere(m).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast(m, R.string.common_login_success);
		assertEquals(user(name).token, UserPreference.initInstance(m).getUserToken());
		// Another login from "other" displaces the session a second time.
		new HttpLogin(m).login11(name, PWD, "other");
		home.pause().resume(); // back to the home screen: the device list is asked for again
		// The neutral button exits instead of reconnecting.
		awaitLoggedElsewhere(m).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The FirstActivity start is read from the application's shadow, not from m's.
		Intent exit = Hosts.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(FirstActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	@Test
	public void reconnectWithAPasswordChangedElsewhereFails() throws Exception {
		String name = account();
		ActivityController<MainActivity> home = homeAfterOtherLogin(name);
		// The other session sets the password to "other9" with its own uid and token, after which
		// the reconnect must end in the login-failed toast.
		SelfInfo pwd = new SelfInfo();
		pwd.setPwd("other9");
		new HttpModifyUserInfo(home.get()).modifyUserInfo(otherPhone.getUid(), otherPhone.getToken(), pwd, "2");
		awaitLoggedElsewhere(home.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast(home.get(), R.string.common_login_failed);
	}
}
