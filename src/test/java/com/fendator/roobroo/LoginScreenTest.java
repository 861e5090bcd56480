/*
 * Drives the login screen under Robolectric. Launching shows both the sign-in and the join-meeting
 * choices. Each form refuses blank fields with a toast, and the sign-in form also sets the same
 * message as the field's error.
 */
package com.fendator.roobroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fendator.roobroo.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void launcherShowsTheLoginScreen() {
		LoginActivity login = Ui.launch();
		String screen = Ui.shows(login);
		assertTrue(screen, screen.contains("Sign in"));
		assertTrue(screen, screen.contains("Join meeting"));
	}

	@Test
	public void emptyUserNameOrPasswordIsRefused() {
		LoginActivity login = Ui.launch();
		// Both fields are blank, so the user name is checked first, and its message goes both to a
		// toast and to the user name field's error.
		Ui.click(login, R.id.signInBtn);
		String userNameError = login.getString(R.string.errorUserName);
		assertEquals(userNameError, Ui.toast());
		assertEquals(userNameError, ((EditText) login.findViewById(R.id.userNametxt)).getError().toString());

		// Once a user name is typed, the check moves on to the password.
		Ui.type(login, R.id.userNametxt, "alice");
		Ui.click(login, R.id.signInBtn);
		String passwordError = login.getString(R.string.errorPassword);
		assertEquals(passwordError, Ui.toast());
		assertEquals(passwordError, ((EditText) login.findViewById(R.id.passwordtxt)).getError().toString());
	}

	@Test
	public void emptyMeetingIdIsRefused() {
		LoginActivity login = Ui.launch();
		// The join form is opened from its tab before its button is pressed.
		Ui.click(login, R.id.joinMeetingsFrag);
		Ui.click(login, R.id.joinMeetingBtn);
		assertEquals(login.getString(R.string.errorMeetingId), Ui.toast());
	}
}
