/*
 * Drives the meeting-session screens end to end under Robolectric against a stub server. Each test
 * signs a user in, joins a meeting from the home screen's meeting list, then acts on the session
 * screen and checks both the drawn views and the server's records. The static helpers build on
 * each other: signIn feeds join, join feeds session, users and row find participant rows, and
 * looks turns a row into drawable resource names, so assertions compare readable names rather than
 * ids. The server field is fetched before every test, and a test that reruns the application's
 * onCreate calls connect again to refetch it. Touch helpers build MotionEvent sequences by hand
 * and space taps with Thread.sleep.
 */
package com.fendator.roobroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.stubs.Host;
import com.fendator.roobroo.stubs.Server;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.activities.InviteBuddyInMeetingActivity;
import com.fendator.roobroo.ui.activities.LoginActivity;
import com.fendator.roobroo.ui.activities.SessionActivity;
import com.fendator.roobroo.ui.activities.SessionMobileActivity;
import com.fendator.roobroo.ui.activities.SessionTabActivity;
import com.fendator.roobroo.ui.listAdapters.BuddyListExpandableListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

	/**
	 * Handle to the stub server. Tests read its meeting records and session state through it, and
	 * use it to make other participants join, leave, chat or turn on video.
	 */
	Server server;

	@Before
	public void connect() {
		server = Ui.server();
	}

	/** Alice signs in: the screen on top afterwards. */
	static <T extends Activity> T signIn() {
		// The caller's declared type picks the cast, so a mismatch shows up as a
		// ClassCastException at the assignment. When a session is restored at sign-in, this
		// returns a session screen rather than home, as the restart test relies on.
		return Ui.signIn("alice");
	}

	/** Opens the meeting's popup from the meeting list and presses Join. */
	static void join(HomeActivity home, String subject) {
		// Switches home to the meetings tab first. It then waits for the subject to appear because
		// the list fills from the server, and looks the row up again because the index found
		// inside the wait isn't kept.
		Ui.click(home, R.id.meetingsFrag);
		ListView list = Ui.list(home, Ui.app().getMeetingDetail().getMeetingListAdapter());
		Ui.waitFor(() -> rowOf(list, subject) >= 0);
		int row = rowOf(list, subject);
		// performItemClick needs a row view, so one is built from the adapter instead of being
		// taken from the list's children.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Ui.click(Ui.dialog().findViewById(R.id.joinMeetingPopUpBtn));
		// Settling after Join lets the server's reply land, either as a new session screen or as
		// an error dialog.
		Ui.settle();
	}

	/**
	 * Scans the adapter's items rather than the visible children and compares subjects exactly. It
	 * returns -1 when the subject is absent, which the wait in join treats as not loaded yet.
	 * Every item must be a Meeting or the cast fails.
	 */
	static int rowOf(ListView list, String subject) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Meeting) list.getAdapter().getItem(i)).getSubject().equals(subject)) {
				return i;
			}
		}
		return -1;
	}

	/** Alice signs in and joins the meeting: its session screen. */
	static <T extends Activity> T session(String subject) {
		join(signIn(), subject);
		// The screen started by the Join press is taken as the session, and a second settle lets
		// its participant list fill.
		T session = Ui.next();
		Ui.settle();
		return session;
	}

	static ListView users(Activity session) {
		// Finds the ListView bound to the app's meeting-user adapter on whichever screen is given,
		// so the same helper serves the phone, tablet and window session screens.
		return Ui.list(session, Ui.app().getMeetingUI().getMeetingUserArrAdapter());
	}

	/** A participant's row: its name, then the drawables of its type, audio and video. */
	static View row(ListView users, String name) {
		// Matches on a prefix of the row text, so a name that begins another participant's name
		// would pick the first such row. It waits first because participants arrive from the
		// server, then scans the visible children in the order Ui.rows lists them, and throws an
		// AssertionError carrying the name when no child matches.
		Ui.waitFor(() -> Ui.rows(users).stream().anyMatch(r -> r.startsWith(name)));
		for (int i = 0; i < users.getChildCount(); i++) {
			if (Ui.rows(users).get(i).startsWith(name)) {
				return users.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	static String looks(ListView users, String name) {
		// Produces, for example, "presenter_selector stop_audio_selector stop_video_selector": the
		// icon's image resource name, then the background names of the audio and video status
		// views, joined by spaces, so one string comparison checks all three.
		View row = row(users, name);
		return name(Ui.image(row.findViewById(R.id.icon))) + " " + background(row, R.id.mUserAudioStatus) + " "
				+ background(row, R.id.mUserVideoStatus);
	}

	static String name(int resource) {
		// Turns a resource id into its entry name, e.g. R.drawable.buddy_online_selector into
		// "buddy_online_selector".
		return Ui.app().getResources().getResourceEntryName(resource);
	}

	static String background(View screen, int id) {
		// Relies on the Robolectric drawable shadow recording the resource id the background was
		// created from, so only backgrounds loaded from a resource give a name here.
		return name(shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId());
	}

	static String background(Activity screen, int id) {
		// The Activity overload starts the search from the window's decor view.
		return background(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void joinOpensTheMeetingsSessionWithItsParticipants() {
		// The other user is already in the meeting, so the session opens with two rows. The other
		// user shows as presenter with audio and video stopped, and the signed-in user as an
		// ordinary online participant with both off.
		server.sessions.join("bob", "1002");
		SessionMobileActivity session = session("Sprint planning");
		assertEquals("Sprint planning", Ui.text(session, R.id.titleTextButton));
		ListView users = users(session);
		assertEquals("presenter_selector stop_audio_selector stop_video_selector", looks(users, "Bob Brown"));
		assertEquals("buddy_online_selector muser_audio_status_off_selector muser_video_status_off_selector",
				looks(users, "Alice Archer"));
		String screen = Ui.shows(session);
		assertTrue(screen, screen.contains("Users") && screen.contains("Chat") && screen.contains("Video"));
		assertTrue(server.meetingRecords.get("1002").present.contains("alice"));
	}

	@Test
	public void aWrongPasswordOrAnUnknownMeetingShowsTheEnginesMessage() {
		HomeActivity home = signIn();
		// Changing the stored password after sign-in makes the join fail at the server, so the
		// dialog carries the server's own wording.
		server.meetingRecords.get("1002").participantPassword = "changed";
		join(home, "Sprint planning");
		assertTrue(Ui.shows(Ui.dialog()).contains("Wrong password for meeting 1002."));
		Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
		// The meeting is still in the list as loaded earlier, so removing its record only at the
		// server exercises the unknown-meeting reply.
		server.meetingRecords.remove("1001");
		join(home, "Design review");
		assertTrue(Ui.shows(Ui.dialog()).contains("There is no meeting 1001."));
		// Neither failed attempt may leave a session object behind.
		assertNull(Ui.app().getSession());
	}

	@Test
	public void leavingClosesTheSessionAndAllowsAnother() {
		HomeActivity home = signIn();
		join(home, "Design review");
		SessionMobileActivity session = Ui.next();
		Ui.settle();
		Ui.click(session, R.id.logOutButton);
		// The first attempt, from the log-out button, is declined and must leave the screen open;
		// the second, from back, is confirmed.
		Ui.click(Ui.dialog().findViewById(R.id.btn_no));
		assertFalse(session.isFinishing());
		session.onBackPressed();
		Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
		Ui.settle();
		assertTrue(session.isFinishing());
		assertNull(Ui.app().getSession());
		assertFalse(server.meetingRecords.get("1001").present.contains("alice"));
		// Leaving finishes only the session screen. Home stays open so the same HomeActivity can
		// join again, and the server must mark the user present once more.
		assertFalse(home.isFinishing());
		join(home, "Design review");
		assertTrue(Ui.next() instanceof SessionMobileActivity);
		assertTrue(server.meetingRecords.get("1001").present.contains("alice"));
	}

	@Test
	public void aGuestJoinsWithIdNameAndPasswordAndLeavesToTheLoginScreen() {
		LoginActivity login = Ui.launch();
		Ui.click(login, R.id.joinMeetingsFrag);
		Ui.type(login, R.id.meetingIdTxt, "1001");
		Ui.click(login, R.id.joinMeetingBtn);
		// Submitting with no display name gives the errorDisplayName toast before any password is
		// checked.
		assertEquals(login.getString(R.string.errorDisplayName), Ui.toast());
		Ui.type(login, R.id.displayNameTxt, "Gina Guest");
		Ui.type(login, R.id.passwordTxt, "join2");
		Ui.click(login, R.id.joinMeetingBtn);
		Ui.settle();
		// A wrong password comes first, so the test covers the server's error dialog and then a
		// resubmission of the same form.
		assertTrue(Ui.shows(Ui.dialog()).contains("Wrong password for meeting 1001."));
		Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
		Ui.type(login, R.id.passwordTxt, "join1");
		Ui.click(login, R.id.joinMeetingBtn);
		Ui.settle();
		SessionMobileActivity session = Ui.next();
		assertEquals("Design review", Ui.text(session, R.id.titleTextButton));
		assertEquals("buddy_online_selector muser_audio_status_off_selector muser_video_status_off_selector",
				looks(users(session), "Gina Guest"));
		// Guests are recorded at the server under their display name.
		assertTrue(server.meetingRecords.get("1001").present.contains("Gina Guest"));

		session.onBackPressed();
		Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
		Ui.settle();
		assertTrue(session.isFinishing());
		// A guest who leaves lands on a new login screen. No further screen is queued and the
		// guest is no longer present in the meeting.
		LoginActivity again = Ui.next();
		Ui.settle();
		assertNull(Ui.app().getSession());
		assertNull(shadowOf(Ui.app()).getNextStartedActivity());
		assertFalse(server.meetingRecords.get("1001").present.contains("Gina Guest"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void chatInTheSession() {
		server.sessions.join("bob", "1001");
		SessionMobileActivity session = session("Design review");
		Ui.click(session, R.id.chatFrag);
		Ui.type(session, R.id.chatTypeWindow, "Hello all");
		Ui.click(session, R.id.sendBtn);
		// The sender's own line shows "Me", while the server stores the sender's full name.
		assertTrue(Ui.text(session, R.id.chatDispWindow).contains("Me : Hello all"));
		assertEquals("[Alice Archer : Hello all]", server.sessions.current().chat.toString());
		server.sessions.typing("bob", true);
		Ui.settle();
		assertEquals("Bob Brown is typing...", Ui.text(session, R.id.chatStatusWindow));
		server.sessions.say("bob", "Hi Alice");
		Ui.settle();
		assertTrue(Ui.text(session, R.id.chatDispWindow).contains("Bob Brown : Hi Alice"));
		// After a switch to the video tab, an incoming message appears as a toast of sender and
		// text instead of in the chat pane.
		Ui.click(session, R.id.videoSeesionFrag);
		server.sessions.say("bob", "See the video?");
		Ui.settle();
		assertEquals("Bob Brown : See the video?", Ui.toast());

		// A new screen started from the same intent must show the whole history, including the
		// line that arrived only as a toast, so the history has to outlive the first screen
		// instance.
		Activity rebuilt = Host.start(session.getIntent());
		String history = Ui.text(rebuilt, R.id.chatDispWindow);
		assertTrue(history, history.contains("Me : Hello all") && history.contains("Bob Brown : Hi Alice")
				&& history.contains("See the video?"));
	}

	static void tap(Activity session, int id) {
		// Waits until the button is enabled before clicking, so a click doesn't land on a button
		// that is still disabled.
		Ui.waitFor(() -> session.findViewById(id).isEnabled());
		Ui.click(session, id);
		Ui.settle();
	}

	@Test
	public void theMicrophoneTogglesTheUsersAudioAndPausesForAPhoneCall() {
		SessionMobileActivity session = session("Design review");
		ListView users = users(session);
		// The button shows the stop icon while audio is off and the start icon while it is on.
		assertEquals("actionbar_stop_audio_selector", background(session, R.id.sessionMicButton));
		tap(session, R.id.sessionMicButton);
		assertEquals("actionbar_start_audio_selector", background(session, R.id.sessionMicButton));
		assertTrue(looks(users, "Alice Archer").contains("muser_audio_status_on_selector"));
		assertTrue(Ui.app().getAppState().getSessionState().isAudioOn());

		TelephonyManager phone = Ui.app().getSystemService(TelephonyManager.class);
		// A ringing call turns audio off at the server and resets the button; going back to idle
		// turns audio on at the server again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		Ui.settle();
		assertFalse(server.sessions.current().self().audioOn);
		assertEquals("actionbar_stop_audio_selector", background(session, R.id.sessionMicButton));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		Ui.settle();
		assertTrue(server.sessions.current().self().audioOn);

		tap(session, R.id.sessionMicButton);
		assertTrue(looks(users, "Alice Archer").contains("muser_audio_status_off_selector"));
		assertFalse(Ui.app().getAppState().getSessionState().isAudioOn());
	}

	/** Picks an entry of the menu a participant's row (or its audio or video button) opens. */
	static void menu(ListView users, String name, int part, int entry) {
		// A part of 0 means the row itself, whose menu entries are found by view id. Any other
		// part is the id of the audio or video status view, and its menu entries are picked by
		// child index. For example, part R.id.mUserAudioStatus with entry 2 clicks the third child
		// of the menu container.
		View row = row(users, name);
		Ui.click(part == 0 ? row : row.findViewById(part));
		ViewGroup menu = Ui.dialog().findViewById(R.id.customMenuContainer);
		Ui.click(part == 0 ? menu.findViewById(entry) : menu.getChildAt(entry));
	}

	@Test
	public void thePresenterChangesParticipantsAndSeesOthersComeAndGo() {
		server.sessions.join("bob", "1001");
		SessionMobileActivity session = session("Design review");
		ListView users = users(session);
		Ui.click(session, R.id.buddylistFrag);
		server.sessions.join("carol", "1001");
		Ui.settle();
		// The join toast uses the account name, while the rows show full names.
		assertEquals("carol joined the meeting.", Ui.toast());
		assertTrue(looks(users, "Carol Chen").startsWith("buddy_online_selector"));

		menu(users, "Bob Brown", 0, R.id.menuMakeActive);
		// Each change requested from a menu is awaited, because the row changes only once the
		// server reports it.
		Ui.waitFor(() -> looks(users, "Bob Brown").startsWith("active_participant_selector"));
		menu(users, "Bob Brown", R.id.mUserAudioStatus, 2);
		Ui.waitFor(() -> looks(users, "Bob Brown").contains("muser_audio_status_on_selector"));
		menu(users, "Bob Brown", R.id.mUserVideoStatus, 4);
		Ui.waitFor(() -> !server.sessions.current().participants.get("bob").hasVideo);
		// With video removed, the video menu offers the assign-video label at the same index 4, so
		// the entry's text follows the participant's state.
		Ui.click(row(users, "Bob Brown").findViewById(R.id.mUserVideoStatus));
		ViewGroup menu = Ui.dialog().findViewById(R.id.customMenuContainer);
		assertEquals(session.getString(R.string.strAssignVideo), ((TextView) menu.getChildAt(4)).getText());
		Ui.dialog().dismiss();

		menu(users, "Bob Brown", 0, R.id.menuRemoveParticipant);
		Ui.waitFor(() -> Ui.rows(users).size() == 2);
		assertEquals("bob left the meeting.", Ui.toast());
		assertFalse(server.meetingRecords.get("1001").present.contains("bob"));

		// Handing presenter to another participant demotes the signed-in user to active
		// participant. From then on, tapping a row only gives the onlyPresenterOptions toast.
		menu(users, "Carol Chen", 0, R.id.menuMakePresenter);
		Ui.waitFor(() -> looks(users, "Carol Chen").startsWith("presenter_selector"));
		assertTrue(looks(users, "Alice Archer").startsWith("active_participant_selector"));
		Ui.click(row(users, "Carol Chen"));
		assertEquals(session.getString(R.string.onlyPresenterOptions), Ui.toast());

		server.sessions.leave("carol");
		Ui.waitFor(() -> Ui.rows(users).size() == 1);
		assertEquals("carol left the meeting.", Ui.toast());
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void theEngineShowsTheTabletSessionWindow() {
		session("Design review");
		// Asks the application to show the window for the current session id. On an xlarge screen
		// this opens SessionActivity, whose second tab moves secondPager to page 1.
		Ui.app().showSessionWindow(Ui.app().getSession().getSessionId());
		SessionActivity window = Ui.next();
		Ui.click(window, R.id.secondFrag);
		assertEquals(1, ((ViewPager) window.findViewById(R.id.secondPager)).getCurrentItem());
	}

	@Test
	public void joinsTheEngineReportsTogetherEachGetTheirToast() throws InterruptedException {
		session("Design review");
		// Both joins are reported from a thread other than the main one. join waits for that
		// thread to end before settle runs the queued work, and ShadowToast.showedToast searches
		// every toast shown, so each join must have produced its own toast.
		Thread engine = new Thread(() -> {
			server.sessions.join("bob", "1001");
			server.sessions.join("carol", "1001");
		});
		engine.start();
		engine.join();
		Ui.settle();
		assertTrue(ShadowToast.showedToast("bob joined the meeting."));
		assertTrue(ShadowToast.showedToast("carol joined the meeting."));
	}

	@Test
	public void theEngineShowsTheSessionWindowOnTheCurrentSession() {
		session("Design review");
		Ui.app().showSessionWindow(Ui.app().getSession().getSessionId());
		SessionActivity window = Ui.next();
		assertEquals("Design review", Ui.text(window, R.id.titleTextButton));
		// The signed-in user is presenter in this meeting, and the title button opens a menu that
		// includes invite.
		assertTrue(looks(users(window), "Alice Archer").startsWith("presenter_selector"));
		Ui.click(window, R.id.chatFrag);
		assertEquals(1, ((ViewPager) window.findViewById(R.id.firstPager)).getCurrentItem());
		Ui.click(window, R.id.titleTextButton);
		String menu = Ui.shows(Ui.dialog());
		assertTrue(menu, menu.contains(window.getString(R.string.invite)));
	}

	@Test
	public void thePresenterInvitesABuddyIntoTheRunningSession() {
		SessionMobileActivity session = session("Design review");
		Ui.click(session, R.id.menuLeftButton);
		Ui.click(Ui.dialog().findViewById(R.id.inviteUserButton));
		// The invite button starts a screen for a result. The test launches that screen itself
		// from the recorded intent.
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(session).getNextStartedActivityForResult();
		InviteBuddyInMeetingActivity invite = (InviteBuddyInMeetingActivity) Host.start(asked.intent);
		ExpandableListView buddies = invite.findViewById(R.id.budyyListExapandableView);
		ExpandableListAdapter adapter = buddies.getExpandableListAdapter();
		// Walks every group and child of the expandable list and ticks the check box of each
		// matching entry. getChildView gets a null convertView, so a new view is built and
		// clicked.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (((BuddyListExpandableListAdapter.UserEntry) adapter.getChild(g, c)).name.equals("bob")) {
					adapter.getChildView(g, c, false, null, buddies).findViewById(R.id.buddy_check_box).performClick();
				}
			}
		}
		Ui.click(invite, R.id.addInviteeDoneBtn);
		// Hands the invite screen's result code and intent back to the session screen as its
		// activity result, which produces the invited toast.
		shadowOf(session).receiveResult(asked.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		assertEquals(session.getString(R.string.buddyInvitedSuccess), Ui.toast());
		assertTrue(server.sessions.acceptInvitation("bob"));
		Ui.waitFor(() -> Ui.rows(users(session)).size() == 2);
		assertTrue(looks(users(session), "Bob Brown").startsWith("buddy_online_selector"));
	}

	@Test
	public void aParticipantCannotInvite() {
		SessionMobileActivity session = session("Sprint planning");
		Ui.click(session, R.id.menuLeftButton);
		Ui.click(Ui.dialog().findViewById(R.id.inviteUserButton));
		// In this meeting the signed-in user is not presenter, so invite gives only a toast and
		// starts no screen.
		assertEquals(session.getString(R.string.strNotAPresenterMsg), Ui.toast());
		assertNull(Ui.nextIntent());
	}

	@Test
	public void aSessionOnAtRestartReopensAtTheNextSignIn() {
		SessionMobileActivity before = session("Design review");
		tap(before, R.id.sessionMicButton);
		tap(before, R.id.videoBotton);
		// Audio and video are turned on, then the application's onCreate runs again and connect
		// refetches the server. The next sign-in lands straight on the session screen with both
		// still on, on screen and at the server.
		Ui.app().onCreate();
		connect();
		SessionMobileActivity session = signIn();
		assertEquals("Design review", Ui.text(session, R.id.titleTextButton));
		assertEquals("actionbar_start_audio_selector", background(session, R.id.sessionMicButton));
		assertEquals("presenter_selector muser_audio_status_on_selector muser_video_status_on_selector",
				looks(users(session), "Alice Archer"));
		assertTrue(server.sessions.current().self().audioOn && server.sessions.current().self().videoOn);
	}

	/** A finger on the screen's pane pager: down, then through the points, up at the last. */
	static void stroke(Activity session, int... xy) {
		// xy holds x,y pairs. The first pair is ACTION_DOWN, the last is ACTION_UP and any between
		// are ACTION_MOVE, timed 10 ms per index step, so points are 20 ms apart. For example,
		// 100,100,100,100 sends a down then an up at one point, a tap. A single pair sends only a
		// DOWN, because the i == 0 test is checked first.
		View pager = session.findViewById(R.id.firstPager);
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, action, xy[i], xy[i + 1], 0));
		}
	}

	/** Two taps 250 ms apart on the screen's pane pager. */
	static void doubleTap(Activity session) throws InterruptedException {
		// The leading 600 ms pause keeps this pair from being read as a continuation of an earlier
		// tap.
		Thread.sleep(600);
		stroke(session, 100, 100, 100, 100);
		Thread.sleep(250);
		stroke(session, 100, 100, 100, 100);
		Ui.settle();
	}

	@Test
	public void phoneTabsSwitchPanesAndADoubleTapTogglesFullScreen() throws InterruptedException {
		server.sessions.join("bob", "1001");
		SessionMobileActivity session = session("Design review");
		ViewPager panes = session.findViewById(R.id.firstPager);
		View actionBar = session.findViewById(R.id.sessionActionBar);
		// The phone screen opens on pane 2; the chat tab is pane 1 and the users tab pane 0.
		assertEquals(2, panes.getCurrentItem());
		Ui.click(session, R.id.chatFrag);
		assertEquals(1, panes.getCurrentItem());
		Ui.click(session, R.id.buddylistFrag);
		assertEquals(0, panes.getCurrentItem());
		Ui.click(session, R.id.videoSeesionFrag);
		server.media.videoOn("bob");
		Ui.settle();
		doubleTap(session);
		assertTrue(Ui.app().getSession().isFullScreen());
		assertEquals(View.GONE, actionBar.getVisibility());
		// Back leaves full screen and shows the action bar again without leaving the session.
		session.onBackPressed();
		Ui.settle();
		assertFalse(Ui.app().getSession().isFullScreen());
		assertEquals(View.VISIBLE, actionBar.getVisibility());
		doubleTap(session);
		assertTrue(Ui.app().getSession().isFullScreen());
		doubleTap(session);
		assertFalse(Ui.app().getSession().isFullScreen());
		// A third tap as quick is the first of a new pair.
		Thread.sleep(600);
		// Three taps 250 ms apart: the first two toggle full screen on, and the third is the lone
		// start of a new pair, so full screen stays on.
		for (int tap = 0; tap < 3; tap++) {
			Thread.sleep(tap == 0 ? 0 : 250);
			stroke(session, 100, 100, 100, 100);
		}
		Ui.settle();
		assertTrue(Ui.app().getSession().isFullScreen());
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void tabletBarTabsBringTheirPanesUp() {
		SessionTabActivity session = session("Design review");
		// Video is the main pane; the slider holds users, chat and desktop share.
		ViewPager slider = session.findViewById(R.id.secondPager);
		// On the tablet, chat is slider page 1 and users page 0.
		Ui.click(session, R.id.chatFrag);
		assertEquals(1, slider.getCurrentItem());
		Ui.click(session, R.id.buddylistFrag);
		assertEquals(0, slider.getCurrentItem());
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void tabletSideTabsSwitchPanesAndSwappedPanesKeepTheirOrder() throws InterruptedException {
		server.sessions.join("bob", "1001");
		SessionTabActivity session = session("Design review");
		ViewPager slider = session.findViewById(R.id.secondPager);
		Ui.click(session, R.id.secondFrag);
		assertEquals(1, slider.getCurrentItem());
		Ui.click(session, R.id.firstFrag);
		assertEquals(0, slider.getCurrentItem());

		server.media.videoOn("bob");
		Ui.settle();
		doubleTap(session);
		assertTrue(Ui.app().getSession().isFullScreen());
		session.onBackPressed();
		Ui.settle();
		assertFalse(Ui.app().getSession().isFullScreen());

		assertEquals("session_metting_tab_selector", background(session, R.id.firstFrag));
		// A vertical drag down the pager swaps the panes, which turns the firstFrag tab background
		// from the meeting selector to the video selector. A new screen from the same intent keeps
		// the swapped order.
		stroke(session, 200, 100, 200, 300, 200, 500);
		Ui.settle();
		assertEquals("session_video_tab_selector", background(session, R.id.firstFrag));
		Activity again = Host.start(session.getIntent());
		assertEquals("session_video_tab_selector", background(again, R.id.firstFrag));
	}
}
