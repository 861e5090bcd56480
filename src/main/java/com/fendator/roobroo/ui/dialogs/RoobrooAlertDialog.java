/*
 * Generic alert dialog with an icon, title, message and one to three buttons, which reports the
 * user's choice to an IAlertBoxHandler together with the alert type and caller data. The
 * constructor clamps the button count to 1..3. onCreate fills the views and calls setNoOfButton to
 * hide or label the extra buttons. showDialog registers the dialog through putDialog instead of
 * showing it directly. Clicks and cancels both dismiss, unregister, and then notify the handler.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.interfaces.IAlertBoxHandler;
import com.fendator.roobroo.interfaces.ICallerData;

public class RoobrooAlertDialog extends Dialog implements android.view.View.OnClickListener,DialogInterface.OnCancelListener  {

	private IAlertBoxHandler 			iRbrAlertHandler	= null;
	private RoobrooAlertBoxType 		alertBoxType		= null;
	private ICallerData 				iCallerData 		= null;
	/**
	 * Stays 1 when no button names are given.
	 */
	private int         				numberOfButtons 	= 1;
	private TextView		 			txtTitle 			= null;
	private TextView 					txtMsg 				= null;
	private ImageView 	 				imgView				= null;	 
	private String[] 					buttonTexts 		= null;
	private String 						strTitle 			= null;
	private String 						strMsg 				= null;
	private int 						imgId				= 0;
	private Activity 					parentActivity		= null;
	
	
	public RoobrooAlertDialog(Activity pActivity,RoobrooAlertBoxType pAlertBoxType,String[] pButtonNames,int pIconID,String pTitle,String pMessage,IAlertBoxHandler pRbrAlertHandler,ICallerData pCallerData) 
	{
		super(pActivity, R.style.RoobrooDialogTheme);
		parentActivity = pActivity;
		alertBoxType 		= pAlertBoxType;
		imgId 				= pIconID;
		strTitle			= pTitle;
		strMsg 				= pMessage;
		iRbrAlertHandler 	= pRbrAlertHandler;
		iCallerData			= pCallerData;

		if(pButtonNames != null) {
			
			// Example: an array of length 0 yields 1 button, and length 5 yields 3.
			numberOfButtons = pButtonNames.length;
			if( numberOfButtons <= 1) {
				numberOfButtons = 1;
			} else if( numberOfButtons >= 3 ) {
				numberOfButtons = 3;
			}
		}
		
		// The array is kept unclamped. It must hold at least numberOfButtons entries; with null
		// names the one button keeps the layout's text.
		buttonTexts = pButtonNames;

	}// Contructor

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.custom_dialog);
	    
	    imgView 	= (ImageView) findViewById(R.id.dialog_icon_imgView);
	    imgView.setImageResource(imgId);
	    
	    txtTitle 	= (TextView) findViewById(R.id.dialog_title_txt);
	    txtTitle.setText(strTitle);
	    
	    txtMsg  	= (TextView) findViewById(R.id.dialog_msg_txt);
	    txtMsg.setText(strMsg);
	    
	    Button btn  = (Button) findViewById(R.id.btn_yes);
	    
	    // Only the first name is applied here; the second and third are applied in setNoOfButton.
	    if (buttonTexts != null)
	    	btn.setText(buttonTexts[0]);
		btn.setOnClickListener(this);
	   
	    setNoOfButton(numberOfButtons);
	    
	    this.setOnCancelListener(this);

	} // onCreate(Bundle savedInstanceState)

	/**
	 * Clamps again, so a call with 0 means one button and a call with 7 means three. With 2 or 3,
	 * buttonTexts must hold that many entries, or indexing throws. It only hides buttons when the
	 * count is 1, and the button views must already exist, so call it after onCreate.
	 */
	public void setNoOfButton(int pNoOfButton) 
	{
		// Check for set no of buttons
		if( pNoOfButton <= 1) {
			pNoOfButton = 1;
		} else if( pNoOfButton >= 3 ) {
			pNoOfButton = 3;
		}
		
		numberOfButtons = pNoOfButton;
		
		Button btn = (Button) findViewById(R.id.btn_yes);
		
		if (numberOfButtons == 1) {
			
			btn = (Button) findViewById(R.id.btn_no);
		    btn.setVisibility(View.GONE);
		    
		    btn = (Button) findViewById(R.id.btn_cancel);
		    btn.setVisibility(View.GONE);
			
		}
		else if (numberOfButtons == 2) {
			
			btn = (Button) findViewById(R.id.btn_no);
		    btn.setOnClickListener(this);
		    btn.setText(buttonTexts[1]);
		    
		    btn = (Button) findViewById(R.id.btn_cancel);
		    btn.setVisibility(View.GONE);
		    
		}
		else {
			
			btn = (Button) findViewById(R.id.btn_no);
			btn.setText(buttonTexts[1]);
			btn.setOnClickListener(this);

			
			btn = (Button) findViewById(R.id.btn_cancel);
			btn.setText(buttonTexts[2]);
			btn.setOnClickListener(this);
			
		}
			
	}

	public void show() 
	{
		super.show();
	}

	/**
	 * Passes the dialog to the application's putDialog, which keeps a reference so removeDialog
	 * can drop it later. Without a parent activity it only logs the alert type.
	 */
	public void showDialog() 
	{
		if(parentActivity!=null)
			((RoobrooApp)parentActivity.getApplication()).putDialog(this);  // Saving reference so the dialog can be removed later
		else
		{
			Log.e("RbrDialogShow","Activity is DEAD "+alertBoxType);
		}
	}

	/**
	 * The dialog is dismissed and unregistered before the handler runs. The pressed button's id
	 * then picks positive, negative or neutral; without a handler the click only closes the
	 * dialog.
	 */
	public void onClick(View v) 
	{
		dismiss();
		
		((RoobrooApp)parentActivity.getApplication()).removeDialog(this);
		
		if (iRbrAlertHandler != null )
		{
			switch(v.getId()) {
			case R.id.btn_yes:
				iRbrAlertHandler.positiveButtonHandler(alertBoxType,iCallerData);
				break;
			case R.id.btn_no:
				iRbrAlertHandler.negativeButtonHandler(alertBoxType,iCallerData);
				break;
			case R.id.btn_cancel:
				iRbrAlertHandler.neutralButtonHandler(alertBoxType,iCallerData);
				break;
			}
		}
	}// onClick(View v)
	

	/**
	 * Closes and unregisters exactly as a click does, then maps the cancel to one handler call.
	 */
	public void onCancel(DialogInterface dialog) 
	{
		dismiss();
		
		((RoobrooApp)parentActivity.getApplication()).removeDialog(this);
		
		if ( iRbrAlertHandler != null )
		{
			// Cancelling counts as the last button shown: one calls positive, two call negative,
			// three call neutral.
			switch ( numberOfButtons)
			{
			case 1:
				iRbrAlertHandler.positiveButtonHandler(alertBoxType,iCallerData);
				break;
				
			case 2:
				iRbrAlertHandler.negativeButtonHandler(alertBoxType,iCallerData);
				break;
				
			case 3:
				iRbrAlertHandler.neutralButtonHandler(alertBoxType,iCallerData);
				break;		
			}
		}
	}

	
}
