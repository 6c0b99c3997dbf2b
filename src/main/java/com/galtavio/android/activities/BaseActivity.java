package com.galtavio.android.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bridanex.ads.util.UtilFunctions;
import com.bridanex.ads.util.UtilSettings;
import com.galtavio.android.IGameApp;
import com.galtavio.android.R;
import com.galtavio.android.dataholders.BaseDataHolder;
import com.galtavio.android.dataholders.Const;
import com.galtavio.android.fragments.AppUserNoticeFragment;
import com.galtavio.android.fragments.AppUserProfileFragment;
import com.galtavio.android.fragments.BaseFragment;
import com.galtavio.android.fragments.ItemAddFragment;
import com.galtavio.android.fragments.ItemDetailFragment;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.EncrypterWrapper;
import com.util.errorHandling.Reporter;
import com.ixlevex.base.remoting.IGlobalErrorHandler;
import com.ixlevex.base.remoting.RemoteCallHolder;

import java.util.ArrayList;
import java.util.Hashtable;

public class BaseActivity extends SherlockFragmentActivity implements OnBackStackChangedListener, IGlobalErrorHandler {
   /**
    * Extra back-stack depth that still counts as root for the back key. With 0, a single entry
    * counts as root. With 1, up to two entries do.
    */
   protected int backStackCountModifier;
   /**
    * Filled only through menuAddItem, so the menu helpers see only the items registered there.
    */
   protected Hashtable<Integer, MenuItem> mMenuItems = new Hashtable<Integer, MenuItem>();
   /**
    * Set by a back-key down at root level, so onKeyUp acts only on a press whose down event it
    * saw.
    */
   private boolean _keyDown;

   public static String appContactUsEmail = "contact@mail.example";
   public static String appInstallUrl;
   
   protected boolean _exiting;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {     
      super.onCreate(savedInstanceState);
      
      IGameApp app = (IGameApp)getApplication();
      app.initializeAppIfNeeded(this);

      // Screens shorter than 640 pixels hide the status bar to gain vertical space.
      if(UtilFunctions.getScreenSize(this).heightPixels < 640)      
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      this.setTitle("");            
      getSupportFragmentManager().addOnBackStackChangedListener(this);
      
      // Makes the hardware volume keys adjust the music stream while this activity is shown.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The static handler points at the most recently resumed activity, so remote-call errors
      // open their dialog there.
      Communicator.GlobalErrorHandler = this;
   }

   protected void firstTimeOnlyInitialization(){
      UtilSettings.saveSettingsBoolean(this, "KEY_PREF_FAST_NAVIGATE", true);         
      EncrypterWrapper.inst.saveBoolean(this, "KEY_USR_AUTO_LOGIN", true);
      // The account email is stored as the user name only when UtilFunctions.androidMinimum(5) is
      // true.
      if(UtilFunctions.androidMinimum(5))      
         EncrypterWrapper.inst.saveString(this, "KEY_USR_NAME", UtilFunctions.getAccountEmail(this));
   }

