package com.galtavio.android;

import static com.galtavio.android.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.galtavio.android.activities.LoginActivity;
import com.galtavio.android.activities.MainActivity;
import com.galtavio.android.fragments.ItemListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   @Before
   public void setUp() throws Exception {
      TestSupport.startServer();
   }

   /** Starts MainActivity logged out, logs in as the given account and hands LoginActivity's OK back. */
   static MainActivity startLoggedIn(String email, String password) throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
      assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
      TestSupport.login(email, password);
      shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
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
      shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
      assertTrue(main.isFinishing());
   }
}
