/*
 * Robolectric tests of the home screen's buddy list: adding and removing buddies, the buddy popup,
 * incoming buddy requests, presence, and chat. Each test signs in as a user of the stub Server and
 * drives the screens with clicks and typing. It then checks both what the list rows show and what
 * the server's account records hold. Screen updates may arrive later, so the tests wait for them
 * with Ui.waitFor or Ui.settle before they assert.
 */
package com.fendator.roobroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendator.roobroo.stubs.Host;
import com.fendator.roobroo.stubs.Server;
import com.fendator.roobroo.ui.activities.ChatActivity;
import com.fendator.roobroo.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {

	/**
	 * The list is found by the buddy list adapter of the app's application window, so the helpers
	 * read the same rows the app fills.
	 */
	private static ListView list(HomeActivity home) {
		return Ui.list(home, Ui.app().getApplicationWindow().getBuddyListArrAdapter());
	}

	private static List<String> rows(HomeActivity home) {
		return Ui.rows(list(home));
	}

	/** Taps the row that shows the text. */
	private static Dialog tap(HomeActivity home, String row) {
		ListView list = list(home);
		// The row text must match exactly, as display name and then custom message, e.g. "Bob
		// Brown Out for lunch"; a buddy without a message shows only "Dave Dunn".
		int i = rows(home).indexOf(row);
		// The row index is used as both the position and the id.
		list.performItemClick(list.getChildAt(i), i, i);
		return Ui.dialog();
	}

	private static void waitForRows(HomeActivity home, String... rows) {
		// Equality covers order as well as content: after Carol signs on, she must come before
		// Bob.
		Ui.waitFor(() -> rows(home).equals(Arrays.asList(rows)));
	}

	/**
	 * The row index counts from the list's first child view; the result is the drawable of that
	 * row's buddyImg.
	 */
	private static int icon(HomeActivity home, int row) {
		return Ui.image((ImageView) list(home).getChildAt(row).findViewById(R.id.buddyImg));
	}

	private static int state(Dialog popup) {
		// Reads the resource id the popup's state image background was created from, e.g.
		// R.drawable.online or R.drawable.offline.
		return shadowOf(popup.findViewById(R.id.buddyImgView).getBackground()).getCreatedFromResId();
	}

	private static Server server() {
		return Ui.server();
	}

	/**
	 * Confirms the sign-out dialog and settles, so a following Ui.signIn starts fresh and sees
	 * only what the server kept.
	 */
	private static void signOut(HomeActivity home) {
		Ui.click(home, R.id.logOutButton);
		Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
		Ui.settle();
	}

	private static ChatActivity openChat(HomeActivity home, String row) {
		Ui.click(tap(home, row).findViewById(R.id.textChatToBuddyBtn));
		return Ui.next();
	}

	/**
	 * Settles first, so text posted to the chat window has been applied before it is read.
	 */
	private static String shown(Activity chat, int id) {
		Ui.settle();
		return Ui.text(chat, id);
	}

	/**
	 * Spinner position 1 puts erin into the group the server records as "Family". A buddy request
	 * is left on erin's account, and the new row shows the offline icon.
	 */
	@Test
	public void addBuddiesFromTheMenu() {
		HomeActivity home = Ui.signIn("alice");
		waitForRows(home, "Bob Brown Out for lunch", "Carol Chen Available");
		Ui.click(home, R.id.layoutMenuButton);
		Ui.click(Ui.dialog().findViewById(R.id.addBuddyBtnMenu));
		Dialog add = Ui.dialog();
		((EditText) add.findViewById(R.id.UserBuddyNameTxt)).setText("erin");
		((Spinner) add.findViewById(R.id.groupNameCombo)).setSelection(1);
		Ui.click(add.findViewById(R.id.addBuddyBtn));
		waitForRows(home, "Bob Brown Out for lunch", "Carol Chen Available", "Erin Evans On holiday");
		assertEquals(R.drawable.buddy_offline_selector, icon(home, 2));
		assertEquals("Family", server().account("alice").buddies.get("erin"));
		assertTrue(server().account("erin").requests.contains("alice"));
		// The dialog opened again on the same screen stays up for the next buddy.
		Ui.click(home, R.id.layoutMenuButton);
		Ui.click(Ui.dialog().findViewById(R.id.addBuddyBtnMenu));
		add = Ui.dialog();
		((EditText) add.findViewById(R.id.UserBuddyNameTxt)).setText("dave");
		Ui.click(add.findViewById(R.id.addBuddyBtn));
		Ui.waitFor(() -> rows(home).contains("Dave Dunn"));
		assertTrue(server().account("dave").requests.contains("alice"));
	}

	/**
	 * Dave has no buddies, so the tap goes to the list's empty view, which opens the add dialog.
	 * The second try reaches the dialog through the menu key instead.
	 */
	@Test
	public void addBuddyRefusesAnEmptyOrUnknownName() {
		HomeActivity home = Ui.signIn("dave");
		Ui.click(home, android.R.id.empty);
		Dialog add = Ui.dialog();
		((EditText) add.findViewById(R.id.UserBuddyNameTxt)).setText("zed");
		Ui.click(add.findViewById(R.id.addBuddyBtn));
		// An unknown name gives a toast that names it; an empty name gives the errorUserName
		// string.
		assertEquals("There is no user zed.", Ui.toast());
		home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Ui.click(Ui.dialog().findViewById(R.id.addBuddyBtnMenu));
		add = Ui.dialog();
		// The reopened dialog starts with an empty name field.
		assertEquals("", ((EditText) add.findViewById(R.id.UserBuddyNameTxt)).getText().toString());
		Ui.click(add.findViewById(R.id.addBuddyBtn));
		assertEquals(home.getString(R.string.errorUserName), Ui.toast());
		assertEquals(Arrays.asList(), rows(home));
		assertTrue(server().account("dave").buddies.isEmpty());
	}

	/**
	 * Bob, online, can be called and shows the online drawable. Carol, offline, shows the offline
	 * drawable with the call button disabled. Each popup's text starts with the display name and a
	 * newline.
	 */
	@Test
	public void buddyPopupShowsNameAndStateAndNoCallWhenOffline() {
		HomeActivity home = Ui.signIn("alice");
		waitForRows(home, "Bob Brown Out for lunch", "Carol Chen Available");
		Dialog popup = tap(home, "Bob Brown Out for lunch");
		assertTrue(Ui.shows(popup), Ui.shows(popup).startsWith("Bob Brown\n"));
		assertTrue(popup.findViewById(R.id.callBuddyBtn).isEnabled());
		assertEquals(R.drawable.online, state(popup));
		popup.dismiss();
		popup = tap(home, "Carol Chen Available");
		assertTrue(Ui.shows(popup), Ui.shows(popup).startsWith("Carol Chen\n"));
		assertFalse(popup.findViewById(R.id.callBuddyBtn).isEnabled());
		assertEquals(R.drawable.offline, state(popup));
	}

	@Test
	public void removeBuddyAfterConfirmation() {
		HomeActivity home = Ui.signIn("alice");
		waitForRows(home, "Bob Brown Out for lunch", "Carol Chen Available");
		Ui.click(tap(home, "Carol Chen Available").findViewById(R.id.removeBuddyBtn));
		Dialog confirm = Ui.dialog();
		assertTrue(Ui.shows(confirm), Ui.shows(confirm).contains("Do you want to remove carol from your buddy list?"));
		// Saying no leaves both rows in place; saying yes removes Carol, and signing in again
		// shows the removal was stored on the server.
		Ui.click(confirm.findViewById(R.id.btn_no));
		Ui.settle();
		assertEquals(2, rows(home).size());
		Ui.click(tap(home, "Carol Chen Available").findViewById(R.id.removeBuddyBtn));
		Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
		waitForRows(home, "Bob Brown Out for lunch");
		signOut(home);
		home = Ui.signIn("alice");
		waitForRows(home, "Bob Brown Out for lunch");
	}

	/**
	 * Two requests are queued, and only one request dialog is shown at a time. Accepting dave with
	 * spinner position 2 files him under "Colleagues" for alice, while dave keeps the "Friends"
	 * group he asked with. "Remind later" leaves erin's request pending, so it shows again after
	 * the next sign-in; finishing it removes it from the server.
	 */
	@Test
	public void answerBuddyRequestsOneAfterAnother() {
		HomeActivity home = Ui.signIn("alice");
		server().buddies.request("dave", "alice", "Friends");
		server().buddies.request("erin", "alice", "Family");
		Ui.settle();
		Dialog request = Ui.dialog();
		assertTrue(Ui.shows(request), Ui.shows(request).startsWith("dave wants to add you as a buddy.\n"));
		((Spinner) request.findViewById(R.id.buddyReqPopupGroupNameCombo)).setSelection(2);
		Ui.click(request.findViewById(R.id.buddyReqPopFinishBtn));
		waitForRows(home, "Bob Brown Out for lunch", "Carol Chen Available", "Dave Dunn");
		assertEquals("Colleagues", server().account("alice").buddies.get("dave"));
		assertEquals("Friends", server().account("dave").buddies.get("alice"));

		request = Ui.dialog();
		assertTrue(Ui.shows(request), Ui.shows(request).startsWith("erin wants to add you as a buddy.\n"));
		Ui.click(request.findViewById(R.id.buddyReqPopRemindLaterBtn));
		Ui.settle();
		assertEquals(3, rows(home).size());
		signOut(home);
		home = Ui.signIn("alice");
		request = Ui.dialog();
		assertTrue(Ui.shows(request).startsWith("erin wants to add you as a buddy.\n"));
		Ui.click(request.findViewById(R.id.buddyReqPopFinishBtn));
		// home is reassigned above, so the lambda needs this unchanging copy.
		HomeActivity again = home;
		Ui.waitFor(() -> rows(again).contains("Erin Evans On holiday"));
		assertFalse(server().account("alice").requests.contains("erin"));
	}

	/**
	 * The chat opened while Carol is offline shows the offline note. The server's sign-on, message
	 * change and sign-off then reorder the rows, putting Carol first with the online icon and Bob
	 * second with the offline icon. The same chat shows the online note.
	 */
	@Test
	public void presenceAndCustomMessageUpdateRowsAndChat() {
		HomeActivity home = Ui.signIn("alice");
		waitForRows(home, "Bob Brown Out for lunch", "Carol Chen Available");
		ChatActivity chat = openChat(home, "Carol Chen Available");
		assertTrue(shown(chat, R.id.chatDispWindow).endsWith("carol is Offline but you can send offline msgs.\n"));
		server().buddies.signOn("carol");
		server().buddies.setCustomMessage("carol", "In a meeting");
		server().buddies.signOff("bob");
		waitForRows(home, "Carol Chen In a meeting", "Bob Brown Out for lunch");
		assertEquals(R.drawable.buddy_online_selector, icon(home, 0));
		assertEquals(R.drawable.buddy_offline_selector, icon(home, 1));
		assertTrue(shown(chat, R.id.chatDispWindow).endsWith("carol is Online.\n"));
	}

	/**
	 * Typing marks alice as typing to bob on the server, and sending clears the mark. The send
	 * button and the keyboard's send action both deliver a message. The display shows "Me : " once
	 * above consecutive own lines, while the server receives each line prefixed with the sender's
	 * name. Bob's typing fills the status line, and his message then clears it.
	 */
	@Test
	public void chatWithABuddy() {
		HomeActivity home = Ui.signIn("alice");
		waitForRows(home, "Bob Brown Out for lunch", "Carol Chen Available");
		ChatActivity chat = openChat(home, "Bob Brown Out for lunch");
		assertEquals("Bob Brown", Ui.text(chat, R.id.titleTextView));
		Ui.type(chat, R.id.chatTypeWindow, "hello");
		assertTrue(server().buddies.isTyping("alice", "bob"));
		Ui.click(chat, R.id.sendBtn);
		Ui.type(chat, R.id.chatTypeWindow, "are you there?");
		((TextView) chat.findViewById(R.id.chatTypeWindow)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(shown(chat, R.id.chatDispWindow).endsWith("Me : hello\nare you there?\n"));
		assertEquals(Arrays.asList("alice : hello", "alice : are you there?"), server().buddies.received("bob"));
		assertFalse(server().buddies.isTyping("alice", "bob"));

		server().buddies.type("bob", "alice", true);
		assertEquals("Bob Brown is typing...", shown(chat, R.id.chatStatusWindow));
		server().buddies.say("bob", "alice", "yes, here");
		assertTrue(shown(chat, R.id.chatDispWindow).endsWith("bob : yes, here\n"));
		assertEquals("", Ui.text(chat, R.id.chatStatusWindow));
	}

	/**
	 * A message from erin, who is not a buddy, opens no screen. Each message from bob opens a chat
	 * window, including after the previous window was backed out of and destroyed.
	 */
	@Test
	public void chatFromABuddyOpensAWindowEachTime() {
		HomeActivity home = Ui.signIn("alice");
		server().buddies.say("erin", "alice", "not a buddy");
		assertNull(Ui.nextIntent());
		server().buddies.say("bob", "alice", "ping");
		Ui.settle();
		ChatActivity chat = Ui.next();
		assertTrue(shown(chat, R.id.chatDispWindow).endsWith("bob : ping\n"));
		chat.onBackPressed();
		Host.lifecycle(chat).pause().stop().destroy();
		server().buddies.say("bob", "alice", "still there?");
		Ui.settle();
		chat = Ui.next();
		assertTrue(shown(chat, R.id.chatDispWindow).endsWith("bob : still there?\n"));
	}
}
