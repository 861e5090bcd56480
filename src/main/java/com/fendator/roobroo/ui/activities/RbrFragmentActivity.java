/*
 * Base for fragment activities: it stores the application as RoobrooApp and records itself as the
 * application's current top activity on create and on resume. When the application reports a
 * message to display, the dialog is shown on resume and hidden on pause, so it follows whichever
 * activity is in front.
 */
package com.fendator.roobroo.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.interfaces.IRbrActivity;
import com.fendator.roobroo.ui.dialogs.RoobrooAlertDialog;

public abstract class RbrFragmentActivity extends FragmentActivity implements IRbrActivity {

    protected RoobrooApp roobrooApp = null;
    protected RoobrooAlertDialog rbrAlertDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        roobrooApp = (RoobrooApp)getApplication();
        super.onCreate(savedInstanceState);
        roobrooApp.setCurrentOnTopActivity(this);
    }
    
    @Override
    protected void onResume() {
        roobrooApp.setCurrentOnTopActivity(this);
        if(roobrooApp.isMeessageDisplay())
        	roobrooApp.showDialog();
        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	if(roobrooApp.isMeessageDisplay())
    		roobrooApp.hideDialog();
        super.onPause();
      
    }

    @Override
    public void showDialog(RoobrooAlertBoxType alertBoxType, String message, String title) {
        // Dismisses and clears any alert dialog this activity already holds.
        if(rbrAlertDialog != null) {
            rbrAlertDialog.dismiss();
            rbrAlertDialog = null;
        }
    }
    
}
