/*
 * Exercises the login screen under Robolectric against the stub server. It covers credential
 * sign-in and its failures, remember-me, cancelling, proxy negotiation, server prompts and
 * notices, deep links, external pages, lost connectivity and sign-out. tapSignIn, buddies,
 * meetings and answerAlert wrap the recurring steps, with answerAlert returning a dialog's text so
 * a test can assert on a dialog it has already answered. Each test reaches the server through
 * Ui.server() directly.
 */
package com.fendator.roobroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fendator.roobroo.stubs.Host;
import com.fendator.roobroo.ui.activities.HaveProxyActivity;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** Types the user name and password on a new login screen and taps Sign in. */
	static LoginActivity tapSignIn(String user, String password) {
		// Settles after the click so the server's reply is handled before the caller looks for
		// dialogs or next screens.
		LoginActivity login = Ui.launch();
		Ui.type(login, R.id.userNametxt, user);
		Ui.type(login, R.id.passwordtxt, password);
		Ui.click(login, R.id.signInBtn);
		Ui.settle();
		return login;
	}

	static ListView buddies(HomeActivity home) {
		// Finds the home ListView bound to the buddy-list adapter.
		return Ui.list(home, Ui.app().getApplicationWindow().getBuddyListArrAdapter());
	}

	static ListView meetings(HomeActivity home) {
		return Ui.list(home, Ui.app().getMeetingDetail().getMeetingListAdapter());
	}

	/** Clicks a button of the alert dialog on top and returns what it showed. */
	static String answerAlert(int button) {
		// Captures the text before the click so it can be returned after the answer is handled.
		// The settle afterwards lets whatever the answer triggers, such as the next dialog or
		// screen, appear.
		Dialog alert = Ui.dialog();
		String shown = Ui.shows(alert);
		Ui.click(alert.findViewById(button));
		Ui.settle();
		return shown;
	}

	@Test
	public void signInOpensHomeWithBuddiesAndMeetings() {
		LoginActivity login = Ui.launch();
		Ui.type(login, R.id.userNametxt, "alice");
		Ui.type(login, R.id.passwordtxt, "alice123");
		((CheckBox) login.findViewById(R.id.rememberMeChckBox)).setChecked(true);
		// performClick without a settle, so the progress dialog can be seen up before the reply is
		// processed.
		login.findViewById(R.id.signInBtn).performClick();
		assertTrue(login.getProgressDialog().isShowing());
		Ui.settle();
		HomeActivity home = Ui.next();
		assertFalse(login.getProgressDialog().isShowing());
		assertEquals("alice", Ui.text(home, R.id.homeTitleText));
		// The lists fill from the server, so the test waits for two buddies and three meetings.
		Ui.waitFor(() -> Ui.rows(buddies(home)).size() == 2 && Ui.rows(meetings(home)).size() == 3);
		// Each buddy row reads as full name followed by status text.
		assertEquals(Arrays.asList("Bob Brown Out for lunch", "Carol Chen Available"), Ui.rows(buddies(home)));
		// The first buddy shows the online image and the second the offline one.
		assertEquals(R.drawable.buddy_online_selector, Ui.image(buddies(home).getChildAt(0).findViewById(R.id.buddyImg)));
		assertEquals(R.drawable.buddy_offline_selector, Ui.image(buddies(home).getChildAt(1).findViewById(R.id.buddyImg)));
		assertTrue(Ui.rows(meetings(home)).toString(), Ui.rows(meetings(home)).get(0).startsWith("Design review"));

		ViewPager pages = (ViewPager) home.findViewById(R.id.vwPagerHomeWnd);
		Ui.click(home, R.id.meetingsFrag);
		// Tabs and pager are linked both ways: a tab click moves the pager, and moving the pager
		// checks the tab.
		assertEquals(1, pages.getCurrentItem());
		pages.setCurrentItem(0);
		assertTrue(((RadioButton) home.findViewById(R.id.contactsFrag)).isChecked());

		// Remember-me was ticked, so a new login screen comes up filled in.
		LoginActivity again = Ui.launch();
		assertEquals("alice", Ui.text(again, R.id.userNametxt));
		assertEquals("alice123", Ui.text(again, R.id.passwordtxt));
	}

	@Test
	public void withoutRememberMeTheNextLoginScreenIsEmpty() {
		Ui.signIn("alice");
		LoginActivity again = Ui.launch();
		assertEquals("", Ui.text(again, R.id.userNametxt));
		assertEquals("", Ui.text(again, R.id.passwordtxt));
	}

	@Test
	public void wrongPasswordOrUnknownUserShowsTheEnginesMessage() {
		LoginActivity login = tapSignIn("alice", "nope");
		assertTrue(answerAlert(R.id.btn_yes).contains("Wrong password for alice."));
		// A failed sign-in starts no screen and hides the progress dialog.
		assertNull(Ui.nextIntent());
		assertFalse(login.getProgressDialog().isShowing());

		Ui.type(login, R.id.userNametxt, "zed");
		Ui.type(login, R.id.passwordtxt, "x");
		Ui.click(login, R.id.signInBtn);
		Ui.settle();
		assertTrue(answerAlert(R.id.btn_yes).contains("There is no user zed."));

		// The same screen is reused after two failures, and the third, correct attempt starts
		// home.
		Ui.type(login, R.id.userNametxt, "alice");
		Ui.type(login, R.id.passwordtxt, "alice123");
		Ui.click(login, R.id.signInBtn);
		assertEquals(HomeActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
	}

	@Test
	public void backOnTheProgressCancelsTheSignIn() {
		LoginActivity login = Ui.launch();
		Ui.type(login, R.id.userNametxt, "alice");
		Ui.type(login, R.id.passwordtxt, "alice123");
		login.findViewById(R.id.signInBtn).performClick();
		// Cancelling the progress before the reply is processed must leave no home screen and the
		// account offline.
		login.getProgressDialog().cancel();
		assertNull(Ui.nextIntent());
		assertFalse(Ui.server().account("alice").online);
	}

	@Test
	public void resumedLoginScreenSignsTheUserInAgain() {
		LoginActivity login = tapSignIn("alice", "alice123");
		// Taking the first home start off the queue means the intent checked next comes from the
		// pause and resume.
		Ui.next();
		Host.lifecycle(login).pause().resume();
		assertEquals(HomeActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
	}

	@Test
	public void enginePromptsReachTheUserAndTheAnswerGoesBack() {
		LoginActivity login = Ui.launch();
		List<Integer> answers = new ArrayList<Integer>();
		// Each prompt's answer goes to the callback: yes gives 1 and no gives 0, in answer order.
		Ui.server().messageBox("Restart the session?", true, answers::add);
		assertTrue(answerAlert(R.id.btn_yes).contains("Restart the session?"));
		Ui.server().messageBox("Keep the recording?", true, answers::add);
		answerAlert(R.id.btn_no);
		assertEquals(Arrays.asList(1, 0), answers);

		Ui.app().setStatusMsg("Server restarts at noon");
		assertEquals("Server restarts at noon", Ui.toast());
		Ui.app().getApplicationWindow().setStatus("bob is busy", 0, false);
		assertEquals("bob is busy", Ui.toast());

		// First openPlayStore targets the market URI. With activity checks on and only the web
		// intent resolvable, the second falls back to the web store address.
		Ui.app().getApplicationWindow().openPlayStore();
		assertEquals(Uri.parse("market://details?id=com.fendator.roobroo"), Ui.nextIntent().getData());
		shadowOf(Ui.app()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.fendator.roobroo"));
		shadowOf(login.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		Ui.app().getApplicationWindow().openPlayStore();
		assertEquals(web.getData(), Ui.nextIntent().getData());
	}

	@Test
	public void aMessageBoxUpAcrossAPauseAndResumeWaitsForTheUser() {
		LoginActivity login = Ui.launch();
		List<Integer> answers = new ArrayList<Integer>();
		Ui.server().messageBox("Restart the session?", true, answers::add);
		Ui.settle();
		// Coming back to the screen must keep the prompt showing, with no answer sent until the
		// user clicks.
		Ui.returnTo(login);
		Ui.settle();
		assertTrue(Ui.dialog().isShowing());
		assertEquals(Arrays.asList(), answers);
		answerAlert(R.id.btn_yes);
		assertEquals(Arrays.asList(1), answers);
	}

	@Test
	public void signInThroughTheProxy() {
		Ui.server().login.requireProxy("https", "127.0.0.1", 3128, "proxyuser", "proxy pass ");
		tapSignIn("alice", "alice123");
		assertTrue(answerAlert(R.id.btn_yes).contains("only through a proxy"));
		HaveProxyActivity proxy = Ui.next();
		Ui.click(proxy, R.id.proxyConnectBtn);
		// Validation reports the address first, then the port, each as an error on its own field.
		assertEquals(proxy.getString(R.string.errorIP), ((EditText) proxy.findViewById(R.id.httpIpAddress)).getError().toString());
		Ui.type(proxy, R.id.httpIpAddress, "127.0.0.1");
		Ui.click(proxy, R.id.proxyConnectBtn);
		assertEquals(proxy.getString(R.string.errorPort), ((EditText) proxy.findViewById(R.id.httpPort)).getError().toString());
		Ui.type(proxy, R.id.httpPort, "3128");
		// Enabling the proxy check box makes the user name and password fields count.
		proxy.findViewById(R.id.enableProxyCheckBox).performClick();
		Ui.type(proxy, R.id.proxyUserNametxt, "proxyuser");
		Ui.type(proxy, R.id.proxyPasswordTxt, "proxy pass ");
		Ui.click(proxy, R.id.proxyConnectBtn);
		assertTrue(proxy.isFinishing());
		// The proxy screen finishes, and returning to the login screen completes the sign-in.
		Ui.returnTo(Ui.app().getLoginActivity());
		Ui.settle();
		assertEquals(HomeActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
	}

	@Test
	public void wrongProxyOrCancelEndsTheSignIn() {
		Ui.server().login.requireProxy("https", "127.0.0.1", 3128, null, null);
		LoginActivity login = tapSignIn("alice", "alice123");
		// Declining the proxy prompt leads to a second alert saying no proxy was given.
		answerAlert(R.id.btn_no);
		assertTrue(answerAlert(R.id.btn_yes).contains("no proxy was given"));

		Ui.click(login, R.id.signInBtn);
		Ui.settle();
		answerAlert(R.id.btn_yes);
		HaveProxyActivity proxy = Ui.next();
		proxy.findViewById(R.id.httpsChckBox).performClick();
		// Cancelling the proxy screen, after ticking https, ends the sign-in with a cancelled
		// alert on return.
		Ui.click(proxy, R.id.cancelProxyBtn);
		assertTrue(proxy.isFinishing());
		Ui.returnTo(login);
		Ui.settle();
		assertTrue(answerAlert(R.id.btn_yes).contains("cancelled"));

		Ui.click(login, R.id.signInBtn);
		Ui.settle();
		answerAlert(R.id.btn_yes);
		proxy = Ui.next();
		// An address the server doesn't expect gives the no-proxy-answers alert and starts no
		// screen.
		Ui.type(proxy, R.id.httpIpAddress, "127.0.0.2");
		Ui.type(proxy, R.id.httpPort, "3128");
		Ui.click(proxy, R.id.proxyConnectBtn);
		Ui.returnTo(login);
		Ui.settle();
		assertTrue(answerAlert(R.id.btn_yes).contains("No proxy answers at 127.0.0.2:3128."));
		assertNull(Ui.nextIntent());
	}

	@Test
	public void proxyAsksForMissingCredentials() {
		Ui.server().login.requireProxy("https", "127.0.0.1", 3128, "proxyuser", "proxypass ");
		tapSignIn("alice", "alice123");
		answerAlert(R.id.btn_yes);
		HaveProxyActivity proxy = Ui.next();
		Ui.type(proxy, R.id.httpIpAddress, "127.0.0.1");
		Ui.type(proxy, R.id.httpPort, "3128");
		Ui.click(proxy, R.id.proxyConnectBtn);
		Ui.returnTo(Ui.app().getLoginActivity());
		// The engine's notice is up when the proxy asks: the prompt waits behind it.
		Ui.app().showMessageBox(0, "Maintenance tonight", null);
		Ui.settle();
		assertTrue(Ui.shows(Ui.dialog()).contains("Maintenance tonight"));
		Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
		// Once the notice is dismissed, the credentials dialog appears. An empty OK shows the
		// user-name error, and a filled OK completes the sign-in.
		Dialog credentials = Ui.dialog();
		assertTrue(Ui.shows(credentials).contains("needs a user name and password"));
		Ui.click(credentials.findViewById(R.id.okBtn));
		assertEquals(proxy.getString(R.string.errorUserName),
				((EditText) credentials.findViewById(R.id.userNameTxt)).getError().toString());
		((EditText) credentials.findViewById(R.id.userNameTxt)).setText("proxyuser");
		((EditText) credentials.findViewById(R.id.passwordTxt)).setText("proxypass ");
		Ui.click(credentials.findViewById(R.id.okBtn));
		Ui.settle();
		assertEquals(HomeActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
	}

	@Test
	public void linksAndMenuOpenTheirPages() {
		LoginActivity login = Ui.launch();
		// Sign-up and forgotten-password pages are built on the server's web context.
		String web = Ui.server().webContext;
		Ui.click(login, R.id.signUpLink);
		assertEquals(Uri.parse(web + "/pagesmobile/signUpMobile.jsp"), Ui.nextIntent().getData());
		Ui.click(login, R.id.forgetPasswdLink);
		assertEquals(Uri.parse(web + "/pagesmobile/forgotPasswordMobile.jsp"), Ui.nextIntent().getData());
		Ui.click(login, R.id.fendatorTxt);
		assertEquals(Uri.parse("http://www.vendor.example"), Ui.nextIntent().getData());
		login.onOptionsItemSelected(new RoboMenuItem(R.id.signUpBtn));
		assertEquals(Uri.parse(web + "/pagesmobile/signUpMobile.jsp"), Ui.nextIntent().getData());
		// The exit menu item finishes the login screen.
		login.onOptionsItemSelected(new RoboMenuItem(R.id.exitBtn));
		assertTrue(login.isFinishing());
	}

	@Test
	public void linkPrefillsTheLoginOrJoinForm() {
		// A login link fills only the user name and leaves the password empty.
		LoginActivity login = (LoginActivity) Host.start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("roobroo://login?username=bob")).setClass(Ui.app(), LoginActivity.class));
		assertEquals("bob", Ui.text(login, R.id.userNametxt));
		assertEquals("", Ui.text(login, R.id.passwordtxt));

		// A join link switches the pager to page 1 and fills in the meeting id and password.
		login = (LoginActivity) Host.start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("roobroo://join?meetingID=1001&meetingPassword=join1")).setClass(Ui.app(), LoginActivity.class));
		assertEquals(1, ((ViewPager) login.findViewById(R.id.vwPagerLoginWnd)).getCurrentItem());
		assertEquals("1001", Ui.text(login, R.id.meetingIdTxt));
		assertEquals("join1", Ui.text(login, R.id.passwordTxt));
	}

	@Test
	public void lostNetworkShowsNoInternet() {
		LoginActivity login = Ui.launch();
		ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(LoginActivity.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are marked disconnected before the broadcast, so the screen sees
		// no network at all.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));

		assertEquals("Roobroo : No Internet ", Ui.toast());
	}

	@Test
	public void signOutAsksThenSignsOff() {
		LoginActivity login = tapSignIn("alice", "alice123");
		HomeActivity home = Ui.next();
		// The first sign-out, from the button, is declined; the second, from back, is confirmed.
		Ui.click(home, R.id.logOutButton);
		answerAlert(R.id.btn_no);
		assertFalse(home.isFinishing());

		home.onBackPressed();
		answerAlert(R.id.btn_yes);
		assertTrue(home.isFinishing());
		// Signing out empties the buddy adapter and marks the account offline at the server.
		assertEquals(0, Ui.app().getApplicationWindow().getBuddyListArrAdapter().getCount());
		assertFalse(Ui.server().account("alice").online);
		// After sign-out, resuming the login screen does not sign in again, unlike the
		// resumed-login test.
		Host.lifecycle(login).pause().resume();
		assertNull(Ui.nextIntent());
	}
}