   @Override
   public void errorOccurred(final RemoteCallHolder callHolder, final Exception ex) {
      this.runOnUiThread(new Runnable() {    
         @Override
         public void run() {         
            AlertDialog adError = new AlertDialog.Builder(BaseActivity.this).create();
            adError.setTitle("Cannot reach Server");
            adError.setMessage("Application could not establish connection to the server, please verify that your Internet connection is working. Do you wish to retry?");
            adError.setCancelable(false); 
            adError.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  callHolder.retryCall = true;
                  synchronized (callHolder) {
                     callHolder.notify();                                   
                  }               
               }
            });
            // The report button appears only when Communicator.DEBUG is set. It sends the recorded
            // request and response with the exception, and it neither sets retryCall nor notifies.
            if(Communicator.DEBUG) adError.setButton(AlertDialog.BUTTON_NEUTRAL, "Send Report", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  Reporter.addToLog("Request:");
                  Reporter.addToLog(callHolder.debugRequest);
                  Reporter.addToLog("Response:");
                  Reporter.addToLog(callHolder.debugResponse);
                  Reporter.reportError(ex);
               }
            });               
            adError.setButton(AlertDialog.BUTTON_NEGATIVE, "No, logout", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  callHolder.retryCall = false;
                  synchronized (callHolder) {
                     callHolder.notify();                                   
                  }
                  // The waiter is released first and the activity finishes afterwards.
                  BaseActivity.this.finish();
               }
            });
            adError.show();
         }
      });      
   }

   @Override
   public void onBackStackChanged(){
      BaseFragment topFragment = getTopFragment();
      // With an empty back stack nothing is focused and the navigation hook is not called.
      if(topFragment != null){
         topFragment.gainingFocus(this);
         
         // The class must match exactly, so a subclass of ItemDetailFragment does not request the
         // navigation layout.
         if (topFragment.getClass().equals(ItemDetailFragment.class))        
            navigationLayoutRequired(true);  
         else
            navigationLayoutRequired(false); 
      }
   }

   public void navigationLayoutRequired(boolean required){
      // hook for subclasses
   }
   
   /**
    * Uses R.id.mainRoot as the container. See the overload for the keysAndParams format.
    */
   public void addFragmentNew(BaseFragment fragment, BaseDataHolder data, Object... keysAndParams){
      addFragmentNew(R.id.mainRoot, fragment, data, keysAndParams);
   }
   public void addFragmentNew(int hostResId, BaseFragment fragment, BaseDataHolder data, Object... keysAndParams){
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if(data != null) fragment.setBaseData(data);
      Bundle bundle = generateBundle(data, keysAndParams);
      fragment.setArguments(bundle);
      String fragmentName = fragment.getClass().getSimpleName();
      
      BaseFragment topFragment = getTopFragment();      
      // The check is by simple class name. Opening a page of the same kind as the top one
      // refreshes the existing fragment through refocused, and the new instance and its arguments
      // are discarded.
      if(topFragment != null && topFragment.getClass().getSimpleName().equals(fragmentName)){
         Log.d("BaseActivity", "Fragment "+fragmentName+" already on top of the stack!");
         topFragment.refocused(this);
      } else {
         if(topFragment != null)
            topFragment.losingFocus(this);
         
         fragmentTransaction.add(hostResId, fragment, fragmentName);
         fragmentTransaction.addToBackStack(fragmentName);   
         // This commit also runs after the activity has saved its state. A transaction made then
         // can be lost if the activity is recreated.
         fragmentTransaction.commitAllowingStateLoss();
      }
   }
   
   /**
    * keysAndParams must alternate key and value and have an even length. Both are stored as
    * strings. For example, ("itemId", 7) becomes "itemId" -> "7". Pairs whose value is null are
    * skipped. When data is given, its JSON goes under "mData".
    */
   public Bundle generateBundle(BaseDataHolder data, Object... keysAndParams){
      Bundle bundle = new Bundle();
      if(data != null) bundle.putString("mData", data.toJson());
      for(int i=0;i<keysAndParams.length;i+=2){
         if(keysAndParams[i+1] != null)
            bundle.putString("" + keysAndParams[i], "" + keysAndParams[i+1]);
      }
      return bundle;
   }
   
   public BaseFragment getTopFragment(){
      FragmentManager fragmentManager = getSupportFragmentManager();      
      BaseFragment bf = null;    
      if(fragmentManager.getBackStackEntryCount() > 0){
         // The top entry's name is the fragment tag set in addFragmentNew, so the lookup returns
         // the fragment added last.
         BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
         String str = backEntry.getName();
         bf = (BaseFragment) fragmentManager.findFragmentByTag(str);
      }
      return bf;
   }
   
   public boolean popBackStackUntilRoot(){
      FragmentManager fragmentManager = getSupportFragmentManager();
      // One less than the stack size, so the first entry stays. With one entry or an empty stack
      // nothing is popped and the method returns false.
      int cnt = fragmentManager.getBackStackEntryCount() - 1;
      for(int i=0;i<cnt;i++)
         fragmentManager.popBackStack();      
      return cnt > 0;
   }

   private Bundle backstackBundle;
   /**
    * The bundle is held for the fragment that surfaces after the pops to collect with
    * getAndClearBackstackBundle.
    */
   public boolean popBackStackUntilRoot(BaseDataHolder data, Object... keysAndParams){
      backstackBundle = generateBundle(data, keysAndParams);
      return popBackStackUntilRoot();
   }
   /**
    * One-shot: the first call returns the bundle and later calls return null until the next
    * popBackStackUntilRoot with data.
    */
   public Bundle getAndClearBackstackBundle(){
      Bundle rv = backstackBundle;
      if(backstackBundle != null) backstackBundle = null;
      return rv;
   }
   
   public <T> T getTopFragment(Class<T> clazz){
      BaseFragment bf = getTopFragment();
      // Returns null when the top fragment is not exactly of the given class. A subclass does not
      // match.
      if(bf != null && !bf.getClass().equals(clazz)) bf = null;      
      return (T) bf;
   }
   
   @SuppressWarnings("unchecked")
   public <T> T getLastFragmentOfType(Class<T> type){
      Fragment bf = null;
      FragmentManager fragmentManager = getSupportFragmentManager();
      if(fragmentManager.getBackStackEntryCount() > 0){
         // The loop reads entries from the one just below the top down to index 0, so the top
         // entry is never checked. With fewer than two entries the result is null.
         for(int i=fragmentManager.getBackStackEntryCount()-1;i>0;i--){
            BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(i-1);
            String str = backEntry.getName();
            // Back-stack names are simple class names, so two classes with the same simple name in
            // different packages are treated as one.
            if(str.equals(type.getSimpleName())){
               bf = fragmentManager.findFragmentByTag(str);
               break;
            }
         }
      }
      return (T) bf;
   }
   
   // Call to show/hide progress dialog
   public void loadingStart(){
      View mainLoading = findViewById(R.id.mainLoading);
      if(mainLoading != null){
         mainLoading.setVisibility(View.VISIBLE);
      } else {                  
         // Falls back to a progress dialog when the layout has no R.id.mainLoading view.
         // loadingEnded must then be called on an activity with the same layout so it closes the
         // matching indicator.
         UtilFunctions.progressDialogStart(this, "Loading..");
      }
   }
   public void loadingEnded(){
      View mainLoading = findViewById(R.id.mainLoading);
      if(mainLoading != null){
         mainLoading.setVisibility(View.GONE); 
      } else {                  
         UtilFunctions.progressDialogEnd();
      }
   }
   
   public void menuAddItem(MenuItem mi){
      // An item registered again with the same id replaces the earlier one.
      mMenuItems.put(mi.getItemId(), mi);
   }
   public MenuItem menuGetItem(int id){
      return mMenuItems.get(id);
   }
   public void menuItemsVisibility(boolean visible, ArrayList<Integer> ids){
      Integer[] idArray = new Integer[ids.size()];
      ids.toArray(idArray);
      processMenuVisibility(visible, idArray);
   }
   public void menuItemsVisibility(boolean visible, Integer... ids){
      processMenuVisibility(visible, ids);
   }
   
   public void processMenuVisibility(boolean visible, Integer[] ids){
      for(int i=0;i<ids.length;i++){
         MenuItem mi = mMenuItems.get(ids[i]);
         // When the submit item is shown its title is reset to the default string, undoing any
         // title set while it was visible.
         if(visible && mi != null && mi.getItemId() == R.id.bar_submit)
            mi.setTitle(R.string.submit);
            
         // Unregistered ids are ignored.
         if(mi != null) mi.setVisible(visible);
      }
   }
   public boolean menuHideAllItems(){
      for(Integer key : mMenuItems.keySet()){      
         MenuItem mi = mMenuItems.get(key);
         mi.setVisible(false);
      }
      // The result tells whether any item was registered, not whether any was visible.
      return mMenuItems.size() > 0;
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      // The down event is consumed only at root depth and only when no earlier down is pending.
      // Every other key, including back deeper in the stack, goes to the default handling.
      if(getSupportFragmentManager().getBackStackEntryCount() <= (backStackCountModifier  + 1) && keyCode == KeyEvent.KEYCODE_BACK && !_keyDown)
         _keyDown = true;
      else
         handled = super.onKeyDown(keyCode, event);      
      return handled;
   }   
   
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // Exit runs only when a matching down was consumed at root depth. A long back press at root
      // therefore exits once, on release.
      if(getSupportFragmentManager().getBackStackEntryCount() <= (backStackCountModifier  + 1) && keyCode == KeyEvent.KEYCODE_BACK && _keyDown){
         _keyDown = false;  
         if(onExitClick()) return true;
      } 
      // Cleared on every key-up, so a down that was never followed by its matching up cannot block
      // later presses.
      _keyDown = false; 
      return super.onKeyUp(keyCode, event);
   }
   
   public boolean onExitClick(){
      Log.d("BaseActivity", "onExitClick");
      // Subclasses can read the flag to tell a user exit from other ways of finishing.
      _exiting = true;
      finish();
      return true;
   }
   
   /**
    * The messages, share and profile items must have been registered with menuAddItem beforehand,
    * because each lookup is used without a null check.
    */
   public void loadMenuItemData(){
      MenuItem miMessages = menuGetItem(R.id.bar_messages);
      if(Communicator.getLoginData().Unread > 0){
         miMessages.setTitle("");
         miMessages.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
         // A positive unread count also posts a system notification on each call.
         newMessagesArrived(Communicator.getLoginData().Unread);
      } else {
         miMessages.setTitle("Messages");
         miMessages.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
      }
            
      // The share item is pinned to the action bar only when the user's LevelId equals 3.
      if(Communicator.getLoginData().LevelId == 3) 
         menuGetItem(R.id.bar_shareapp)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
      else
         menuGetItem(R.id.bar_shareapp)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
         
      // The profile item's title shows the experience value as plain text.
      menuGetItem(R.id.bar_profile).setTitle(Communicator.getLoginData().Experience + "");
   }
   
   private void newMessagesArrived(int messageNo){
      Intent notificationIntent = new Intent(this, MainActivity.class);
      notificationIntent.setAction(Intent.ACTION_VIEW);
      notificationIntent.setData(Const.Pages.getMessages());
      // FLAG_UPDATE_CURRENT lets a later notification reuse the pending intent with fresh data,
      // and FLAG_ONE_SHOT lets it fire only once.
      PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
      
      String messages = String.format("You have %d new messages!", messageNo);
      // The count is only used for the plural text. For example, 3 gives "You have 3 new
      // messages!" and 1 gives the singular wording.
      if(messageNo == 1)
         messages = "You have new message!";
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
         .setSmallIcon(R.drawable.ic_launcher)
         .setContentTitle(getString(R.string.app_name))
         .setContentText(messages)
         .setTicker(messages)
         .setAutoCancel(true);
      builder.setContentIntent(contentIntent);
      NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // A fixed id of 1 makes each new notification replace the previous one instead of stacking.
      mNotificationManager.notify(1, builder.build());
   }
   
   public void navigateToPage(Uri uri) {
      // The page is taken from the URI host and the optional argument from the last path segment.
      String page = uri.getHost();
      if(page.equalsIgnoreCase("itemadd")){
         addFragmentNew(new ItemAddFragment(), null);
         
      } else if(page.equalsIgnoreCase("profile")){
         int userId = Communicator.getLoginData().UserId;
         // The logged-in user's id is the default. A numeric last segment overrides it, so
         // profile/42 opens user 42, and a non-numeric one leaves the default.
         if(!TextUtils.isEmpty(uri.getPath()))
            try {
               userId = Integer.parseInt(uri.getLastPathSegment());
            } catch (NumberFormatException e) {}
         addFragmentNew(new AppUserProfileFragment(), null, "appUserId", userId);
         
      } else if(page.startsWith("itemdetail")){
         int id;
         try {
            id = Integer.parseInt(uri.getLastPathSegment());
         } catch (NumberFormatException e) {
            return;
         }
         addFragmentNew(new ItemDetailFragment(), null, "itemId", id);
         
      } else if(page.equalsIgnoreCase("messages")){
         addFragmentNew(new AppUserNoticeFragment(), null);
      }
   }
}
