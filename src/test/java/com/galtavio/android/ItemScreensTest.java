/*
 * Drives MainActivity under Robolectric against the shared test server, logged in as a seeded
 * account. It checks the item list, the detail page, tag links, voting and item adding through the
 * views shown. item() asks the server directly through Communicator to confirm what was stored.
 * levelRules checks LevelWrapper's per-level permissions as a string of ones and zeros.
 */
package com.galtavio.android;

import static com.galtavio.android.TestSupport.idleUntil;
import static org.junit.Assert.*;

import android.net.Uri;
import android.view.*;
import android.widget.*;
import com.actionbarsherlock.view.MenuItem;
import com.galtavio.android.activities.MainActivity;
import com.galtavio.android.dataholders.*;
import com.galtavio.android.fragments.*;
import com.galtavio.android.remoting.Communicator;
import com.galtavio.android.util.*;

import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {
   @Before
   public void setUp() throws Exception {
      TestSupport.startServer();
   }

   /**
    * The n-th seeded account, whose email and password both carry n.
    */
   static MainActivity start(int n) throws Exception {
      return MainActivityTest.startLoggedIn("user" + n + "@mail.example", "pass" + n);
   }

   /** View id's text in each list card. */
   static String col(MainActivity main, int id) {
      ViewGroup list = (ViewGroup)main.findViewById(R.id.llFragmentList);
      String s = "";
      for (int i = 0; i < list.getChildCount(); i++) {
         TextView t = list.getChildAt(i).findViewById(id);
         // A missing view shows as "-", so "-|Orbital base|" means the first card has no
         // description view.
         s += (t == null ? "-" : t.getText()) + "|";
      }
      return s;
   }

   static View card(MainActivity main, int i, int id) {
      return ((ViewGroup)main.findViewById(R.id.llFragmentList)).getChildAt(i).findViewById(id);
   }

   /** Texts under view id, detail page on top. */
   static String text(MainActivity main, int id) {
      // Null while another page is on top, which lets idleUntil keep waiting.
      return main.getTopFragment(ItemDetailFragment.class) == null ? null : all(main.findViewById(id));
   }

   static String all(View v) {
      // A TextView gives its text. Any other view is treated as a ViewGroup, and its texts are
      // joined depth first with no separator, as in "user2: Nice coloursuser3: Love it".
      if (v == null || v instanceof TextView) return v == null ? null : "" + ((TextView)v).getText();
      String s = "";
      for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) s += all(((ViewGroup)v).getChildAt(i));
      return s;
   }

   static ItemView item(int id) throws Exception {
      TestSupport.Result r = new TestSupport.Result();
      Communicator.inst.facadeItemList(r, null, null, 0, 0, 0, 0, id);
      // Only the first item of the answer is returned.
      return ((List<ItemView>)r.await()).get(0);
   }

   @Test
   public void listShowsSeededCardsWithImagesAndVotes() throws Exception {
      MainActivity main = start(1);
      assertEquals("Harbour crane|Space station|Castle tower|Red racer|", col(main, R.id.txtItemTitle));
      assertEquals("-|Orbital base|Tower from the castle set|-|", col(main, R.id.txtItemDesc));
      assertEquals("0|2|1|3|", col(main, R.id.txtVotes));
      // The third card's layout has no image view, so only cards 0, 1 and 3 wait for a downloaded
      // drawable.
      assertNull(card(main, 2, R.id.imgItemImageView));
      for (int i : new int[] {0, 1, 3})
         idleUntil(() -> ((ImageView)card(main, i, R.id.imgItemImageView)).getDrawable() != null);
   }

   @Test
   public void imageOpensDetailWithDataRowAndCommentsThenAddsComment() throws Exception {
      MainActivity main = start(4);
      card(main, 3, R.id.imgItemImageView).performClick();
      idleUntil(() -> "user2: Nice coloursuser3: Love it".equals(text(main, R.id.llComments)));
      assertEquals("Red racer", text(main, R.id.txtItemDetailTitle));
      // The data row joins the date, "Everyone" and the tags with middle dots; DateTimeCustom
      // builds the expected date, so the test passes in any time zone.
      assertEquals(DateTimeCustom.toDateString(new Date(1767603600000L)) + " \u00b7 Everyone \u00b7 cars,red",
            text(main, R.id.llItemDetailData));
      ((TextView)main.findViewById(R.id.txtCommentAdd)).setText("Fast");
      main.findViewById(R.id.btnCommentAdd).performClick();
      idleUntil(() -> text(main, R.id.llComments).endsWith("Love ituser4: Fast"));
   }

   @Test
   public void itemUriOpensItemWhoseTagsLinkFiltersListOldestFirst() throws Exception {
      MainActivity main = start(3);
      ItemView gate = new ItemView();
      gate.ItemTypeId = 2;
      gate.ItemName = "Castle gate";
      gate.ItemTags = "lego,set-part";
      TestSupport.Result r = new TestSupport.Result();
      // A second item tagged lego,set-part, added through Communicator, so the tag filter has two
      // matches.
      Communicator.inst.facadeItemAdd(r, null, gate);
      r.await();
      // Opens item 2, Castle tower, by its id in the URI.
      main.navigateToPage(Uri.parse("awall://itemdetail/2"));
      idleUntil(() -> "Castle tower".equals(text(main, R.id.txtItemDetailTitle)));
      ArrayList<View> tags = new ArrayList<>();
      main.findViewById(R.id.llItemDetailData).findViewsWithText(tags, "lego,set-part", View.FIND_VIEWS_WITH_TEXT);
      tags.get(0).performClick();
      // The filtered list shows the older Castle tower before the new Castle gate.
      idleUntil(() -> main.getTopFragment(ItemListFragment.class) != null
            && col(main, R.id.txtItemTitle).equals("Castle tower|Castle gate|"));
   }

   @Test
   public void votesChangeCountButOwnItemAndDownBelowLevel4Refused() throws Exception {
      MainActivity main = start(2);
      // As the second account, an up vote on the fourth card raises its count from 3 to 4 once the
      // server answers.
      card(main, 3, R.id.btnVoteUp).performClick();
      idleUntil(() -> col(main, R.id.txtVotes).equals("0|2|1|4|"));
      // Both clicks are refused before any request. An up vote can be refused only by the own-item
      // check, so the third card is this account's own item. The fourth card is not, so its down
      // vote fails the level check.
      card(main, 3, R.id.btnVoteDown).performClick();
      card(main, 2, R.id.btnVoteUp).performClick();
      assertEquals(2, ShadowToast.shownToastCount());
      // The server still holds 4 and 1 votes for items 1 and 2, so neither refused click sent
      // anything.
      assertEquals("4 1 0|2|1|4|", item(1).Votes + " " + item(2).Votes + " " + col(main, R.id.txtVotes));
      // Once logged in as the fourth account, the same down vote passes the level check and the
      // count drops back to 3 on screen and on the server.
      TestSupport.login("user4@mail.example", "pass4");
      card(main, 3, R.id.btnVoteDown).performClick();
      idleUntil(() -> col(main, R.id.txtVotes).equals("0|2|1|3|") && item(1).Votes == 3);
   }

   static void submit(MainActivity main) {
      MenuItem mi = main.menuGetItem(R.id.bar_submit);
      // Without a menu item the fragment's submit() is called directly; with one, the item must be
      // visible and handled.
      if (mi == null) main.getTopFragment(ItemAddFragment.class).submit();
      else assertTrue(mi.isVisible() && main.onOptionsItemSelected(mi));
   }

   @Test
   public void itemAddUriAddsListedItemAndOpensItButRefusesLevel1() throws Exception {
      MainActivity main = start(1);
      main.navigateToPage(Uri.parse("awall://itemadd"));
      idleUntil(() -> main.getTopFragment(ItemAddFragment.class) != null);
      ((TextView)main.findViewById(R.id.txtItemAddTitle)).setText("Blue boat");
      ((TextView)main.findViewById(R.id.txtItemAddDesc)).setText("Small boat");
      submit(main);
      // The first account's submit is refused with one toast.
      assertEquals(1, ShadowToast.shownToastCount());
      // The first item the server returns is still 5, so the refused submit stored nothing.
      assertEquals(5, item(9).ItemId);
      // As the second account the same form is submitted again; the new item's detail page opens
      // and the item heads the list.
      TestSupport.login("user2@mail.example", "pass2");
      submit(main);
      idleUntil(() -> "Small boat".equals(text(main, R.id.txtItemDetailDesc))
            && col(main, R.id.txtItemTitle).startsWith("Blue boat|Harbour crane|"));
   }

   @Test
   public void levelRules() {
      LoginDataHolder me = Communicator.getLoginData();
      LevelWrapper w = LevelWrapper.inst;
      String s = "";
      for (int i = 0; i < 9; i++) {
         // Rows 0 to 6 are levels 1 to 7; rows 7 and 8 are level 1, first with DEBUG and then with
         // savingItemsOverride.
         me.LevelId = i < 7 ? i + 1 : 1;
         Communicator.DEBUG = i == 7;
         LevelWrapper.savingItemsOverride = i == 8;
         // Each row has six digits: item add, saving items, down voting, comment voting, item type
         // link and maturity changing.
         for (boolean b : new boolean[] {w.itemaddAllowed(), w.savingItemsAllowed(), w.downvotingAllowed(),
               w.commentVotingAllowed(), w.itemTypeLinkAllowed(), w.maturityChangingAllowed()}) s += b ? 1 : 0;
         s += " ";
      }
      LevelWrapper.savingItemsOverride = false;
      me.UserId = 3;
      assertTrue(w.selfVoteCheck(3) && !w.selfVoteCheck(2));
      // For example, level 4 reads 111000: adding, saving and down voting. Only level 7 allows all
      // six. DEBUG alone allows only comment voting, and the override allows only saving.
      assertEquals("000000 100000 110000 111000 111100 111100 111111 000100 010000 ", s);
   }
}
