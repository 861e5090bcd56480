/*
 * Drives meeting management from the home screen under Robolectric against the test server: the
 * list with attendee counts and expired icons, creating and editing meetings with their form
 * errors, inviting by buddy or email, deleting, opening a meeting from a notification, and
 * refusing a second concurrent session. Most tests sign in as alice and switch to the meetings tab
 * through signIn. They then read rows through assertRows or open a row's popup through tap.
 * Changes made on the server, such as bob joining, reach the list without any action in the app,
 * so row checks wait instead of asserting at once. The invite screen's result is carried back to
 * the home screen by hand through invite and done.
 */
package com.fendator.roobroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendator.roobroo.stubs.Host;
import com.fendator.roobroo.stubs.Server.MeetingRecord;
import com.fendator.roobroo.ui.activities.CreateMeetingActivity;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.activities.InviteBuddyInMeetingActivity;
import com.fendator.roobroo.ui.activities.LoginActivity;
import com.fendator.roobroo.ui.activities.UpdateMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

	/** Signs the user in and gives the intent that opens the home screen. */
	private static Intent signInIntent(String user) {
		// The password typed is the user name followed by 123.
		LoginActivity login = Ui.launch();
		Ui.type(login, R.id.userNametxt, user);
		Ui.type(login, R.id.passwordtxt, user + "123");
		Ui.click(login, R.id.signInBtn);
		return Ui.nextIntent();
	}

	private static HomeActivity signIn() {
		return signIn("alice");
	}

	private static HomeActivity signIn(String user) {
		HomeActivity home = Ui.signIn(user);
		// The meetings tab is opened before returning, since the tests read that tab's rows.
		Ui.click(home, R.id.meetingsFrag);
		Ui.settle();
		return home;
	}

	private static ListView list(HomeActivity home) {
		return Ui.list(home, Ui.app().getMeetingDetail().getMeetingListAdapter());
	}

	/** Waits for the meeting list to show these rows (the list applies changes in batches). */
	private static void assertRows(HomeActivity home, String... rows) {
		ListView list = list(home);
		List<String> expected = Arrays.asList(rows);
		try {
			// Ui.waitFor polls until the rows match. If it gives up, its AssertionError is
			// replaced by an equality failure that shows the expected and the actual rows.
			Ui.waitFor(() -> Ui.rows(list).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, Ui.rows(list));
		}
	}

	/** Taps the meeting row whose subject is given and returns the popup. */
	private static Dialog tap(HomeActivity home, String subject) {
		ListView list = list(home);
		// Rows are matched by prefix, so "Design review" also matches "Design review 2"; the first
		// matching row wins.
		Ui.waitFor(() -> Ui.rows(list).stream().anyMatch(row -> row.startsWith(subject)));
		List<String> rows = Ui.rows(list);
		int i = 0;
		while (!rows.get(i).startsWith(subject)) {
			i++;
		}
		// The matching index serves as child index, position and id, which holds only while the
		// rows are laid out from position zero.
		list.performItemClick(list.getChildAt(i), i, i);
		return Ui.dialog();
	}

	private static String popupText(Dialog popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	private static String error(android.app.Activity screen, int id) {
		CharSequence error = ((TextView) screen.findViewById(id)).getError();
		// Gives null when the field shows no error.
		return error == null ? null : error.toString();
	}

	private static boolean enabled(Dialog popup, int id) {
		return popup.findViewById(id).isEnabled();
	}

	/** Picks a date or time in the picker a form field opens and presses its Set button. */
	private static void pick(View field, int... value) {
		Ui.click(field);
		Dialog picker = Ui.dialog();
		// Date values are year, month and day, with the month zero-based as DatePickerDialog
		// expects, so 2027, 2, 15 is shown later as 15.03.2027. Time values are hour of day and
		// minute.
		if (picker instanceof DatePickerDialog) {
			((DatePickerDialog) picker).updateDate(value[0], value[1], value[2]);
		} else {
			((TimePickerDialog) picker).updateTime(value[0], value[1]);
		}
		// Pressing the positive button is what hands the picked value to the field's listener.
		Ui.click(((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Ticks a choice (a radio button, or the buddy shown with the name in an invitee list). */
	private static void tick(View choice) {
		choice.performClick();
		Ui.settle();
	}

	@Test
	public void listShowsTheUsersMeetingsAndTheirDetails() {
		HomeActivity home = signIn();
		// Rows read as the subject followed by the attendee text; the third meeting has expired
		// and carries the expired icon.
		assertRows(home, "Design review No Attendees", "Sprint planning No Attendees", "Old kickoff No Attendees");
		ListView list = list(home);
		assertEquals(R.drawable.meetings_icon_selector, Ui.image((ImageView) list.getChildAt(0).findViewById(R.id.meetingIcon)));
		assertEquals(R.drawable.meetings_expired_icon_selector,
				Ui.image((ImageView) list.getChildAt(2).findViewById(R.id.meetingIcon)));

		Dialog popup = tap(home, "Old kickoff");
		assertEquals("1003", popupText(popup, R.id.popupMeetingIdTxt));
		assertEquals("carol", popupText(popup, R.id.popupMeetingOwnerTxt));
		assertEquals("Old kickoff", popupText(popup, R.id.popupMeetingSubjectTxt));
		assertEquals("10.01.2020 11.00", popupText(popup, R.id.popupMeetingScheduledDateTxt));
		assertEquals("01.02.2020 00.00", popupText(popup, R.id.popupMeetingExpiryDateTxt));
		// For the expired meeting owned by carol, join, edit and invite are all disabled.
		assertFalse(enabled(popup, R.id.joinMeetingPopUpBtn) || enabled(popup, R.id.editMeetingPopUpBtn)
				|| enabled(popup, R.id.inviteMeetingPopUpBtn));
		popup.dismiss();

		popup = tap(home, "Sprint planning");
		assertEquals("bob", popupText(popup, R.id.popupMeetingOwnerTxt));
		// For bob's meeting that has not expired, alice may join but not edit or invite.
		assertTrue(enabled(popup, R.id.joinMeetingPopUpBtn));
		assertFalse(enabled(popup, R.id.editMeetingPopUpBtn) || enabled(popup, R.id.inviteMeetingPopUpBtn));
		popup.dismiss();

		// Joins made on the server update the attendee text, singular for one attendee and plural
		// for two.
		Ui.server().sessions.join("bob", "1001");
		assertRows(home, "Design review 1 attendee is in meeting.", "Sprint planning No Attendees",
				"Old kickoff No Attendees");
		Ui.server().sessions.join("carol", "1001");
		assertRows(home, "Design review 2 attendees are in meeting.", "Sprint planning No Attendees",
				"Old kickoff No Attendees");
	}

	@Test
	public void createMeetingWithInvitees() {
		HomeActivity home = signIn();
		Ui.click(home, R.id.layoutMenuButton);
		Ui.click(Ui.dialog().findViewById(R.id.createMeetingBtnMenu));
		CreateMeetingActivity create = Ui.next();
		Ui.settle();
		// The server gives the new meeting the next id, 1004, when the form opens.
		assertEquals("1004", Ui.text(create, R.id.meetingIDTxt));
		Ui.type(create, R.id.subjectText, "Town hall Q1");
		Ui.type(create, R.id.hostPasswordtext, "boss");
		Ui.type(create, R.id.participatePasswordText, "all");
		pick(create.findViewById(R.id.scheduleDateText), 2027, 2, 15);
		pick(create.findViewById(R.id.scheduleTimeText), 12, 30);
		// Hour 12 shows as 12:30 PM in the form, while the popup later shows 12.30.
		assertEquals("12:30 PM", Ui.text(create, R.id.scheduleTimeText));
		pick(create.findViewById(R.id.expiriDateText), 2027, 2, 20);
		tick(create.findViewById(R.id.THMeetingType));
		Ui.click(create, R.id.addInviteesBotton);
		Ui.settle();
		tick(Ui.find(create.getWindow().getDecorView(), "carol"));
		// The trailing space is dropped, since the server records the address without it.
		Ui.type(create, R.id.emailIDListText, "zoe@example.org ");
		Ui.click(create, R.id.addInviteeDoneBtn);
		assertTrue(create.isFinishing());

		// The new meeting appears as the second row.
		assertRows(home, "Design review No Attendees", "Town hall Q1 No Attendees", "Sprint planning No Attendees",
				"Old kickoff No Attendees");
		MeetingRecord m = Ui.server().meetingRecords.get("1004");
		assertEquals("alice", m.owner);
		assertEquals(Arrays.asList("carol"), Arrays.asList(m.invitees.toArray()));
		assertEquals(Arrays.asList("zoe@example.org"), m.mailedTo);
		Dialog popup = tap(home, "Town hall Q1");
		assertEquals(home.getString(R.string.strTownhallMeeting), popupText(popup, R.id.popupMeetingTypeTxt));
		assertEquals("15.03.2027 12.30", popupText(popup, R.id.popupMeetingScheduledDateTxt));
		assertEquals("20.03.2027 00.00", popupText(popup, R.id.popupMeetingExpiryDateTxt));
	}

	@Test
	public void createFormShowsItsErrors() {
		HomeActivity home = signIn("dave");
		// dave has no meetings, so the list shows its empty view, and a click on it opens the
		// create screen.
		Ui.click(((View) list(home).getParent()).findViewById(android.R.id.empty));
		CreateMeetingActivity create = Ui.next();
		// The id reaches the form from the server after the screen opens, so the test waits for
		// it.
		Ui.waitFor(() -> Ui.text(create, R.id.meetingIDTxt).equals("1004"));
		Ui.click(create, R.id.addInviteesBotton);
		assertEquals(create.getString(R.string.noSubjectErrMsg), error(create, R.id.subjectText));
		Ui.type(create, R.id.subjectText, "Retro");
		Ui.click(create, R.id.addInviteesBotton);
		assertEquals(create.getString(R.string.noHostPwdErrMsg), error(create, R.id.hostPasswordtext));
		Ui.type(create, R.id.hostPasswordtext, "dd");
		// Month 0 is January. A schedule date of 10 January 2030, with the expiry still at its
		// default, gives the date-conflict error, and setting the expiry to the same day clears
		// it.
		pick(create.findViewById(R.id.scheduleDateText), 2030, 0, 10);
		Ui.click(create, R.id.addInviteesBotton);
		assertEquals(create.getString(R.string.expDateConflictErrMsg), error(create, R.id.scheduleDateText));
		pick(create.findViewById(R.id.expiriDateText), 2030, 0, 10);
		Ui.click(create, R.id.addInviteesBotton);
		// zoe@example is refused as an address; the screen stays open and no meeting 1004 is
		// saved.
		Ui.type(create, R.id.emailIDListText, "zoe@example");
		Ui.click(create, R.id.addInviteeDoneBtn);
		assertEquals(create.getString(R.string.errorEmailIDValidationMsg), error(create, R.id.emailIDListText));
		assertFalse(create.isFinishing());
		assertFalse(Ui.server().meetingRecords.containsKey("1004"));
	}

	@Test
	public void editMeeting() {
		HomeActivity home = signIn();
		Ui.click(tap(home, "Design review").findViewById(R.id.editMeetingPopUpBtn));
		UpdateMeetingActivity edit = Ui.next();
		// The edit form loads the stored meeting: its id, host password, and a schedule shown in
		// the form's own date and time formats.
		assertEquals("1001", Ui.text(edit, R.id.meetingIDTxt));
		assertEquals("host1", Ui.text(edit, R.id.hostPasswordtext));
		assertEquals("20-12-2026", Ui.text(edit, R.id.scheduleDateText));
		assertEquals("10:00 AM", Ui.text(edit, R.id.scheduleTimeText));
		Ui.type(edit, R.id.subjectText, "");
		Ui.click(edit, R.id.addInviteesBotton);
		assertEquals(edit.getString(R.string.noSubjectErrMsg), error(edit, R.id.subjectText));
		assertFalse(edit.isFinishing());

		Ui.type(edit, R.id.subjectText, "Design review 2");
		// Month 11 is December, so the new date is 22 December 2026 while the time stays 10.00.
		pick(edit.findViewById(R.id.scheduleDateText), 2026, 11, 22);
		Ui.click(edit, R.id.addInviteesBotton);
		// A meeting type must be chosen before saving, and its error is shown on the type label.
		assertEquals(edit.getString(R.string.noMeetingTypeErrMsg), error(edit, R.id.meetingTypeLabel));
		tick(edit.findViewById(R.id.freeMeetingType));
		Ui.click(edit, R.id.addInviteesBotton);
		assertTrue(edit.isFinishing());
		assertRows(home, "Design review 2 No Attendees", "Sprint planning No Attendees", "Old kickoff No Attendees");
		assertEquals("Design review 2", Ui.server().meetingRecords.get("1001").subject);
		assertEquals("22.12.2026 10.00", popupText(tap(home, "Design review 2"), R.id.popupMeetingScheduledDateTxt));
	}

	/** Invite in the popup opens the invite screen; its result comes back to the list. */
	private static InviteBuddyInMeetingActivity invite(HomeActivity home, String subject) {
		Ui.click(tap(home, subject).findViewById(R.id.inviteMeetingPopUpBtn));
		// peek leaves the request queued, so done can take it later and feed the result back.
		return (InviteBuddyInMeetingActivity) Host.start(
				shadowOf(home).peekNextStartedActivityForResult().intent);
	}

	private static String done(HomeActivity home, InviteBuddyInMeetingActivity invite) {
		Ui.click(invite, R.id.addInviteeDoneBtn);
		IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		// The invite screen's result code and intent are handed to home as Android would do on
		// return, and the toast home then shows is the outcome.
		shadowOf(home).receiveResult(asked.intent, shadowOf(invite).getResultCode(),
				shadowOf(invite).getResultIntent());
		return Ui.toast();
	}

	@Test
	public void inviteToMeeting() {
		HomeActivity home = signIn();
		InviteBuddyInMeetingActivity invite = invite(home, "Design review");
		// With two comma-separated addresses, the invitees become bob, carol and dave, and both
		// addresses are mailed.
		Ui.type(invite, R.id.emailIDListText, "dave@roobroo.example, zoe@example.org");
		assertEquals(home.getString(R.string.buddyInvitedSuccess), done(home, invite));
		MeetingRecord m = Ui.server().meetingRecords.get("1001");
		assertEquals(Arrays.asList("bob", "carol", "dave"), Arrays.asList(m.invitees.toArray()));
		assertEquals(Arrays.asList("dave@roobroo.example", "zoe@example.org"), m.mailedTo);
	}

	@Test
	public void inviteWithNobodyOrABadAddress() {
		HomeActivity home = signIn();
		InviteBuddyInMeetingActivity invite = invite(home, "Design review");
		// One bad address among good ones rejects the whole list and keeps the screen open.
		Ui.type(invite, R.id.emailIDListText, "zoe@example.org, zoe");
		Ui.click(invite, R.id.addInviteeDoneBtn);
		assertEquals(invite.getString(R.string.errorEmailIDValidationMsg), error(invite, R.id.emailIDListText));
		assertFalse(invite.isFinishing());
		// An empty list still completes, with the nobody-invited toast and no mail sent.
		Ui.type(invite, R.id.emailIDListText, "");
		assertEquals(home.getString(R.string.noBuddyInvited), done(home, invite));
		assertTrue(Ui.server().meetingRecords.get("1001").mailedTo.isEmpty());
	}

	@Test
	public void deleteMeeting() {
		HomeActivity home = signIn();
		Ui.click(tap(home, "Design review").findViewById(R.id.deleteMeetingPopUpBtn));
		assertEquals(home.getString(R.string.meetingDeletedMsg), Ui.toast());
		assertRows(home, "Sprint planning No Attendees", "Old kickoff No Attendees");
		assertFalse(Ui.server().meetingRecords.containsKey("1001"));
	}

	/** A meeting deleted from the list shows again when it comes back with the same id. */
	@Test
	public void deletedMeetingComesBack() {
		HomeActivity home = signIn();
		// Sprint planning belongs to bob, so deleting it from alice's list only takes her off its
		// invitees; the meeting record stays.
		Ui.click(tap(home, "Sprint planning").findViewById(R.id.deleteMeetingPopUpBtn));
		assertRows(home, "Design review No Attendees", "Old kickoff No Attendees");
		assertFalse(Ui.server().meetingRecords.get("1002").invitees.contains("alice"));
		// Once bob invites her again, the row comes back in its former place.
		Ui.server().meetings.invite("bob", "1002", "alice");
		assertRows(home, "Design review No Attendees", "Sprint planning No Attendees", "Old kickoff No Attendees");
	}

	@Test
	public void notificationOpensTheMeeting() {
		// Marking the meeting as a town hall on the server before sign-in makes its popup show the
		// town-hall type.
		Ui.server().meetingRecords.get("1001").townHall = true;
		// The home screen is built from the sign-in intent through a controller, so the test can
		// recreate it and deliver a new intent.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, signInIntent("alice"))
				.setup();
		Ui.click(home.get(), R.id.meetingsFrag);
		Dialog townHall = tap(home.get(), "Design review");
		assertEquals(home.get().getString(R.string.strTownhallMeeting), popupText(townHall, R.id.popupMeetingTypeTxt));
		townHall.dismiss();
		// A rotation recreates the screen; the pager brings back its own pages.
		home.recreate();
		// Android pauses the top activity to give it the new intent, then resumes it.
		home.pause().newIntent(new Intent(Ui.app(), HomeActivity.class)
				.putExtra("isLaunchedFromNotification", true).putExtra("meetingID", "1002")).resume();
		// The notification extras move the pager to page 1 and open the popup of meeting 1002.
		assertEquals(1, ((ViewPager) home.get().findViewById(R.id.vwPagerHomeWnd)).getCurrentItem());
		Dialog popup = Ui.dialog();
		assertTrue(popup.isShowing());
		assertEquals("1002", popupText(popup, R.id.popupMeetingIdTxt));
		assertEquals("Sprint planning", popupText(popup, R.id.popupMeetingSubjectTxt));
		assertEquals(home.get().getString(R.string.freeMeeting), popupText(popup, R.id.popupMeetingTypeTxt));
	}

	@Test
	public void joinIsRefusedForASecondSession() {
		HomeActivity home = signIn();
		Ui.click(tap(home, "Design review").findViewById(R.id.joinMeetingPopUpBtn));
		Ui.settle();
		// The first join leaves a session open.
		assertTrue(Ui.app().getSession() != null);
		Ui.click(tap(home, "Sprint planning").findViewById(R.id.joinMeetingPopUpBtn));
		Dialog alert = Ui.dialog();
		assertTrue(alert.isShowing());
		// The second join is refused with an alert whose text is the limit message formatted with
		// a count of 1.
		assertTrue(Ui.shows(alert), Ui.shows(alert).contains(
				String.format(home.getString(R.string.strMaxConcurrentSessionCountExceeded), 1)));
	}
}
