/*
 * Runs Communicator's remote calls end to end against the test server. Each call gets a Result;
 * call() blocks in await and returns the parsed answer cast to whatever type the caller assigns.
 * loginAs and list wrap the login and item-list requests. Because the login data is static and
 * each login replaces the last, tests switch users by logging in again. The last test stops the
 * server to exercise the retry dialog.
 */
package com.galtavio.android.remoting;

import static com.galtavio.android.TestSupport.*;
import static com.galtavio.android.remoting.Communicator.getLoginData;
import static com.galtavio.android.remoting.Communicator.inst;
import static java.util.stream.Collectors.toList;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.galtavio.android.activities.MainActivity;
import com.galtavio.android.dataholders.*;
import com.galtavio.android.dataholders.holders.*;
import com.galtavio.android.fragments.ItemListFragment;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.*;
import java.util.function.Consumer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunicatorTest {
   @Before
   public void setUp() throws Exception {
      startServer();
   }

   /**
    * The cast is unchecked, so a wrong expected type fails with ClassCastException at the caller's
    * assignment, not here.
    */
   static <T> T call(Consumer<Result> c) throws Exception {
      Result r = new Result();
      c.accept(r);
      return (T)r.await();
   }

   /** Logs in as nick@mail.example, "pass" + n; answers the LoginResult. */
   static int loginAs(String nick, int n) throws Exception {
      login(nick + "@mail.example", "pass" + n);
      // The result code is returned even when the login is refused, since the login data holds the
      // outcome either way.
      return getLoginData().Result;
   }

   static List<Integer> list(String tags, int orderBy, int starterId) throws Exception {
      // Only the tags, sort order and starter id vary; the other arguments are left empty or zero.
      List<ItemView> items = call(r -> inst.facadeItemList(r, "", tags, 0, orderBy, 0, 0, starterId));
      return items.stream().map(i -> i.ItemId).collect(toList());
   }

   @Test
   public void loginResultsRegisterAndForgottenPassword() throws Exception {
      server.MinVersion = 1; // login() sends v=1
      loginAs("user3", 3);
      assertTrue(Communicator.isLoggedIn());
      assertEquals(3, ((LoginDataHolder)call(r -> inst.facadeStatusCheck(r, "dev"))).UserId);
      // A refused login replaces the stored data, so the session from user3 is gone.
      assertEquals(Enums.LoginResult.WrongPassword, loginAs("user3", 4));
      assertFalse(Communicator.isLoggedIn());
      assertEquals(Enums.LoginResult.Disabled, loginAs("disabled", 5));
      assertEquals(Enums.LoginResult.Activating, loginAs("activating", 6));
      assertEquals(Enums.LoginResult.TemporaryBan, loginAs("banned", 7));
      assertEquals(true, call(r -> inst.userForgottenPassword(r, "user2@mail.example")));
      assertEquals(false, call(r -> inst.userForgottenPassword(r, "nobody@mail.example")));
      String json = "{\"Email\":\"new@mail.example\",\"Nick\":\"new\",\"Password\":\"pass9\"}";
      RegisterResult reg = call(r -> inst.userAppUserRegister(r, json, "dev", 0));
      assertEquals(Enums.RegisterResult.Success, reg.Result);
      loginAs("new", 9);
      // The id returned by the registration must equal the UserId after logging in as that new
      // account.
      assertEquals(reg.AppUserId, getLoginData().UserId);
      server.MinVersion = 2;
      // Raising the minimum above the version that login() sends turns an otherwise valid login
      // into UpdateRequired, with the update URL filled in.
      assertEquals(Enums.LoginResult.UpdateRequired, loginAs("user1", 1));
      assertEquals(server.getBaseUrl() + "update", getLoginData().UpdateUrl);
   }

   @Test
   public void listAddAndServeImage() throws Exception {
      loginAs("user1", 1);
      // The lego items come newest first as 5, 4, 2, and oldest first in reverse. With no tag and
      // starter id 4, the expected list is 4, 3, 2, 1, so only items up to the starter are
      // returned.
      assertEquals(asList(5, 4, 2), list("lego", Enums.SortOrder.Newest, 0));
      assertEquals(asList(2, 4, 5), list("lego", Enums.SortOrder.Oldest, 0));
      assertEquals(asList(4, 3, 2, 1), list("", Enums.SortOrder.Newest, 4));
      ItemView add = new ItemView();
      add.ItemTypeId = 1;
      add.ItemTags = "boats";
      // The payload includes 0, -1, CR and LF, so any text conversion during the upload or
      // download would break the byte comparison.
      byte[] payload = {7, 0, -1, 42, 13, 10};
      // The add answers the new item's id, 6, one above the seeded ids listed before.
      assertEquals(6, (int)call(r -> inst.facadeItemAdd(r, payload, add)));
      List<ItemView> boats = call(r -> inst.facadeItemList(r, "", "boats", 0, 0, 0, 0, 0));
      // The image URL built for server-stored images is fetched directly with HttpRequest to
      // compare the raw bytes.
      String url = Communicator.getItemImage(boats.get(0), ItemListFragment.IMAGE_ON_SERVER);
      assertArrayEquals(payload, HttpRequest.get(url).bytes());
   }

   @Test
   public void voteFavCommentFlagNotifyOwner() throws Exception {
      loginAs("user2", 2);
      assertEquals("4", call(r -> inst.facadeItemVote(r, 1, 1)));
      assertEquals("true", call(r -> inst.facadeItemFav(r, 1, 1)));
      assertEquals("4", call(r -> inst.facadeCommentAdd(r, 1, "Great")));
      List<CommentView> comments = call(r -> inst.facadeCommentList(r, 1, 0, 0));
      // The new comment is third, at index 2, after the two existing ones.
      assertEquals("user2 Great", comments.get(2).Nick + " " + comments.get(2).CommentName);
      assertEquals("2", call(r -> inst.facadeCommentVote(r, 1, 1)));
      assertEquals(1, (int)call(r -> inst.facadeFlagAdd(r, 3, 2, "p", "other")));
      loginAs("user1", 1);
      assertEquals(4, getLoginData().Unread); // seeded + vote, fav, comment
   }

   @Test
   public void readNoticesProfileLeaderboardTopTags() throws Exception {
      loginAs("user1", 1);
      List<AppUserNoticeView> notices = call(r -> inst.facadeAppUserNoticeList(r, 0, 0));
      // The newest notice comes first.
      assertEquals("user2 Red racer", notices.get(0).NickFrom + " " + notices.get(0).ItemName);
      AppUserProfileDataHolder p = call(r -> inst.facadeAppUserProfileGet(r, 2));
      assertEquals("user2 450 2", p.Nick + " " + p.Experience + " " + p.ItemCount);
      List<LeaderboardItem> board = call(r -> inst.facadeLeaderBoardDaily(r));
      assertEquals(asList("user4", "user3", "user2", "user1", "guest"),
            board.stream().map(l -> l.Nick).collect(toList()));
      assertEquals(asList("lego", "cars", "harbour", "night", "red", "set-part", "space"),
            call(r -> inst.facadeTagsSelectTop(r)));
   }

   @Test
   public void privateMessageAndNoticeSettings() throws Exception {
      loginAs("user1", 1);
      SettingsResult s = call(r -> inst.facadeAppUserNoticeSettingsGet(r));
      // Only message notices are switched off; the next read checks that comment notices stay on.
      s.NoticeMessage = false;
      call(r -> inst.facadeAppUserNoticeSettingsSet(r, s));
      SettingsResult got = call(r -> inst.facadeAppUserNoticeSettingsGet(r));
      assertTrue(!got.NoticeMessage && got.NoticeComment);
      loginAs("user3", 3);
      assertEquals(true, call(r -> inst.facadePrivateMessage(r, 2, "Hello there")));
      // This message goes to user1, whose message notices were just switched off.
      call(r -> inst.facadePrivateMessage(r, 1, "Muted"));
      loginAs("user2", 2);
      // user2 has exactly the one unread notice from user3's message.
      assertEquals(1, getLoginData().Unread);
      List<AppUserNoticeView> notices = call(r -> inst.facadeAppUserNoticeList(r, 0, 0));
      assertEquals("user3", notices.get(0).NickFrom);
      assertTrue(notices.get(0).AppUserNoticeName.contains("Hello there"));
      loginAs("user1", 1);
      assertEquals(1, getLoginData().Unread);
   }

   @Test
   public void unreachableServerShowsDialogAndYesRetries() throws Exception {
      // MainActivity is built first so that an activity exists when the unreachable-server dialog
      // is raised.
      Robolectric.buildActivity(MainActivity.class).setup();
      loginAs("user1", 1);
      server.stop();
      Result r = new Result();
      inst.facadeAppUserProfileGet(r, 4);
      idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Cannot reach Server", shadowOf(dialog).getTitle());
      // The callback stays silent while the dialog waits for the user's choice.
      assertNull(r.rch);
      server.start();
      // The server is restarted before Yes is pressed, so the retried request succeeds and the
      // original Result receives user4's profile.
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      assertEquals("user4", ((AppUserProfileDataHolder)r.await()).Nick);
   }
}
