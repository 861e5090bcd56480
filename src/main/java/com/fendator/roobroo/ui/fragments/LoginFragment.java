/*
 * Shows the sign-in form, validates the user name and password, and passes them to
 * LoginActivity.doLogin; it also opens sign-up, forgot-password and footer web pages in a browser.
 * onCreateView inflates the form, wires the listeners, and caches the activity and its private
 * preferences. onActivityCreated then fills the fields, either from a username query parameter in
 * the launching intent's URI or from saved preferences. The loggingIN flag makes the button and
 * the Done key share one guard around doLogin. saveUserData is called from outside this class and
 * stores or removes the last name and password depending on the remember-me box.
 */
package com.fendator.roobroo.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.ui.activities.LoginActivity;

public class LoginFragment extends Fragment implements View.OnClickListener,TextView.OnEditorActionListener {

	/**
	 * Holds the most recent validation toast.
	 */
	private Toast toast;
	
	private LoginActivity loginActivity=null;
	private View mainLayout=null;
	private Button signInBtn=null;
	private EditText uText=null;
	private EditText passText=null;
	private CheckBox rememberMeChckbox = null;
	private TextView forgetPasswdLink=null;
	private TextView signUpLink=null;
	/**
	 * Set true just before doLogin runs. Cleared on every doLogin branch, in onResume and in
	 * tryAgain.
	 */
	private volatile boolean loggingIN = false;
	private SharedPreferences userSettings=null;
	
	/**
	 * Hold the values last read by doLogin or loaded from preferences; saveUserData writes these,
	 * not the current text in the fields.
	 */
	private String userName=null;
	private String password=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainLayout = inflater.inflate(R.layout.login_fragment, container, false);
		
		uText = (EditText) mainLayout.findViewById(R.id.userNametxt);
		passText = (EditText) mainLayout.findViewById(R.id.passwordtxt);
				
		signInBtn = (Button) mainLayout.findViewById(R.id.signInBtn);
		
		signUpLink = (TextView) mainLayout.findViewById(R.id.signUpLink);
		signUpLink.setOnClickListener(this);
		signUpLink.setText(Html.fromHtml(getString(R.string.strSignupLbl)));
		
		forgetPasswdLink = (TextView) mainLayout.findViewById(R.id.forgetPasswdLink);
		forgetPasswdLink.setOnClickListener(this);
		forgetPasswdLink.setText(Html.fromHtml(getString(R.string.forgetPasswdLink)));
		
		rememberMeChckbox = (CheckBox) mainLayout.findViewById(R.id.rememberMeChckBox);
					
		signInBtn.setOnClickListener(this);
		
		uText.setOnEditorActionListener(this);
		passText.setOnEditorActionListener(this);
		
		loginActivity = (LoginActivity) getActivity();
		// getPreferences returns a store private to this activity, so saved credentials are
		// visible only while LoginActivity hosts this fragment.
		userSettings = loginActivity.getPreferences(Context.MODE_PRIVATE);
		
		TextView txt = (TextView) mainLayout.findViewById(R.id.powerByTxt);
		// One typeface object is loaded from assets each time the view is created and shared by
		// both footer labels.
		Typeface font =  Typeface.createFromAsset(getActivity().getAssets(), "monotype-corsiva-1361512868.ttf");
		txt.setOnClickListener(this);
		txt.setTypeface(font);
		
		txt = (TextView) mainLayout.findViewById(R.id.fendatorTxt);
		txt.setOnClickListener(this);
		txt.setTypeface(font);

		return mainLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Intent intent=getActivity().getIntent();
		Uri uri=intent.getData();
		
