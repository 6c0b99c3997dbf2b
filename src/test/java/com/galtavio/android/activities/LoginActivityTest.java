/*
 * Drives LoginActivity against the test server. It covers password login, field checks, server
 * refusals, the forced update, guest login tied to a device account, registration, forgotten
 * password, the contact mail and submitting from the keyboard. The helpers find views by id, type
 * and click, then wait through idleUntil for a RESULT_OK finish or a dialog title, because server
 * answers arrive on worker threads. setUp resets the server and clears the login before each test.
 */
package com.galtavio.android.activities;

import static com.galtavio.android.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galtavio.android.R;
import com.galtavio.android.TestSupport;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.EncrypterWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
   @Before
   public void setUp() throws Exception {
      TestSupport.startServer();
   }

   /**
    * Started without an intent, unlike fromMain, which reuses the one MainActivity sends.
    */
   static LoginActivity start() {
      return Robolectric.buildActivity(LoginActivity.class).setup().get();
   }

   /** As the app starts it, from MainActivity's first run. */
   static LoginActivity fromMain() {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      // MainActivity starts the login screen for a result on its first run; reusing that intent
      // keeps whatever MainActivity put in it.
      Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
      return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
   }

   static TextView view(Activity a, int id) {
      return (TextView)a.findViewById(id);
   }

   static void type(Activity a, String email, String pass) {
      view(a, R.id.txtLoginUser).setText(email);
      view(a, R.id.txtLoginPass).setText(pass);
   }

   static void submit(Activity a, String email, String pass) {
      type(a, email, pass);
      click(a, R.id.btnLoginSubmit);
   }

   /**
    * Fails after ten seconds if the activity never finishes.
    */
   static void finishesOk(Activity a) throws Exception {
      idleUntil(a::isFinishing);
      assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
   }

   static void addAccount(String email) {
      // The account is added to the shadow AccountManager with type com.google; the guest tests
      // depend on such an account being present.
      shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
   }

   static void click(Activity a, int id) {
      a.findViewById(id).performClick();
   }

   static boolean shown(Activity a, int id) {
      return a.findViewById(id).getVisibility() == View.VISIBLE;
   }

   /**
    * The item index selects an entry in the "other" menu: the tests use 0 for register, 1 for
    * forgotten password and 2 for contact us.
    */
   static void other(Activity a, int item) {
      click(a, R.id.btnLoginOther);
      shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
   }

   static void dialogTitled(String title) throws Exception {
      // The null check comes first because no dialog may exist yet; contentEquals compares the
      // CharSequence title with the String.
      idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
            && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
   }

   @Test
   public void passwordLoginFinishesOkAndLogsInAgainOnNextStart() throws Exception {
      LoginActivity a = fromMain();
      submit(a, "user2@mail.example", "pass2");
      finishesOk(a);
      // startServer clears the login, yet a new LoginActivity still finishes OK by itself and the
      // login data shows UserId 2, so the first login's saved credentials are used again.
      TestSupport.startServer();
      finishesOk(start());
      assertEquals(2, Communicator.getLoginData().UserId);
   }

   @Test
   public void invalidFieldsShowErrorAndSendNothing() throws Exception {
      LoginActivity a = start();
      submit(a, "no-email", "pass1");
      assertNotNull(view(a, R.id.txtLoginUser).getError());
      submit(a, "user1@mail.example", "");
      assertNotNull(view(a, R.id.txtLoginPass).getError());
      // The loading view stays hidden, showing that no request was sent for either invalid input.
      assertFalse(shown(a, R.id.splash_loading));
   }

   @Test
   public void refusedLoginsShowTheirMessage() throws Exception {
      LoginActivity a = start();
      String[][] cases = {
            {"user1@mail.example", "wrong", "Invalid login credentials"},
            {"disabled@mail.example", "pass5", "Your account is disabled"},
            {"activating@mail.example", "pass6", "Please complete account activation (check email)"},
            {"banned@mail.example", "pass7", "Your account is temporarily banned. We'll email you when and if we lift suspension."}};
      for (String[] c : cases) {
         submit(a, c[0], c[1]);
         // Each case waits for its own message; after a refusal the password field must be emptied
         // and no user name stored.
         idleUntil(() -> c[2].equals("" + view(a, R.id.txtLoginError).getText()));
         assertEquals(0, view(a, R.id.txtLoginPass).length());
         assertNull(EncrypterWrapper.inst.loadString(a, "KEY_USR_NAME"));
      }
   }

   @Test
   public void oldVersionAsksForUpdateAndOpensUpdateUrl() throws Exception {
      // A minimum of 100 is above the version the app sends, so the login is answered with the
      // update dialog; its positive button opens the server's update URL.
      TestSupport.server.MinVersion = 100;
      LoginActivity a = start();
      submit(a, "user1@mail.example", "pass1");
      dialogTitled("Update Required");
      ((AlertDialog)ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
      Intent view = shadowOf(a).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals(TestSupport.server.getBaseUrl() + "update", view.getDataString());
   }

   @Test
   public void guestLoginOnlyWithDeviceAccount() throws Exception {
      LoginActivity a = start();
      // With no device account, the guest button and its label stay hidden; the second activity,
      // started after an account is added, shows them.
      assertFalse(shown(a, R.id.btnLoginGuest));
      assertFalse(shown(a, R.id.txtLoginAlternativelly));
      addAccount("guest@mail.example");
      LoginActivity b = start();
      assertTrue(shown(b, R.id.btnLoginGuest));
      click(b, R.id.btnLoginGuest);
      finishesOk(b);
      assertEquals(8, Communicator.getLoginData().UserId);
   }

   @Test
   public void firstRunLogsInAsGuestWithoutTap() throws Exception {
      addAccount("guest@mail.example");
      // With an account present, the first run from MainActivity finishes with the guest login and
      // no tap; the expected UserId matches the guest test above.
      finishesOk(fromMain());
      assertEquals(8, Communicator.getLoginData().UserId);
   }

   @Test
   public void registerThenLoginAndGuestStaysHidden() throws Exception {
      addAccount("x@mail.example");
      LoginActivity a = start();
      other(a, 0);
      // The registration views appear only after the menu choice, so the test waits for the email
      // field.
      idleUntil(() -> a.findViewById(R.id.txtRegisterEmail) != null);
      TextView email = view(a, R.id.txtRegisterEmail);
      email.setText("user1@mail.example");
      view(a, R.id.txtRegisterNick).setText("newbie");
      view(a, R.id.txtRegisterPass).setText("secret");
      click(a, R.id.btnRegisterSubmit);
      // The first attempt reuses an address that already logs in, so the server refuses it and an
      // error is set on the field; the retry with a new address registers and finishes.
      idleUntil(() -> email.getError() != null);
      email.setText("newbie@mail.example");
      click(a, R.id.btnRegisterSubmit);
      finishesOk(a);
      assertEquals(9, Communicator.getLoginData().UserId);
      // After the registration, a new login screen keeps the guest button hidden even though a
      // device account exists.
      assertFalse(shown(start(), R.id.btnLoginGuest));
   }

   @Test
   public void forgottenPasswordTellsIfEmailKnown() throws Exception {
      LoginActivity a = start();
      // The forgotten-password request uses whatever is typed in the login email field, so a known
      // address gives "Email sent" and an unknown one gives "Invalid Email".
      type(a, "user1@mail.example", "");
      other(a, 1);
      dialogTitled("Email sent");
      type(a, "nobody@mail.example", "");
      other(a, 1);
      dialogTitled("Invalid Email");
   }

   @Test
   public void contactUsSendsEmail() {
      LoginActivity a = start();
      other(a, 2);
      // The contact entry starts the mail intent at once, so no waiting is needed.
      Intent mail = shadowOf(a).getNextStartedActivity();
      assertEquals(Intent.ACTION_SENDTO, mail.getAction());
      assertEquals("mailto:" + BaseActivity.appContactUsEmail, mail.getDataString());
   }

   @Test
   public void nextOnPasswordSubmits() throws Exception {
      LoginActivity a = start();
      type(a, "user3@mail.example", "pass3");
      // The NEXT action on the password field submits just as the button does.
      view(a, R.id.txtLoginPass).onEditorAction(EditorInfo.IME_ACTION_NEXT);
      finishesOk(a);
   }
}
