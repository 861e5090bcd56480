/*
 * Collects proxy settings and reports the user's choice for the request identified by the
 * "meetingID" extra, which is kept in notifyID, to the app's CWUser object. onCheckedChanged keeps
 * the SOCKS and HTTPS boxes mutually exclusive and enables only the fields that belong to the
 * checked options. onClick checks the fields of the checked kind and passes address, port and
 * optional user name and password to CWUser. It then calls setProxyResponse with 1 for connect or
 * 0 for cancel; pressing back also sends 0. Before finishing, it shows the progress dialog of a
 * LoginActivity if that is the top activity.
 */
package com.fendator.roobroo.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fendator.roobroo.R;
import com.fendator.roobroo.jni.CWUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HaveProxyActivity extends RbrActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request ID read from the launching intent; it stays 0 when the extra is missing and is
	 * passed back unchanged in every setProxyResponse call.
	 */
	private int notifyID = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proxy_connect_activity);
		Button btnCancel = (Button) findViewById(R.id.cancelProxyBtn);
		btnCancel.setOnClickListener(this);

		Button btnConnect = (Button) findViewById(R.id.proxyConnectBtn);
		btnConnect.setOnClickListener(this);

		CheckBox socketCheckBox = (CheckBox)findViewById(R.id.socketCheckBox);
		socketCheckBox.setOnCheckedChangeListener(this);

		CheckBox https = (CheckBox) findViewById(R.id.httpsChckBox);
		https.setOnCheckedChangeListener(this);


		CheckBox enableProxy = (CheckBox) findViewById(R.id.enableProxyCheckBox);
		enableProxy.setOnCheckedChangeListener(this);

		View v = findViewById(R.id.httpIpAddress);
		v.requestFocus();
		// The ID must be stored here because onBackPressed and onClick both answer for it after
		// the intent is no longer looked at.
		notifyID = getIntent().getIntExtra("meetingID", 0);
		setTitle("Proxy Connection");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CWUser cwUser = roobrooApp.getCWUser();
		// Back press counts as a cancel, so the waiting side always gets a response of 0 even
		// without the cancel button.
		cwUser.setProxyResponse(notifyID, 0);
	}

	@Override
	public void onClick(View v) {
		// Errors left over from the previous attempt are cleared first, so only the field that
		// fails this time shows an error.
		EditText sockIpAddress = ((EditText)findViewById(R.id.sockIpAddress));
		sockIpAddress.setError(null);

		EditText socketPort = (EditText)findViewById(R.id.socketPort);
		socketPort.setError(null);

		EditText httpIpAddress = (EditText)findViewById(R.id.httpIpAddress);
		httpIpAddress.setError(null);

		EditText httpPort = (EditText) findViewById(R.id.httpPort);
		httpPort.setError(null);

		EditText proxyUserNametxt = ((EditText)findViewById(R.id.proxyUserNametxt));
		proxyUserNametxt.setError(null);

		EditText proxyPasswordTxt = (EditText)findViewById(R.id.proxyPasswordTxt);
		proxyPasswordTxt.setError(null);

		CheckBox bSOCKSCheckBox = (CheckBox)findViewById(R.id.socketCheckBox);
		CheckBox https = (CheckBox) findViewById(R.id.httpsChckBox);
		CheckBox enableProxy = (CheckBox) findViewById(R.id.enableProxyCheckBox);
		int id = v.getId();
		//exactly one of SOCKS and HTTPS has to be selected to connect
		if(id == R.id.proxyConnectBtn && bSOCKSCheckBox.isChecked() == https.isChecked())
			return;
		//set socket credentials
		if(bSOCKSCheckBox.isChecked() && id == R.id.proxyConnectBtn ){
			// Each failed check sets the error, focuses the field and returns before
			// setProxyResponse or finish, so the dialog stays open and no response is sent.
			EditText SocketIPAddress = (EditText)findViewById(R.id.sockIpAddress);
			String IPAddress = SocketIPAddress.getText().toString().trim();
			if(IPAddress.length() == 0 || IPAddress.equals("")){
				SocketIPAddress.setError(getString(R.string.errorIP));
				SocketIPAddress.requestFocus();
				return ;
			}
			if(!this.validateIP(IPAddress)){
				SocketIPAddress.setError(getString(R.string.errorIP));
				SocketIPAddress.requestFocus();
				return;
			}
			EditText SocketPort = (EditText)findViewById(R.id.socketPort);
			String port = SocketPort.getText().toString().trim();
			if(port.length() == 0 || port.equals("")){
				SocketPort.setError(getString(R.string.errorPort));
				SocketPort.requestFocus();
				return;
			}
			int iPort;
			try {
				// Non-numeric text and values too large for an int both throw and become -1, so
				// the range check below rejects them: "abc" gives -1, "0" fails the lower bound,
				// "65536" fails the upper, "8080" passes.
				iPort = Integer.parseInt(port);
			} catch (NumberFormatException e) {
				iPort = -1;
			}
			if(iPort > 65535 || iPort < 1 )
			{
				SocketPort.setError(getString(R.string.errorPort));
				SocketPort.requestFocus();
				return;
			}
			CWUser cwUser = roobrooApp.getCWUser();
			// Address and port are pushed to CWUser before the authentication checks below, so a
			// later missing user name returns after this call has already been made.
			cwUser.setSocketCredentials(IPAddress, iPort);
		}
		//SetHTTPCredentials 
		if(https.isChecked() && id == R.id.proxyConnectBtn){
			EditText HTTPIPAddress = (EditText)findViewById(R.id.httpIpAddress);
			String httpIP = HTTPIPAddress.getText().toString().trim();
			EditText Port = (EditText)findViewById(R.id.httpPort);
			String strPort = Port.getText().toString().trim();
			if(httpIP.length() == 0 || httpIP.equals("")){
				HTTPIPAddress.setError(getString(R.string.errorIP));
				HTTPIPAddress.requestFocus();
				return;
			}
			if(!this.validateIP(httpIP)){
				HTTPIPAddress.setError(getString(R.string.errorIP));
				HTTPIPAddress.requestFocus();
				return;
			}
			if(strPort.length() == 0 || strPort.equals("")){
				Port.setError(getString(R.string.errorPort));
				Port.requestFocus();
				return;
			}
			int iPort;
			try {
				iPort = Integer.parseInt(strPort);
			} catch (NumberFormatException e) {
				iPort = -1;
			}
			if(iPort > 65535 || iPort < 1 )
			{
				Port.setError(getString(R.string.errorPort));
				Port.requestFocus();
				return;
			}
			CWUser cwUser = roobrooApp.getCWUser();
			cwUser.setHTTPSCredentials(httpIP, iPort);
		}
		// The authentication box is only enabled while SOCKS or HTTPS is checked, and only its
		// checked state decides whether user name and password are required.
		if(enableProxy.isEnabled() && enableProxy.isChecked() && id == R.id.proxyConnectBtn){
			EditText proxyUserName = (EditText)findViewById(R.id.proxyUserNametxt);
			String strProxyUserName = proxyUserName.getText().toString().trim();
			EditText proxyPassword = (EditText)findViewById(R.id.proxyPasswordTxt);
			// Unlike the user name, the password is not trimmed, so surrounding spaces are kept
			// and a password of only spaces passes the empty check.
			String strProxypassword = proxyPassword.getText().toString();
			if(strProxyUserName.length() == 0 || strProxyUserName.equals("")){
				proxyUserName.setError(getString(R.string.errorUserName));
				proxyUserName.requestFocus();
				return ;
			}
			if(strProxypassword.length() == 0 ||strProxypassword.equals("")){
				proxyPassword.setError(getString(R.string.errorPassword));
				proxyPassword.requestFocus();
				return ;
			}
			CWUser cwUser = roobrooApp.getCWUser();
			cwUser.setProxyAuthentication(strProxyUserName, strProxypassword);
		}

		//once credentials are entered
		if(id == R.id.proxyConnectBtn){
			CWUser cwUser = roobrooApp.getCWUser();
			cwUser.setProxyResponse(notifyID, 1);
		}
		if(id == R.id.cancelProxyBtn){
			CWUser cwUser = roobrooApp.getCWUser();
			cwUser.setProxyResponse(notifyID, 0);
		}

		
		// Finishing hands control back; when the top activity is a LoginActivity, its progress
		// dialog is shown for both connect and cancel.
		Activity activity= roobrooApp.getCurrentOnTopActivity();
        if(activity!=null){
        	if(activity instanceof LoginActivity){
        		((LoginActivity)activity).showProgressDialog();
        	}
        }
        finish();
	}

	/**
	 * Function which validates the IP Address
	 * @param ip the address to check
	 * @return true if it is a valid IPv4 address
	 */
	private boolean validateIP(String ip){
		Pattern pattern = Pattern
		.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
		"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
		Matcher matcher = pattern.matcher(ip);
		return matcher.matches();


	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		//clear errors on all text fields
		EditText sockIpAddress = ((EditText)findViewById(R.id.sockIpAddress));
		sockIpAddress.setError(null);

		EditText socketPort = (EditText)findViewById(R.id.socketPort);
		socketPort.setError(null);

		EditText httpIpAddress = (EditText)findViewById(R.id.httpIpAddress);
		httpIpAddress.setError(null);

		EditText httpPort = (EditText) findViewById(R.id.httpPort);
		httpPort.setError(null);

		EditText proxyUserNametxt = ((EditText)findViewById(R.id.proxyUserNametxt));
		proxyUserNametxt.setError(null);

		EditText proxyPasswordTxt = (EditText)findViewById(R.id.proxyPasswordTxt);
		proxyPasswordTxt.setError(null);
		CheckBox bSOCKSCheckBox = (CheckBox)findViewById(R.id.socketCheckBox);
		CheckBox https = (CheckBox) findViewById(R.id.httpsChckBox);
		CheckBox enableProxy = null;
		// When neither proxy kind is checked, the authentication box is disabled and unchecked. If
		// it was checked, unchecking it calls this method again for that box, which also disables
		// the user name and password fields.
		if(!bSOCKSCheckBox.isChecked() && !https.isChecked()){
			enableProxy = (CheckBox) findViewById(R.id.enableProxyCheckBox);
			enableProxy.setEnabled(false);
			enableProxy = (CheckBox) findViewById(R.id.enableProxyCheckBox);
			enableProxy.setChecked(false);
			((EditText)findViewById(R.id.proxyUserNametxt)).setEnabled(false);
			((EditText)findViewById(R.id.proxyPasswordTxt)).setEnabled(false);
		}
		else{
			enableProxy = (CheckBox) findViewById(R.id.enableProxyCheckBox);
			enableProxy.setEnabled(true);
		}

		// check box for SOCKS and HTTPS both can't be selected same time
		int id = buttonView.getId();

		// Unchecking the other box calls this method again for that box with isChecked false,
		// which disables its address and port fields. So checking SOCKS while HTTPS is on leaves
		// only the SOCKS fields enabled.
		if(R.id.socketCheckBox == id && isChecked)
			((CheckBox)findViewById(R.id.httpsChckBox)).setChecked(false); 
		if(R.id.httpsChckBox == id  && isChecked)
			((CheckBox)findViewById(R.id.socketCheckBox)).setChecked(false);
		//next check for the active one
		switch (id) {
		case R.id.socketCheckBox:
			if(isChecked){
				findViewById(R.id.sockIpAddress).setEnabled(true);
				findViewById(R.id.socketPort).setEnabled(true);
				findViewById(R.id.sockIpAddress).requestFocus();
			}
			else
			{
				findViewById(R.id.sockIpAddress).setEnabled(false);
				findViewById(R.id.socketPort).setEnabled(false);
			}
			break;
		case R.id.httpsChckBox:
			if(isChecked){
				findViewById(R.id.httpIpAddress).setEnabled(true);
				findViewById(R.id.httpPort).setEnabled(true);
				findViewById(R.id.httpIpAddress).requestFocus();
			}
			else
			{
				findViewById(R.id.httpIpAddress).setEnabled(false);
				findViewById(R.id.httpPort).setEnabled(false);
			}
			break;
		case R.id.enableProxyCheckBox:
			if(isChecked){
				findViewById(R.id.proxyUserNametxt).setEnabled(true);
				findViewById(R.id.proxyPasswordTxt).setEnabled(true);
				findViewById(R.id.proxyUserNametxt).requestFocus();
			}
			else
			{
				findViewById(R.id.proxyUserNametxt).setEnabled(false);
				findViewById(R.id.proxyPasswordTxt).setEnabled(false);
				// When authentication is switched off, focus moves back to the address field of
				// whichever proxy kind is still checked.
				if(bSOCKSCheckBox.isChecked())
					findViewById(R.id.sockIpAddress).requestFocus();
				if(https.isChecked())
					findViewById(R.id.httpIpAddress).requestFocus();
			}
			break;
		}
	}
}