		// A URI with a query supplies the user name and empties and focuses the password; saved
		// credentials are not loaded in that case.
		if(uri!=null && uri.getEncodedQuery()!=null) {
			String userName=uri.getQueryParameter("username");
			
			uText.setText(userName);
			passText.setText(null);
			passText.requestFocus();
		} else {
			getPreviousUserData();
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean retValue=false;
		switch(actionId) {
			case EditorInfo.IME_ACTION_NEXT:
				// Next always moves focus to the password field, whichever field sent it.
				passText.requestFocus();
				retValue=true;
				break;
			case EditorInfo.IME_ACTION_DONE:
				// The button and the Done key go through the same flag, so each check-and-set
				// happens on the main thread where both callbacks arrive.
				if(!loggingIN) {
					loggingIN = true;
					doLogin();
				}
				retValue=true;
				break;
		}
		return retValue;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen re-enables sign-in even if the flag was left set.
		loggingIN=false;
		Log.i("LoginFragment","LogInFragment is resumed : "+loggingIN);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.signUpLink:
			{
				CWUser cwUser = ((RoobrooApp)loginActivity.getApplication()).getCWUser();
				// The URL is the CWUser's web context followed by a fixed mobile path, so a
				// context X becomes X/pagesmobile/signUpMobile.jsp; the forgot-password link below
				// is built the same way.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(cwUser.getWebContext()+"/pagesmobile/signUpMobile.jsp"));
				startActivity(browserIntent);
			}
			break;
		case R.id.forgetPasswdLink:
			{
				CWUser cwUser = ((RoobrooApp)loginActivity.getApplication()).getCWUser();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(cwUser.getWebContext()+"/pagesmobile/forgotPasswordMobile.jsp"));
				startActivity(browserIntent);
			}
			break;
		case R.id.signInBtn:
			{
				if(!loggingIN) {
					loggingIN = true;
					doLogin();
				}
				// onAppStartedByUser runs on every tap, even when the flag skipped doLogin or
				// validation fails.
				RoobrooApp r=(RoobrooApp)getActivity().getApplication();
				r.onAppStartedByUser();
			}
			break;
		case R.id.powerByTxt:
		case R.id.fendatorTxt:
			{
				// Both footer labels open the same fixed page.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.vendor.example"));
				startActivity(browserIntent);
			}
			break;
		default:break;
		}
	}

	private void doLogin() {
		
		passText.setError(null);
		uText.setError(null);
		
		userName = uText.getText().toString().trim();
		password = passText.getText().toString().trim();
		
		// The user name is checked before the password, so only one error shows at a time; each
		// failing branch clears loggingIN so the user can try again.
		if(userName.length()==0 || userName.equals("")) {
			toast = Toast.makeText(loginActivity, R.string.errorUserName,Toast.LENGTH_SHORT);
			toast.show();

			uText.setError(getString(R.string.errorUserName));
			uText.requestFocus();
			loggingIN = false;
			
		} else if(password.length()==0 || password.equals("")) {
			
			toast = Toast.makeText(loginActivity, R.string.errorPassword,Toast.LENGTH_SHORT);
			toast.show();
			
			passText.setError(getString(R.string.errorPassword));
			passText.requestFocus();	
			loggingIN = false;
			
		} else {
			// The flag is cleared before handing off, so it does not stay set while LoginActivity
			// handles the login.
			loggingIN = false;
			loginActivity.doLogin(userName, password);
		}
	}
	
	/**
	 * When the box is checked, the values doLogin last stored are saved; otherwise both keys are
	 * removed. commit writes synchronously.
	 */
	public void saveUserData()
	{
		if(userSettings!=null)
		{
			SharedPreferences.Editor editor= userSettings.edit();
			
			// userSettings and the checkbox are both assigned in onCreateView, so the null check
			// on userSettings also covers the checkbox.
			if(rememberMeChckbox.isChecked())
			{
				editor.putString("username", userName).putString("password", password);
			}
			else
			{
				editor.remove("username").remove("password");
			}
			
			editor.commit();
		}
	}
	
	private void getPreviousUserData()
	{
		// Clearing first means a missing key leaves its field empty instead of keeping earlier
		// text.
		uText.setText(null);
		passText.setText(null);
		
		if(userSettings!=null)
		{
			// This also overwrites the userName and password fields, so a later saveUserData
			// without a new doLogin writes these loaded values back.
			userName = userSettings.getString("username", null);
			password = userSettings.getString("password", null);
			Log.e("loginFrag", "Got userName: "+userName);
			if(userName!=null)
				uText.setText(userName);
			
			if(password!=null)
				passText.setText(password);
		}
	}
	
	/**
	 * Re-enables sign-in and reloads the saved credentials, replacing whatever the user typed.
	 */
	public void tryAgain()
	{
		this.loggingIN = false;	
		getPreviousUserData();
	}
}
