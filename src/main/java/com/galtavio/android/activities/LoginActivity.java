/*
 * Runs the sign-in screen over the splash layout. On the first resume it reads stored credentials
 * through EncrypterWrapper and either logs in automatically or shows the login form. processLogin
 * saves the credentials, shows the spinner and starts an asynchronous Communicator call; the reply
 * comes back in onResult, which tells calls apart by method name. A successful login closes the
 * activity with RESULT_OK, while other results show an error, ask for an update, or clear the
 * stored credentials and show the form again. The guest button, the options dialog and the
 * password field's keyboard action all lead into the same login or remote-call path.
 */
package com.galtavio.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ads.util.UtilFunctions;
import com.galtavio.android.R;
import com.galtavio.android.controls.TextBox;
import com.galtavio.android.dataholders.AppUserView;
import com.galtavio.android.dataholders.Enums;
import com.galtavio.android.fragments.AppUserRegisterFragment;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.DeviceFetcher;
import com.galtavio.android.util.EncrypterWrapper;
import com.util.errorHandling.Reporter;
import com.ixlevex.base.remoting.IRemoteCallback;
import com.ixlevex.base.remoting.RemoteCallHolder;

public class LoginActivity extends BaseActivity implements IRemoteCallback ,  View.OnClickListener, TextView.OnEditorActionListener 
{	
	/**
	 * Set true when any UserLogin reply arrives and when exit is clicked. Because it is static, it
	 * can be read without an instance.
	 */
	public static boolean launched = false;
	public static boolean exit = false;
	
	/**
	 * Makes the stored-credential check in onResume run once per instance. Without it, every
	 * return to this activity would start another automatic login.
	 */
	private boolean mStarted;

	private View splashLoading;
	private LinearLayout llLogin;
	private Button btnLoginSubmit;
	private TextView txtLoginError;
	private TextView txtLoginAlternativelly;
	private Button btnLoginGuest;
	private TextBox txtLoginUser;
	private TextBox txtLoginPass;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       
    	getSupportActionBar().hide();
       
	   setContentView(R.layout.splash);
	   backStackCountModifier=-1;
       

		splashLoading = findViewById(R.id.splash_loading);
		llLogin = (LinearLayout)findViewById(R.id.llLogin);
		btnLoginSubmit = (Button)findViewById(R.id.btnLoginSubmit);
		txtLoginError = (TextView)findViewById(R.id.txtLoginError);
		txtLoginAlternativelly = (TextView)findViewById(R.id.txtLoginAlternativelly);
		btnLoginGuest = (Button)findViewById(R.id.btnLoginGuest);
		txtLoginUser = (TextBox)findViewById(R.id.txtLoginUser);
		txtLoginPass = (TextBox)findViewById(R.id.txtLoginPass);
		txtLoginPass.setOnEditorActionListener(this);
		
	    findViewById(R.id.btnLoginOther).setOnClickListener(this);
	    btnLoginSubmit.setOnClickListener(this);
	    btnLoginGuest.setOnClickListener(this);

       
	    txtLoginError.setText("");
	    
		// The spinner starts hidden; onResume then decides between showing it for auto-login and
		// showing the form.
		splashLoading.setVisibility(View.GONE);
		
