/*
 * Robolectric tests of calls between buddies and of invitations into a meeting's session, driven
 * by the stub Server's sessions and buddies. Each test signs in with SessionsTest's helper, starts
 * or receives a call, and checks the call screen, the ring tone and the session screen that
 * follows. Participant rows are compared by the names of their status images through
 * SessionsTest.looks.
 */
package com.fendator.roobroo;

import static com.fendator.roobroo.SessionsTest.looks;
import static com.fendator.roobroo.SessionsTest.signIn;
import static com.fendator.roobroo.SessionsTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.stubs.Server;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.activities.NewCallActivity;
import com.fendator.roobroo.ui.activities.SessionMobileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calls between buddies and invitations into a meeting's session. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	/**
	 * Set before each test by connect.
	 */
	Server server;

	@Before
	public void connect() {
		server = Ui.server();
	}

	/** Opens the buddy's popup from the buddy list. */
	static Dialog popup(HomeActivity home, String user) {
		// Waits until the list has at least one row, then walks the adapter's Buddy items by user
		// name; the user must be in the list.
		ListView list = Ui.list(home, Ui.app().getApplicationWindow().getBuddyListArrAdapter());
		Ui.waitFor(() -> Ui.rows(list).size() > 0);
		int row = 0;
		while (!((Buddy) list.getAdapter().getItem(row)).getUserName().equals(user)) {
			row++;
		}
		// The row view comes from the adapter with no view to reuse, so the click works whether or
		// not the row is laid out as a child.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return Ui.dialog();
	}

	static void callFromPopup(HomeActivity home, String user) {
		Ui.click(popup(home, user).findViewById(R.id.callBuddyBtn));
		Ui.settle();
	}

	static boolean ringing() {
		try {
			// Reads RoobrooApp's private rbrRingTone field by reflection; any reflection failure
			// becomes an AssertionError, so the test fails.
			java.lang.reflect.Field tone = RoobrooApp.class.getDeclaredField("rbrRingTone");
			tone.setAccessible(true);
			return ((MediaPlayer) tone.get(Ui.app())).isPlaying();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The outgoing call screen shows the callee's name and the outgoing label while the ring
	 * plays. When bob accepts, the call screen finishes and the ring stops. The session then opens
	 * with alice as presenter, her audio and video off, and bob online.
	 */
	@Test
	public void callingABuddyWhoAcceptsOpensASessionWithBoth() {
		HomeActivity home = signIn();
		callFromPopup(home, "bob");
		NewCallActivity call = Ui.next();
		assertEquals("bob", Ui.text(call, R.id.caller_name));
		assertEquals(call.getString(R.string.strOutGoingCall), Ui.text(call, R.id.call_type));
		assertTrue(ringing());
		assertTrue(server.sessions.accept("bob"));
		Ui.settle();
		assertTrue(call.isFinishing());
		assertFalse(ringing());
		SessionMobileActivity session = Ui.next();
		ListView users = users(session);
		assertEquals("presenter_selector muser_audio_status_off_selector muser_video_status_off_selector",
				looks(users, "Alice Archer"));
		assertTrue(looks(users, "Bob Brown").startsWith("buddy_online_selector"));
	}

	/**
	 * Three cases: bob declines; alice denies while the server is still ringing bob, which also
	 * stops that ring; and bob goes offline while the popup is open. In the last case the call
	 * button only gives a toast, and no session exists.
	 */
	@Test
	public void aDeclinedCancelledOrOfflineCallOpensNoSession() {
		HomeActivity home = signIn();
		callFromPopup(home, "bob");
		NewCallActivity call = Ui.next();
		server.sessions.decline("bob");
		Ui.settle();
		assertTrue(call.isFinishing());
		assertFalse(ringing());

		callFromPopup(home, "bob");
		call = Ui.next();
		assertTrue(server.sessions.ringing("bob"));
		Ui.click(call, R.id.btn_call_deny);
		assertTrue(call.isFinishing());
		assertFalse(server.sessions.ringing("bob"));
		assertFalse(ringing());

		Dialog popup = popup(home, "bob");
		server.buddies.signOff("bob");
		Ui.settle();
		Ui.click(popup.findViewById(R.id.callBuddyBtn));
		assertEquals("Bob Brown is offline", Ui.toast());
		assertNull(Ui.app().getSession());
	}

	/**
	 * Denying or pressing back on an incoming call both send a refusal to the server and stop the
	 * ring. An invitation into session 1002 is shown with the invitation label. Accepting it opens
	 * the session titled "Sprint planning", with bob as presenter.
	 */
	@Test
	public void answeringACallOrAnInvitationOpensItsSession() {
		signIn();
		server.sessions.callFrom("bob");
		Ui.settle();
		NewCallActivity call = Ui.next();
		assertEquals("bob", Ui.text(call, R.id.caller_name));
		assertEquals(call.getString(R.string.strIncomingCall), Ui.text(call, R.id.call_type));
		assertTrue(ringing());
		Ui.click(call, R.id.btn_call_deny);
		assertFalse(server.sessions.answers.get("bob"));
		assertFalse(ringing());

		server.sessions.callFrom("bob");
		Ui.settle();
		call = Ui.next();
		call.onBackPressed();
		assertFalse(server.sessions.answers.get("bob"));
		assertFalse(ringing());

		server.sessions.join("bob", "1002");
		server.sessions.inviteFrom("bob", "1002");
		Ui.settle();
		call = Ui.next();
		assertEquals(call.getString(R.string.strSessionInvitaion), Ui.text(call, R.id.call_type));
		Ui.click(call, R.id.btn_call_accept);
		Ui.settle();
		SessionMobileActivity session = Ui.next();
		assertEquals("Sprint planning", Ui.text(session, R.id.titleTextButton));
		assertEquals("presenter_selector stop_audio_selector stop_video_selector", looks(users(session), "Bob Brown"));
	}

	/**
	 * The caller becomes the presenter and the one who accepts becomes an active participant.
	 */
	@Test
	public void acceptingACallOpensASessionWithTheCaller() {
		signIn();
		server.sessions.callFrom("bob");
		Ui.settle();
		NewCallActivity call = Ui.next();
		Ui.click(call, R.id.btn_call_accept);
		Ui.settle();
		assertTrue(server.sessions.answers.get("bob"));
		SessionMobileActivity session = Ui.next();
		ListView users = users(session);
		assertTrue(looks(users, "Bob Brown").startsWith("presenter_selector"));
		assertTrue(looks(users, "Alice Archer").startsWith("active_participant_selector"));
	}

}
