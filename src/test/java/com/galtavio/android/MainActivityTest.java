/*
 * Exercises MainActivity end to end under Robolectric with the shared test server. It covers the
 * login hand-off through LoginActivity, the status check's notification and the notice list it
 * opens, notice taps, the profile and share menu items, and leaving through the exit ad.
 * startLoggedIn is the common entry, also used by ItemScreensTest. user1WithNews creates news for
 * the first account by acting as the second one through Communicator. pageText and topList read
 * whichever fragment is on top of the back stack.
 */
package com.galtavio.android;

import static com.galtavio.android.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavio.android.activities.BaseActivity;
import com.galtavio.android.activities.LoginActivity;
import com.galtavio.android.activities.MainActivity;
import com.galtavio.android.fragments.AppUserNoticeFragment;
import com.galtavio.android.fragments.AppUserProfileFragment;
import com.galtavio.android.fragments.ItemDetailFragment;
import com.galtavio.android.fragments.ItemListFragment;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.views.AppUserNoticeSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   @Before
   public void setUp() throws Exception {
      TestSupport.startServer();
   }

   /** Starts MainActivity logged out, logs in as the given account and hands LoginActivity's OK back. */
   static MainActivity startLoggedIn(String email, String password) throws Exception {
      return startLoggedIn(Robolectric.buildActivity(MainActivity.class), email, password);
   }

   /**
    * Takes a controller so that a test can later deliver new intents to the same activity.
    */
   static MainActivity startLoggedIn(ActivityController<MainActivity> controller, String email, String password) throws Exception {
      // setup() runs create, start and resume; while logged out, MainActivity starts LoginActivity
      // for a result instead of showing items.
      MainActivity main = controller.setup().get();
      IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
      assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
      // Logs in through TestSupport rather than LoginActivity's own screen, then hands back
      // RESULT_OK as LoginActivity would.
      TestSupport.login(email, password);
      shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
      controller.pause().resume(); // back from LoginActivity
      // Ready once the item list is the top page and holds at least one card.
      idleUntil(() -> main.getTopFragment(ItemListFragment.class) != null
            && ((ViewGroup)main.findViewById(R.id.llFragmentList)).getChildCount() > 0);
      return main;
   }

   @Test
   public void loginForResultThenItemListAtRoot() throws Exception {
      MainActivity main = startLoggedIn("user1@mail.example", "pass1");
      ViewGroup root = (ViewGroup)main.findViewById(R.id.mainRoot);
      assertTrue(root.findViewById(R.id.llFragmentList) != null);
      // Seeded items 5, 4, 2 and 1: type 3 has no card.
      assertEquals(4, ((ViewGroup)root.findViewById(R.id.llFragmentList)).getChildCount());
   }

   @Test
   public void loginCancelledFinishes() throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
      // A cancelled login finishes MainActivity instead of showing a list.
      shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
      assertTrue(main.isFinishing());
   }

   static ViewGroup topList(BaseActivity main) {
      return (ViewGroup)main.getTopFragment().getView().findViewById(R.id.llFragmentList);
   }

   /** The texts of the page on top of the back stack. */
   static String pageText(BaseActivity main) {
      StringBuilder text = new StringBuilder();
      collect(main.getTopFragment().getView(), text);
      return text.toString();
   }

   private static void collect(View view, StringBuilder text) {
      // Appends each TextView's text followed by '|', depth first, so a profile page starts with
      // "user1|".
      if (view instanceof TextView) text.append(((TextView)view).getText()).append('|');
      if (view instanceof ViewGroup)
         for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) collect(((ViewGroup)view).getChildAt(i), text);
   }

   /** user2 comments on and favs user1's item 1 and sends user1 a message; user1 then logs in. */
   private MainActivity user1WithNews(ActivityController<MainActivity> controller) throws Exception {
      // The second account performs the actions; the one Result is awaited after each call to keep
      // them in order.
      TestSupport.login("user2@mail.example", "pass2");
      TestSupport.Result result = new TestSupport.Result();
      Communicator.inst.facadeCommentAdd(result, 1, "Great");
      result.await();
      Communicator.inst.facadeItemFav(result, 1, 1);
      result.await();
      Communicator.inst.facadePrivateMessage(result, 1, "Hello");
      result.await();
      // Logs out so that startLoggedIn can log the first account in.
      TestSupport.logout();
      return startLoggedIn(controller, "user1@mail.example", "pass1");
   }

   @Test
   public void statusCheckPostsNotificationThatOpensNotices() throws Exception {
      ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
      MainActivity main = user1WithNews(controller);
      NotificationManager nm = (NotificationManager)main.getSystemService(Context.NOTIFICATION_SERVICE);
      // The status check after login posts exactly one notification.
      idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
      Notification notification = shadowOf(nm).getAllNotifications().get(0);
      // The seeded unread notice, the comment, the fav and the message.
      assertEquals("You have 4 new messages!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      // The messages menu item's title is empty while the notification carries the count.
      assertEquals("", main.menuGetItem(R.id.bar_messages).getTitle().toString());

      // Delivers the notification's saved intent as a new intent, as tapping it would.
      controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
      idleUntil(() -> main.getTopFragment(AppUserNoticeFragment.class) != null && pageText(main).contains("Hello"));
      ViewGroup rows = topList(main);
      assertEquals(4, rows.getChildCount());
      View row = rows.getChildAt(0);
      // The newest row has the unread background.
      assertEquals(main.getResources().getColor(R.color.notice_bg_unread), ((ColorDrawable)row.getBackground()).getColor());
      Spanned name = (Spanned)((TextView)row.findViewById(R.id.txtAppUserNoticeName)).getText();
      assertEquals("user2 sent you a message: Hello", name.toString());
      ForegroundColorSpan link = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
      // Only the RGB bits are compared; the 0xFFFFFF masks drop alpha.
      assertEquals(main.getResources().getColor(R.color.link_foreground) & 0xFFFFFF, link.getForegroundColor() & 0xFFFFFF);
   }

   @Test
   public void noticeTapsOpenTheirPages() throws Exception {
      MainActivity main = user1WithNews(Robolectric.buildActivity(MainActivity.class));
      // Opens the notices page by URI instead of through the notification.
      main.navigateToPage(Uri.parse("awall://messages"));
      idleUntil(() -> main.getTopFragment(AppUserNoticeFragment.class) != null && topList(main).getChildCount() == 4);
      ViewGroup rows = topList(main);
      // Newest first: the message (an awall:// link to user2's profile), then the fav, the comment.
      rows.getChildAt(0).performClick();
      idleUntil(() -> main.getTopFragment(AppUserProfileFragment.class) != null && pageText(main).contains("user2"));
      // Back to the notices page, so that row 2 can be tapped.
      main.getSupportFragmentManager().popBackStackImmediate();
      // Row 2 is the comment, which opens item 1's detail page showing "Great".
      rows.getChildAt(2).performClick();
      idleUntil(() -> main.getTopFragment(ItemDetailFragment.class) != null && pageText(main).contains("Great"));
   }

   @Test
   public void menuProfileShareAndExit() throws Exception {
      MainActivity main = startLoggedIn("user1@mail.example", "pass1");
      // The profile menu item's title is the experience, 120 for the first account.
      assertEquals("120", main.menuGetItem(R.id.bar_profile).getTitle().toString());
      main.onOptionsItemSelected(main.menuGetItem(R.id.bar_profile));
      idleUntil(() -> main.getTopFragment(AppUserProfileFragment.class) != null && pageText(main).contains("Experience 120"));
      assertTrue(pageText(main).startsWith("user1|"));
      main.getSupportFragmentManager().popBackStackImmediate();
      // Opens the fourth account's profile by id in the URI.
      main.navigateToPage(Uri.parse("awall://profile/4"));
      idleUntil(() -> main.getTopFragment(AppUserProfileFragment.class) != null && pageText(main).startsWith("user4|"));
      // Returns to the root list, where the back key later leaves the app.
      main.getSupportFragmentManager().popBackStackImmediate();

      main.onOptionsItemSelected(main.menuGetItem(R.id.bar_shareapp));
      Intent share = shadowOf(main).getNextStartedActivity();
      assertEquals(Intent.ACTION_SEND, share.getAction());
      assertEquals(BaseActivity.appInstallUrl, share.getStringExtra(Intent.EXTRA_TEXT));

      // Back at the root list leaves the app through the exit ad.
      main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      // Both key down and key up go to the activity, as a real back press would send them.
      main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      assertTrue(main.isFinishing());
      assertTrue(ShadowToast.getTextOfLatestToast().contains("exit_game"));
   }
}
