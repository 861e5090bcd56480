/*
 * Hosts a two-page pager holding a login fragment and a join-meeting fragment, with action-bar
 * tabs and pager pages kept in step in both directions. Sign-in and joining as an unregistered
 * user are both gated by the volatile loggingIN flag and share one progress dialog. loginSuccess,
 * called from elsewhere in the app, opens HomeActivity and clears the flag; cancelling the dialog
 * also clears it and tells the native user object to cancel. The activity binds to the app's
 * service between onStart and onStop, and from onCreate to onDestroy it listens for connectivity
 * broadcasts and toasts when no network is connected.
 */
package com.fendator.roobroo.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.commons.RoobrooService;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.enums.UserType;
import com.fendator.roobroo.interfaces.IAlertBoxHandler;
import com.fendator.roobroo.interfaces.ICallerData;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.ui.UIcomponents.ActionBar;
import com.fendator.roobroo.ui.fragmentAdapters.LoginScreenFragmentPager;
import com.fendator.roobroo.ui.fragments.JoinMeetingFragment;
import com.fendator.roobroo.ui.fragments.LoginFragment;
import com.fendator.roobroo.ui.interfaces.IActionBar;
import com.fendator.roobroo.util.Constants;

public class LoginActivity extends RbrFragmentActivity implements 
                                     IActionBar, ViewPager.OnPageChangeListener, 
                                     IAlertBoxHandler, IMessageHandler, 
                                     DialogInterface.OnCancelListener {

    
	private String LOG_CAT = "LoginActivity";
    private ProgressDialog progressDialog = null;
    private ViewPager viewPager = null;
    private Fragment[] fragments = null;
    /**
     * Index into fragments and pager position; the pager adapter receives the array in this order,
     * so page 0 is login and page 1 is join-meeting.
     */
    private final byte LOGIN_FRAG = 0;
    private final byte JOIN_MEETING_FRAG = 1;
    /**
     * True while a sign-in or join request is pending; doLogin and joinMeeting do nothing while it
     * is set. onResume, onCancel, loginSuccess and a failed join reset it.
     */
    private volatile boolean loggingIN = false;
    private ActionBar actionBar = null;
    private RelativeLayout actionBarLayout = null;
    private NetworkChangeReceiver networkChangeReceiver = null;
   
    
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_activity_with_fragments);
        // Registers this instance with the application so code outside the activity can reach it,
        // for example to call loginSuccess.
        roobrooApp.setLoginActivity(this);
        viewPager = (ViewPager)findViewById(R.id.vwPagerLoginWnd);
        instantiateFragments();
        viewPager.setOnPageChangeListener(this);
        actionBarLayout = (RelativeLayout)findViewById(R.id.loginActionBar);
        actionBar = new ActionBar(this, actionBarLayout, this ,true,-1);
        progressDialog = new ProgressDialog(this, R.style.RoobrooProgressDialog);
        progressDialog.setTitle(R.string.loginWaitDialogTitle);
        progressDialog.setMessage("Logging you in");
        // Back cancels the dialog, which routes to onCancel and aborts the pending request;
        // touches outside it don't.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        roobrooApp.setDisplayMetrics(dm);
        
    	networkChangeReceiver = new NetworkChangeReceiver(this);
    	// Registered here and unregistered in onDestroy, so connectivity toasts can still appear
    	// while the activity is paused or stopped.
    	registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    	Log.e("LoginActivity ","LoginActivity onCreate called ");
    }
    
    private void instantiateFragments(){
        fragments = new Fragment[2];
        fragments[LOGIN_FRAG] = Fragment.instantiate(this, LoginFragment.class.getName());
        fragments[JOIN_MEETING_FRAG] = Fragment.instantiate(this, JoinMeetingFragment.class.getName());
        viewPager.setAdapter(new LoginScreenFragmentPager(getSupportFragmentManager(), fragments));
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Starting the service before binding means it is not tied only to this binding, which
        // onStop releases.
        roobrooApp.startRoobrooService();
        bindService(new Intent(this, RoobrooService.class), roobrooApp.getServiceConnection(), Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.login_activity_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retType = false; 
        switch(item.getItemId()) {
        case R.id.signUpBtn : 
    		// Opens the sign-up page in the browser, under the web context reported by the native
    		// user object.
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(roobrooApp.getCWUser().getWebContext()+"/pagesmobile/signUpMobile.jsp"));
    		 startActivity(browserIntent);
            break;
        case R.id.exitBtn : 
        	finish();
            break;
        default : retType = super.onOptionsItemSelected(item);
        }
        return retType;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        unbindService(roobrooApp.getServiceConnection());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard on every resume keeps a request interrupted while paused from
        // blocking new attempts.
        loggingIN = false;
        roobrooApp.showDialog();
        CWUser cwUser = roobrooApp.getCWUser();
        Log.e(LOG_CAT,"onResume of LoginActivity is called..." + cwUser.getUserType() + " " + cwUser.getMeetingId() );
        // Resumes a stored session: a web-session user with a meeting ID rejoins that meeting, and
        // a logged-in default user signs in again with the saved credentials. Both checks run, but
        // doLogin does nothing while a join started here is still pending.
        if(cwUser.getUserType() == UserType.WEBSESSION_USER && 
        		cwUser.getMeetingId() != null ){
        	joinMeeting(cwUser.getMeetingId() , cwUser.getUserName(), cwUser.getMeetingPassword());
  	 	}
        if(cwUser.isUserLoggedIn() && cwUser.getUserType() == UserType.DEFAULT_USER ) {
       		doLogin(cwUser.getUserName(), cwUser.getPassword());
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
       // loggingIN is left as is here and cleared on the next onResume.
       progressDialog.dismiss();
    }
    
    @Override
    protected void onDestroy() {
    	Log.e(LOG_CAT,"onDestroy of LoginActivity is called");
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
    }
    
    /**
     * Synchronized together with joinMeeting so two requests can't both pass the guard check.
     * Valid input starts sign-in and stores the user as a default user with these credentials,
     * clearing the meeting ID and meeting password. A null or empty name or password shows an
     * error toast and asks the login fragment to try again.
     */
    public synchronized void doLogin(String userName, String password) {
        if(! loggingIN) { 
        	loggingIN = true;
        	progressDialog.dismiss();
        	progressDialog.setMessage(getString(R.string.loggingYouInMsg));
            progressDialog.show();
            if(userName != null && userName.length() > 0 && password != null && password.length() > 0) {
                roobrooApp.doSignIn(userName, password);
                roobrooApp.getCWUser().setUserType(UserType.DEFAULT_USER);
                roobrooApp.getCWUser().setUserName(userName);
                roobrooApp.getCWUser().setPassword(password);
                roobrooApp.getCWUser().setMeetingId(null);
                roobrooApp.getCWUser().setMeetingPassword(null);
            }else{
				Toast.makeText(this,R.string.errorWrongUnamePaswd, Toast.LENGTH_LONG).show();
				((LoginFragment)fragments[LOGIN_FRAG]).tryAgain();
            }
        }    
    }
    
    /**
     * Opens HomeActivity in a new task and posts the login notification, then releases the guard.
     */
    public void loginSuccess(String uname) {
    	Log.i("loginSuccess","LoginSuccess is called");
		progressDialog.dismiss();
		// Marks the app as having started through the normal login path before HomeActivity is
		// opened.
		RoobrooApp.checkIfNormallyStarted = true;
		((LoginFragment)fragments[LOGIN_FRAG]).saveUserData();
		Intent homeActivityIntent = new Intent(LoginActivity.this, HomeActivity.class);
		homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeActivityIntent);
		roobrooApp.getCWUser().setUserName(uname);
		// The same HomeActivity intent backs the login notification, so tapping it leads to the
		// home screen.
		roobrooApp.showRoobrooNotification(homeActivityIntent, Constants.LOGIN_NOTIFICATION, getString(R.string.app_name),"logged in", getString(R.string.welComeMsg));
		loggingIN = false;
    }
    
    /**
     * Joins as an unregistered user under the same guard as doLogin. A false return shows an
     * error, asks the join fragment to try again, and releases both the dialog and the guard; a
     * true return leaves the dialog up until something else dismisses it.
     */
    public synchronized void joinMeeting(String mId, String displayName, String joinPassword) {
        if(!loggingIN) { 
        	loggingIN = true;
        	progressDialog.dismiss();
        	progressDialog.setMessage("Joinning Meeting");
            progressDialog.show();
			if(!roobrooApp.joinMeetingAsUnregistered(mId, displayName, joinPassword)){
				Toast.makeText(this,R.string.errorMsgJoinMeeting, Toast.LENGTH_LONG).show();
				((JoinMeetingFragment)fragments[JOIN_MEETING_FRAG]).tryAgain();
				progressDialog.dismiss();
				loggingIN = false;
			}
        }        
    }
    
    @Override
    public void handleMessage(Message message) {
    }
    
   
    /**
     * Shows the dialog with the login message without touching loggingIN.
     */
    public void showProgressDialog() {
        progressDialog.dismiss();
        progressDialog.setMessage(getString(R.string.loggingYouInMsg));
        progressDialog.show();
    }
    @Override
    public void positiveButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
        
    }

    @Override
    public void negativeButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
        
    }

    @Override
	public void onActionBarClicked(View v) {
		switch(v.getId()){
			case R.id.loginFrag :
				viewPager.setCurrentItem(LOGIN_FRAG); break;
			case R.id.joinMeetingsFrag :
				viewPager.setCurrentItem(JOIN_MEETING_FRAG); break;
		}
	}

    @Override
    public void neutralButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
        
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int pos, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int pos) {
        switch(pos){
            case LOGIN_FRAG:
                actionBar.setTabSelected(R.id.loginFrag);
                break;
            case JOIN_MEETING_FRAG:
                actionBar.setTabSelected(R.id.joinMeetingsFrag);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        loggingIN = false;
        CWUser cwUser = roobrooApp.getCWUser();
        cwUser.cancelLogin(cwUser.getID());
    }

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public boolean isLoggingIN() {
		return loggingIN;
	}

	public void setLoggingIN(boolean loggingIN) {
		this.loggingIN = loggingIN;
	}
	
	
	/**
	 * Only loss of connection is reported; regaining a connection is silent.
	 */
	public void onNetworkChange(Context context, Intent intent, boolean isConnected){
		if(!isConnected){
			Toast.makeText(context, "Roobroo : No Internet " , Toast.LENGTH_SHORT).show();
		}
	}
	
	private class NetworkChangeReceiver extends BroadcastReceiver{

		private LoginActivity loginActivity = null;
		
		public NetworkChangeReceiver(LoginActivity l){
			loginActivity = l;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
				loginActivity.onNetworkChange(context,intent,isConnected(context, intent));
		}
		
		 /**
		  * Connected if any network reports CONNECTED; otherwise it falls back to the broadcast's
		  * EXTRA_NO_CONNECTIVITY and treats a missing or false extra as connected. So the
		  * no-internet toast appears only when no network is CONNECTED and the extra is explicitly
		  * true.
		  */
		 private boolean isConnected(Context context, Intent intent) {
		     ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
				boolean ifConnected = false;
		        for (int i = 0; i < info.length; i++) {
		            NetworkInfo connection = info[i];                       
		            if (connection.getState().equals(NetworkInfo.State.CONNECTED)) {
		            	 ifConnected = true;
		               break;
		            }
		        }
		        if(!ifConnected){
		         boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		         if(!noConnectivity){
		        	 ifConnected = true;
		         }
		        }
		        return ifConnected;
		    }

	 
		
		
	}   
   
}
