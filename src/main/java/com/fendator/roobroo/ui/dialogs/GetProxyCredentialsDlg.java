/*
 * Asks for a proxy user name and password and answers one pending request to CWUser through
 * setProxyCredentiaResponse. OK sends the entered values with flag 1. Cancel, or a cancel from the
 * back key, sends nulls with flag 0. showDlg stores the request id and title text and registers
 * the dialog with the application through putDialog. Every exit that sends a response also
 * dismisses the dialog and calls removeDialog. Touching outside the dialog does not cancel it.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.jni.CWUser;

public class GetProxyCredentialsDlg extends Dialog implements
		View.OnClickListener, DialogInterface.OnCancelListener {
	private RoobrooApp roobrooApp = null;
	/**
	 * Title text shown at the top of the dialog, set by showDlg.
	 */
	private String message = null;
	/**
	 * Id of the pending request, passed back unchanged in every response.
	 */
	private int idAddress = 0;

	public GetProxyCredentialsDlg(Activity activity, RoobrooApp pInCxt) {
		super(activity, R.style.RoobrooDialogTheme);

		roobrooApp = pInCxt;
	}

	/**
	 * Called when the dialog is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.proxy_credentials_dlg);
		((TextView) this.findViewById(R.id.title)).setText(message);

		View v = this.findViewById(R.id.okBtn);
		v.setOnClickListener(this);

		v = this.findViewById(R.id.cancelBtn);
		v.setOnClickListener(this);

		this.setOnCancelListener(this);
		this.setCanceledOnTouchOutside(false);

    } // onCreate

	/**
	 * Stores the response id and the title, then registers the dialog through putDialog; this
	 * method itself does not call show.
	 */
	public void showDlg(int pNotifyId, String pMessage) {
		idAddress = pNotifyId;
		message = pMessage;

		roobrooApp.putDialog(this);

		TextView view = (TextView) this.findViewById(R.id.title);
		// Already created: the title is set here; otherwise onCreate sets it.
		if (view != null) {
			view.setText(message);
		}
	} // showDlg

	/**
	 * Errors left on both fields by an earlier attempt are cleared first, so only the current
	 * validation result is shown.
	 */
	public void onClick(View pView) {
		EditText view = (EditText) findViewById(R.id.userNameTxt);
		view.setError(null);
		view = (EditText) findViewById(R.id.passwordTxt);
		view.setError(null);

		switch (pView.getId()) {
		case R.id.okBtn: {
			// Get User name
			String userName;
			view = (EditText) findViewById(R.id.userNameTxt);
			userName = view.getText().toString().trim();
			// The user name is trimmed, the password is kept as typed. An empty value keeps the
			// dialog open with a field error and a toast.
			if (( userName.length() == 0 ) ||
				userName.equals("")) {
				view.setError(roobrooApp.getString(R.string.errorUserName));
				view.requestFocus();
                Toast.makeText(roobrooApp, R.string.errorUserName, Toast.LENGTH_SHORT).show();
				return;
			}

			// Get password
			String password;
			view = (EditText) findViewById(R.id.passwordTxt);
			password = view.getText().toString();
			if ((password.length() == 0) ||
				password.equals("")){
				view.setError(roobrooApp.getString(R.string.errorPassword));
				view.requestFocus();
                Toast.makeText(roobrooApp, R.string.errorPassword, Toast.LENGTH_SHORT).show();
				return;
			} // if

			// Flag 1 marks the credentials as supplied.
			CWUser user = roobrooApp.getCWUser();
			user.setProxyCredentiaResponse(idAddress, userName, password,
					1);
		} // case
			break;

		case R.id.cancelBtn: {
			CWUser user = roobrooApp.getCWUser();
			// Null credentials with flag 0 report a refusal for the same request id.
			user.setProxyCredentiaResponse(idAddress, null, null,
					0);
		} // case
			break;
		} // switch

		// Reached only after a response was sent, because failed validation returns before the
		// switch ends.
		this.dismiss();
		roobrooApp.removeDialog(this);
	} // onClick

	/**
	 * A cancel sends the same refusal as the Cancel button, so the request is always answered.
	 */
	public void onCancel(DialogInterface pIface) {
		CWUser user = roobrooApp.getCWUser();
		user.setProxyCredentiaResponse(idAddress, null, null,
				0);

		this.dismiss();
		roobrooApp.removeDialog(this);
	} // onCancel
} // class
