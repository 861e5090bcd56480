/*
 * Base activity that stores the application as RoobrooApp before the framework's onCreate runs, so
 * subclasses can use roobrooApp from their own onCreate onward.
 */
package com.fendator.roobroo.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fendator.roobroo.RoobrooApp;

public abstract class RbrActivity extends Activity {

    protected RoobrooApp roobrooApp = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        roobrooApp = (RoobrooApp)getApplication();
        super.onCreate(savedInstanceState);
    }
}