		// Guest login needs API level 5+ and a device account email
		if( !UtilFunctions.androidMinimum(5) || UtilFunctions.getAccountEmail(LoginActivity.this) == null )
		{
			//Hide buttons and allow login with password
			hideGuestLogin();
		}
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		if( !mStarted )
		{
			Reporter.addToLog("Starting later");
			mStarted = true;
			

			Boolean autologin = EncrypterWrapper.inst.loadBoolean(this, "KEY_USR_AUTO_LOGIN");
			String email = EncrypterWrapper.inst.loadString(this, "KEY_USR_NAME");
			String password = EncrypterWrapper.inst.loadString(this, "KEY_USR_PASS");
			
			txtLoginUser.setText(email);
			txtLoginPass.setText(password);
			
			// Only the email has to be present, because guest login stores a null password and
			// still logs in.
			if( autologin && email!=null ) // password (in some cases, it can be empty/null  )
			{
				processLogin(email, password);
			}
			else
			{
				showLogin();
			}
		}
	}
	
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    }
	
    public void processLogin(String email, String password)
    {
		// The spinner and the form swap visibility, so the user cannot submit twice while the call
		// is pending.
		splashLoading.setVisibility(View.VISIBLE);
		llLogin.setVisibility(View.INVISIBLE);
		txtLoginError.setText("");
		
		// Credentials are saved before the reply arrives, so the next launch logs in with them
		// automatically. onResult erases them again if the login fails for a reason other than a
		// required update.
		EncrypterWrapper.inst.saveString(this, "KEY_USR_NAME", email);
		EncrypterWrapper.inst.saveString(this, "KEY_USR_PASS", password);
		
		String deviceId = DeviceFetcher.getDeviceId(this);
		String deviceEmail = UtilFunctions.getAccountEmail(this);
		

		// The client identifier is the device id, a newline, then the account email. A null email
		// becomes the text "null" through string concatenation.
		Communicator.inst.userLogin(LoginActivity.this, UtilFunctions.getVersionCode(this) , 
				deviceId + "\n" + deviceEmail,  
				email, password);

    }
	
    //Callbacks for async calls
	@Override
	public void onResult(RemoteCallHolder rch) 
	{
		// Replies are matched by the remote method name. Anything other than the two names handled
		// here is ignored.
		if( rch.method == "Login/UserLogin" )
		{
			launched = true;
			if( Communicator.getLoginData().Result == Enums.LoginResult.Success )
			{
		        Log.d("LoginActivity","LoginActivity.onResult");
				// The result is set before finish so that the activity that launched this one
				// receives RESULT_OK.
				setResult(RESULT_OK);
				try
				{
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			}
			else
			{
				// An update-required result keeps the stored credentials, so login can be retried
				// after updating.
				if( Communicator.getLoginData().Result == Enums.LoginResult.UpdateRequired )
				{
					requestUpdate();
				}
				else
				{
					//Clear auto login, as this is error of some kind
					EncrypterWrapper.inst.saveString(LoginActivity.this, "KEY_USR_NAME", null);
					// A result other than the four handled below leaves the error text empty,
					// because processLogin already cleared it.
					EncrypterWrapper.inst.saveString(LoginActivity.this, "KEY_USR_PASS", null);
	
					if( Communicator.getLoginData().Result == Enums.LoginResult.WrongPassword )
					{
						txtLoginError.setText("Invalid login credentials");
					}
					else if( Communicator.getLoginData().Result == Enums.LoginResult.Disabled  ) 
					{
						txtLoginError.setText("Your account is disabled");
					}
					else if( Communicator.getLoginData().Result == Enums.LoginResult.Activating ) 
					{
						txtLoginError.setText("Please complete account activation (check email)");
					}
					else if( Communicator.getLoginData().Result == Enums.LoginResult.TemporaryBan) 
					{
						txtLoginError.setText("Your account is temporarily banned. We'll email you when and if we lift suspension.");
					}
				}
				{
					txtLoginPass.setText("");
					txtLoginPass.requestFocus();
				}
				
				//Redisplay for edit
				showLogin();
			}
		}
		else if( rch.method == "Login/UserForgottenPassword" )
		{
			// The form is restored first, because forgottenPassword hid it while the call was
			// running.
			showLogin();
			Boolean res = (Boolean) rch.parsedResult;
			// A null parsed result counts as a failure and shows the invalid-email dialog.
			if( res != null && res )
			{
				UtilFunctions.ShowMessageBox(this, "Email sent", 
						"We've sent you email with instructions on how to reset your password.", 
						"OK, checking my Inbox",
						new android.content.DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
							 
						 }
						},
						null, null);	
			}
			else
			{
				UtilFunctions.ShowMessageBox(this, "Invalid Email", 
						"We couldn't find account with email address you've specified.", 
						"OK",
						new android.content.DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
							 
						 }
						},
						null, null);	
			}
		}
	}

	@Override
	public boolean onExitClick() 
	{
		launched = true;
		return super.onExitClick();
	}

    private void requestUpdate()
    {
    	// The dialog has only a positive button, which opens the update link.
    	UtilFunctions.ShowMessageBox(this, "Update Required", 
    			"You need to update application in order to access the system.", 
    			"Download Update",
    			new android.content.DialogInterface.OnClickListener() {
    			 @Override
    			 public void onClick(DialogInterface dialog, int which) {
    				 requestUpdateProcess();
    			 }
    			},
    			null, null);	
    }
	protected void requestUpdateProcess()
	{
		// UpdateUrl comes from the last login reply, so this is only meaningful after an
		// UpdateRequired result.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(Communicator.getLoginData().UpdateUrl));
		startActivity(intent);
           
	}

	private void showLogin() 
	{
		//Show sales view
		splashLoading.setVisibility(View.INVISIBLE);
		llLogin.setVisibility(View.VISIBLE);
		
		// Once an account is registered, guest login is hidden here even if onCreate left it
		// visible.
		boolean alreadyRegistered = EncrypterWrapper.inst.loadBoolean(this, "KEY_USR_REGISTERED_ACCOUNT");
		if( alreadyRegistered ) //Once we're registered, hide guest login
		{
			hideGuestLogin();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the buttons' space in the layout, so the form does not
	 * shift.
	 */
	private void hideGuestLogin() {
		txtLoginAlternativelly.setVisibility(View.INVISIBLE);
		btnLoginGuest.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		
		if( v.getId() == R.id.btnLoginSubmit )
			loginClick();
		else if( v.getId() == R.id.btnLoginGuest )
		{
			// Guest login uses the device account email with no password. onCreate hides this
			// button when no such email exists.
			String email = UtilFunctions.getAccountEmail(this);
			processLogin(email, null);
		}
		else if( v.getId() == R.id.btnLoginOther )
		{
			//Display options
			final CharSequence[] items = {"Register", "Forgotten Password", "Contact Us"};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Option");
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	
			    	// The indexes follow the order of items: 0 is Register, 1 is Forgotten
			    	// Password, 2 is Contact Us.
			    	if( item == 0 )
			    	{
			            register();
					}
			    	else if( item == 1 )
			    	{
		            	forgottenPassword();
			    	}
			    	else if( item == 2 )
			    	{

		    			contactUs();
			    	}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
		}
	}

	
	private void loginClick() {
    	// The static flag is reset before the getters run. The check afterwards can only see
    	// failures that the getters record in that flag.
    	TextBox.IsValid = true;
    	String email  = txtLoginUser.getTextEmail();
    	String pass  = txtLoginPass.getTextNotNull("Password");
    	if( TextBox.IsValid )
    	{
    		processLogin(email, pass);
    	}
	}
	
    public void register()
    {
        //Clear any app user errors
	    txtLoginUser.setError(null);
	    txtLoginPass.setError(null);
	    btnLoginSubmit.requestFocus();
    	
        // The registration fragment is placed in the splash layout's fragment host together with a
        // new AppUserView.
        addFragmentNew(R.id.splashFragmentHost, new AppUserRegisterFragment(), new AppUserView(), "registerOrEdit", true);
    }

	private void forgottenPassword() {
    	TextBox.IsValid = true;
    	// Uses the same validation pattern as loginClick, but only the email field is needed.
    	String email  = txtLoginUser.getTextEmail();
    	if( TextBox.IsValid )
    	{
    		//Start Communicator call
    		splashLoading.setVisibility(View.VISIBLE);
    		llLogin.setVisibility(View.INVISIBLE);
			// The reply is handled by the Login/UserForgottenPassword branch of onResult, which
			// restores the form.
			Communicator.inst.userForgottenPassword(this, email);
    	}
	}

	private void contactUs()
	{
		MainActivity.contactUs(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean handled = false;
		if( v.getId() == R.id.txtLoginPass )
		{
			// Pressing Next on the password field submits the login. Any other action returns
			// false, so default handling goes on.
			if (actionId == EditorInfo.IME_ACTION_NEXT) 
			{
				loginClick();
				handled = true;
			}
		}
		return handled;
	}
}
