/*
 * Callback for clicks on action bar views, given the clicked View.
 */
package com.fendator.roobroo.ui.interfaces;

import android.view.View;

public interface IActionBar {
    void onActionBarClicked(View v);
}
