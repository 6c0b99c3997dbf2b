/*
 * A stand-in for the app's server, used only by the tests and the start command; it is not part
 * of the app. It keeps everything in memory, starts from the seed resource /standin-seed.json and
 * answers the Login/ and Facade/ calls that Communicator makes, the item images under DataRoot/
 * and the Spitter/DynamicParams request of the ads library. It listens on 127.0.0.1 only.
 */
package standin;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

public class StandInServer {
   private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
   private static final String IMAGE_NAME = com.galtavio.android.fragments.ItemListFragment.IMAGE_ON_SERVER;
   private static final int PAGE = 20, ACTIVE = 1, WRONG_PASSWORD = 2, UPDATE_REQUIRED = 6;
   private static final int COMMENT = 1, UP = 2, DOWN = 3, FAV = 4, MESSAGE = 5;
   private static final List<String> LOGIN = Arrays.asList("UserLogin", "UserForgottenPassword", "UserRegister");
   private static final List<String> FACADE = Arrays.asList("ItemList", "ItemAdd", "CommentList",
      "CommentAdd", "ItemVote", "ItemFav", "CommentVote", "AppUserNoticeList", "StatusCheck",
      "AppUserProfileGet", "FlagAdd", "LeaderboardDaily", "TagsSelectTop", "PrivateMessage",
      "AppUserNoticeSettingsGet", "AppUserNoticeSettingsSet");
   private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

   /** Login answers UpdateRequired when the sent "v" is below this. */
   public int MinVersion;

   private final ObjectMapper mMapper = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
   private final Object mLock = new Object();
   private HttpServer mServer;
   private int mPort;
   private Data mData;

   static class Account {
      public int AppUserId, State = ACTIVE, LevelId = 1, Experience;
      public String Email, Nick, Password;
      public Date Created;
   }

   static class Item {
      public int ItemId, ItemTypeId, RatingTypeId, AppUserId, Votes;
      public String ItemName, ItemDesc, ItemTags;
      public Date Created;
   }

   static class Comment {
      public int CommentId, ItemId, AppUserId, Votes;
      public String Nick, CommentName;
      public Date Created;
   }

   static class Notice {
      @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
      public int AppUserId;
      public int AppUserNoticeId, IsActive, ActionTypeId, ItemId;
      public String ActionTypeParam, AppUserNoticeName, Nick, NickFrom, ItemName;
      public Date Created;
   }

   static class Settings {
      public boolean NoticeComment = true, NoticeVote = true, NoticeFav = true, NoticeMessage = true;
   }

   /** The seed (public fields, lists in ascending id order) plus what the calls add to it. */
   static class Data {
      public int MinVersion;
      public List<Account> Accounts = new ArrayList<>();
      public List<Item> Items = new ArrayList<>();
      public List<Comment> Comments = new ArrayList<>();
      public List<Notice> Notices = new ArrayList<>();
      public Map<String, Map<String, Map<String, String>>> DynamicParams = new HashMap<>();
      final Map<String, Integer> sessions = new HashMap<>(), itemVotes = new HashMap<>(), commentVotes = new HashMap<>();
      final Set<String> favs = new HashSet<>();
      final Map<Integer, Settings> settings = new HashMap<>();
      final Map<String, byte[]> images = new HashMap<>();
      final List<Map<String, Object>> flags = new ArrayList<>();
   }

   private static class Answer {
      final int code;
      final String type;
      final byte[] body;

      Answer(int code, String type, byte[] body) {
         this.code = code;
         this.type = type;
         this.body = body;
      }
   }

   public StandInServer() {
      reset();
   }

   /** The first call binds a free port; a later call after stop() binds that same port again. */
   public synchronized void start() {
      if (mServer != null) return;
      try {
         mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort), 0);
      } catch (IOException e) {
         throw new IllegalStateException("Cannot bind 127.0.0.1:" + mPort, e);
      }
      mServer.createContext("/", this::serve);
      mServer.start();
      mPort = mServer.getAddress().getPort();
   }

   public synchronized void stop() {
      if (mServer == null) return;
      mServer.stop(0);
      mServer = null;
   }

   public String getBaseUrl() {
      return "http://127.0.0.1:" + mPort + "/";
   }

   /** Reloads the seed and drops sessions, votes, notices and everything added since. */
   public void reset() {
      synchronized (mLock) {
         byte[] png;
         try {
            mData = mMapper.readValue(readAll(StandInServer.class.getResourceAsStream("/standin-seed.json")), Data.class);
            png = readAll(StandInServer.class.getResourceAsStream("/standin-placeholder.png"));
         } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stand-in seed", e);
         }
         MinVersion = mData.MinVersion;
         for (Item it : mData.Items) {
            if (it.ItemTypeId == 1 || it.ItemTypeId == 4) mData.images.put(imagePath(it), png);
         }
      }
   }

   private void serve(HttpExchange ex) throws IOException {
      Answer a;
      try {
         synchronized (mLock) {
            a = route(ex, ex.getRequestURI().getPath().substring(1));
         }
      } catch (IllegalArgumentException e) { // also NumberFormatException
         a = text(400, "Bad request: " + e.getMessage());
      } catch (Exception e) {
         a = text(500, "Stand-in failure: " + e);
      }
      ex.getResponseHeaders().set("Content-Type", a.type);
      ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
      OutputStream out = ex.getResponseBody();
      out.write(a.body);
      out.close();
      ex.close();
   }

   private Answer route(HttpExchange ex, String path) throws Exception {
      boolean get = "GET".equals(ex.getRequestMethod());
      if (path.startsWith("DataRoot/images/") && get) {
         byte[] img = mData.images.get(path);
         return img == null ? text(404, "No image") : new Answer(200, "image/png", img);
      }
      if (path.equals("Spitter/DynamicParams") && get) {
         Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
         Map<String, Map<String, String>> groups = mData.DynamicParams.get(q.get("cid"));
         if (groups != null && groups.get(q.get("group")) != null) return json(groups.get(q.get("group")));
         return new Answer(404, "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html><head><title>404 Not Found"
            + "</title></head><body><h1>Not Found</h1></body></html>").getBytes(StandardCharsets.UTF_8));
      }
      boolean login = path.startsWith("Login/");
      String name = path.substring(path.indexOf('/') + 1);
      if (login ? !LOGIN.contains(name) : !(path.startsWith("Facade/") && FACADE.contains(name))) {
         return text(404, "Not found");
      }
      if (!"POST".equals(ex.getRequestMethod())) return text(405, "POST only");
      byte[] body = readAll(ex.getRequestBody());
      if (login) return login(name, parseForm(new String(body, StandardCharsets.UTF_8)));
      String cookie = authCookie(ex);
      Account me = cookie == null ? null : account(mData.sessions.get(cookie));
      if (me == null) return text(401, "Not logged in");
      if (name.equals("ItemAdd")) return itemAdd(me, parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
      return facade(name, parseForm(new String(body, StandardCharsets.UTF_8)), me, cookie);
   }

   private Answer login(String name, Map<String, String> f) throws Exception {
      String k = f.get("k");
      if (name.equals("UserForgottenPassword")) return json(byEmailOrNick(decrypt(k, f.get("u")), null) != null);
      if (name.equals("UserRegister")) {
         decrypt(k, f.get("d"));
         decrypt(k, f.get("i"));
         if (f.get("appUser") == null) throw new IllegalArgumentException("appUser missing");
         Account a = mMapper.readValue(f.get("appUser"), Account.class);
         if (byEmailOrNick(a.Email, null) != null) return json(map("Result", 2));
         if (byEmailOrNick(null, a.Nick) != null) return json(map("Result", 3));
         return json(map("Result", 1, "AppUserId", register(a.Email, a.Nick, a.Password).AppUserId));
      }
      if (intParam(f, "v") < MinVersion) {
         return json(map("Result", UPDATE_REQUIRED, "UpdateUrl", getBaseUrl() + "update"));
      }
      decrypt(k, f.get("d"));
      String email = decrypt(k, f.get("u")), password = decrypt(k, f.get("p"));
      Account a = byEmailOrNick(email, null);
      if (a == null && password == null && email != null && email.length() > 0) {
         a = register(email, email.split("@")[0], null);
      }
      int result = a == null || (password == null ? a.Password != null : !password.equals(a.Password))
         ? WRONG_PASSWORD : a.State;
      if (result != ACTIVE) return json(map("Result", result));
      String cookie = UUID.randomUUID().toString().replace("-", "");
      mData.sessions.put(cookie, a.AppUserId);
      return json(loginData(a, cookie, ACTIVE));
   }

   private Answer facade(String name, Map<String, String> f, Account me, String cookie) throws Exception {
      int skip = intParam(f, "skipNo"), starter = intParam(f, "starterId");
      Item item = item(intParam(f, "itemId"));
      if (name.equals("ItemList")) {
         String q = lower(f.get("query")).trim();
         List<String> wanted = new ArrayList<>();
         for (String t : lower(f.get("tags")).split("[,\\s]+")) if (t.length() > 0) wanted.add(t);
         int type = intParam(f, "itemTypeId"), rating = intParam(f, "maturityRating");
         List<Item> list = new ArrayList<>();
         for (Item it : mData.Items) {
            if (q.length() > 0 && !lower(it.ItemName).contains(q) && !lower(it.ItemDesc).contains(q)) continue;
            if ((type != 0 && it.ItemTypeId != type) || (rating != 0 && it.RatingTypeId > rating)) continue;
            if ((starter <= 0 || it.ItemId <= starter) && tags(it).containsAll(wanted)) list.add(it);
         }
         if (intParam(f, "orderBy") != 1) Collections.reverse(list);
         return json(page(list, skip));
      }
      if (name.equals("CommentList")) {
         List<Comment> list = new ArrayList<>();
         for (Comment c : mData.Comments) {
            if (c.ItemId != intParam(f, "itemId") || (starter > 0 && c.CommentId > starter)) continue;
            c.Nick = account(c.AppUserId) == null ? null : account(c.AppUserId).Nick;
            list.add(c);
         }
         return json(page(list, skip));
      }
      if (name.equals("CommentAdd")) {
         if (item == null) return text(404, "No item");
         int id = mData.Comments.stream().mapToInt(x -> x.CommentId).max().orElse(0) + 1;
         Comment c = mMapper.convertValue(map("CommentId", id, "ItemId", item.ItemId, "AppUserId", me.AppUserId,
            "CommentName", f.get("commentName"), "Created", new Date()), Comment.class);
         mData.Comments.add(c);
         notice(account(item.AppUserId), me, COMMENT, item, "{NickFrom} commented on {ItemName}", null);
         return text(200, "" + c.CommentId);
      }
      if (name.equals("ItemVote")) {
         if (item == null) return text(404, "No item");
         int vote = Integer.signum(intParam(f, "vote"));
         if (item.AppUserId != me.AppUserId) {
            int old = vote(mData.itemVotes, item.ItemId + ":" + me.AppUserId, vote);
            item.Votes += vote - old;
            if (vote != old && vote != 0) notice(account(item.AppUserId), me, vote > 0 ? UP : DOWN, item,
               "{NickFrom} voted " + (vote > 0 ? "up" : "down") + " {ItemName}", null);
         }
         return text(200, "" + item.Votes);
      }
      if (name.equals("ItemFav")) {
         if (item == null) return text(404, "No item");
         String key = item.ItemId + ":" + me.AppUserId;
         if (intParam(f, "state") == 0) mData.favs.remove(key);
         else if (mData.favs.add(key)) {
            notice(account(item.AppUserId), me, FAV, item, "{NickFrom} added {ItemName} to favourites", null);
         }
         return text(200, "true");
      }
      if (name.equals("CommentVote")) {
         for (Comment c : mData.Comments) {
            if (c.CommentId != intParam(f, "commentId")) continue;
            int vote = Integer.signum(intParam(f, "vote"));
            c.Votes += vote - vote(mData.commentVotes, c.CommentId + ":" + me.AppUserId, vote);
            return text(200, "" + c.Votes);
         }
         return text(404, "No comment");
      }
      if (name.equals("AppUserNoticeList")) {
         List<Notice> mine = new ArrayList<>();
         for (Notice n : mData.Notices) {
            if (n.AppUserId == me.AppUserId && (starter <= 0 || n.AppUserNoticeId <= starter)) mine.add(n);
         }
         Collections.reverse(mine);
         mine = page(mine, skip);
         Answer a = json(mine);
         for (Notice n : mine) n.IsActive = 0;
         return a;
      }
      if (name.equals("StatusCheck")) return json(loginData(me, cookie, me.State));
      if (name.equals("AppUserProfileGet")) {
         Account a = account(intParam(f, "appUserId"));
         if (a == null) return text(404, "No such user");
         int count = 0;
         for (Item it : mData.Items) if (it.AppUserId == a.AppUserId) count++;
         return json(map("AppUserId", a.AppUserId, "Nick", a.Nick, "LevelId", a.LevelId,
            "Experience", a.Experience, "ItemCount", count, "Created", a.Created));
      }
      if (name.equals("FlagAdd")) {
         mData.flags.add(map("FlagId", mData.flags.size() + 1, "AppUserId", me.AppUserId, "ItemId", intParam(f, "itemId"),
            "FlagTypeId", intParam(f, "flagTypeId"), "FlagParam", f.get("flagParam"), "FlagOther", f.get("flagOther")));
         return json(mData.flags.size());
      }
      if (name.equals("LeaderboardDaily")) {
         List<Account> active = new ArrayList<>();
         for (Account a : mData.Accounts) if (a.State == ACTIVE) active.add(a);
         active.sort((a, b) -> Integer.compare(b.Experience, a.Experience));
         List<Map<String, Object>> rows = new ArrayList<>();
         for (Account a : active.subList(0, Math.min(10, active.size()))) {
            rows.add(map("AppUserId", a.AppUserId, "Nick", a.Nick, "Experience", a.Experience));
         }
         return json(rows);
      }
      if (name.equals("TagsSelectTop")) {
         final Map<String, Integer> counts = new TreeMap<>();
         for (Item it : mData.Items) {
            for (String t : tags(it)) counts.put(t, counts.containsKey(t) ? counts.get(t) + 1 : 1);
         }
         List<String> top = new ArrayList<>(counts.keySet());
         top.sort((a, b) -> counts.get(b) - counts.get(a));
         return json(top.subList(0, Math.min(10, top.size())));
      }
      if (name.equals("PrivateMessage")) {
         Account to = account(intParam(f, "appUserId"));
         if (to == null) return json(false);
         notice(to, me, MESSAGE, null, "{NickFrom} sent you a message: " + f.get("messageBody"),
            "awall://profile/" + me.AppUserId);
         return json(true);
      }
      if (name.equals("AppUserNoticeSettingsGet")) return json(settings(me.AppUserId));
      if (f.get("sr") == null) throw new IllegalArgumentException("sr missing");
      mData.settings.put(me.AppUserId, mMapper.readValue(f.get("sr"), Settings.class));
      return json("OK");
   }

   private Answer itemAdd(Account me, Map<String, byte[]> parts) throws Exception {
      if (parts.get("data") == null) throw new IllegalArgumentException("data missing");
      Item it = mMapper.readValue(new String(parts.get("data"), StandardCharsets.UTF_8), Item.class);
      it.ItemId = mData.Items.stream().mapToInt(x -> x.ItemId).max().orElse(0) + 1;
      it.AppUserId = me.AppUserId;
      it.Created = new Date();
      it.Votes = 0;
      mData.Items.add(it);
      if (parts.get("itemPayload") != null) mData.images.put(imagePath(it), parts.get("itemPayload"));
      return json(it.ItemId);
   }

   /** Stores the user's vote (0 withdraws it) and answers the vote it replaces, 0 when none. */
   private static int vote(Map<String, Integer> votes, String key, int vote) {
      Integer old = vote == 0 ? votes.remove(key) : votes.put(key, vote);
      return old == null ? 0 : old;
   }

   /** Adds an unread notice for "to", unless "to" is the actor or has this kind switched off. */
   private void notice(Account to, Account from, int type, Item item, String text, String param) {
      if (to == null || to.AppUserId == from.AppUserId) return;
      Settings s = settings(to.AppUserId);
      boolean on = type == COMMENT ? s.NoticeComment : type == FAV ? s.NoticeFav
         : type == MESSAGE ? s.NoticeMessage : s.NoticeVote;
      if (!on) return;
      int id = mData.Notices.stream().mapToInt(x -> x.AppUserNoticeId).max().orElse(0) + 1;
      mData.Notices.add(mMapper.convertValue(map("AppUserNoticeId", id, "AppUserId", to.AppUserId,
         "IsActive", 1, "ActionTypeId", type, "ActionTypeParam", param, "ItemId", item == null ? 0 : item.ItemId,
         "ItemName", item == null ? null : item.ItemName, "Nick", to.Nick, "NickFrom", from.Nick,
         "AppUserNoticeName", text, "Created", new Date()), Notice.class));
   }

   private Map<String, Object> loginData(Account a, String cookie, int result) {
      int unread = 0;
      for (Notice n : mData.Notices) if (n.AppUserId == a.AppUserId && n.IsActive == 1) unread++;
      return map("Result", result, "UserId", a.AppUserId, "LevelId", a.LevelId, "Experience", a.Experience,
         "Unread", unread, "AuthCookie", cookie, "CeednUrl", getBaseUrl());
   }

   private static Map<String, Object> map(Object... keysAndValues) {
      Map<String, Object> r = new LinkedHashMap<>();
      for (int i = 0; i < keysAndValues.length; i += 2) r.put((String)keysAndValues[i], keysAndValues[i + 1]);
      return r;
   }

   private Account register(String email, String nick, String password) {
      int id = mData.Accounts.stream().mapToInt(x -> x.AppUserId).max().orElse(0) + 1;
      Account a = mMapper.convertValue(map("AppUserId", id, "Email", email, "Nick", nick,
         "Password", password, "Created", new Date()), Account.class);
      mData.Accounts.add(a);
      return a;
   }

   private Settings settings(int appUserId) {
      Settings s = mData.settings.get(appUserId);
      return s == null ? new Settings() : s;
   }

   private Account account(Integer id) {
      for (Account a : mData.Accounts) if (id != null && a.AppUserId == id) return a;
      return null;
   }

   /** The account with that email, or with that nick when email is null; both case-insensitive. */
   private Account byEmailOrNick(String email, String nick) {
      for (Account a : mData.Accounts) {
         if (email != null ? email.equalsIgnoreCase(a.Email) : nick != null && nick.equalsIgnoreCase(a.Nick)) return a;
      }
      return null;
   }

   private Item item(int id) {
      for (Item it : mData.Items) if (it.ItemId == id) return it;
      return null;
   }

   private static List<String> tags(Item it) {
      List<String> r = new ArrayList<>();
      for (String t : lower(it.ItemTags).split(",")) if (t.trim().length() > 0) r.add(t.trim());
      return r;
   }

   private static String lower(String s) {
      return s == null ? "" : s.toLowerCase();
   }

   private static String imagePath(Item it) {
      SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
      day.setTimeZone(TimeZone.getTimeZone("UTC"));
      return "DataRoot/images/" + day.format(it.Created) + "/" + it.ItemId + "/" + IMAGE_NAME;
   }

   private static <T> List<T> page(List<T> list, int skip) {
      int from = Math.min(Math.max(skip, 0), list.size());
      return new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size())));
   }

   /** Reverses TimeEncrypter: Base64 of IV + AES/CBC cipher text of "<millis>|<text>". */
   private static String decrypt(String sessionKey, String value) {
      if (value == null) return null;
      if (sessionKey == null) throw new IllegalArgumentException("k missing");
      try {
         byte[] secret = (sessionKey + PRIVATE_KEY).getBytes(StandardCharsets.UTF_8);
         byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret);
         byte[] data = Base64.getDecoder().decode(value);
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(data, 0, 16));
         String plain = new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
         return plain.substring(plain.indexOf('|') + 1);
      } catch (Exception e) {
         throw new IllegalArgumentException("cannot decrypt a value", e);
      }
   }

   private static String authCookie(HttpExchange ex) {
      for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
         for (String c : header.split(";")) if (c.trim().startsWith("auth=")) return c.trim().substring(5);
      }
      return null;
   }

   private static int intParam(Map<String, String> f, String key) {
      return f.get(key) == null ? 0 : Integer.parseInt(f.get(key).trim());
   }

   private static Map<String, String> parseForm(String s) throws IOException {
      Map<String, String> r = new HashMap<>();
      for (String pair : s == null ? new String[0] : s.split("&")) {
         String[] kv = pair.split("=", 2);
         if (pair.length() == 0) continue;
         r.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
      }
      return r;
   }

   /** Splits a multipart/form-data body into part name and raw bytes. */
   private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
      int b = contentType == null ? -1 : contentType.indexOf("boundary=");
      if (b < 0) throw new IllegalArgumentException("not multipart");
      String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
      byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
      byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
      byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
      Map<String, byte[]> parts = new HashMap<>();
      int pos = indexOf(body, dash, 0);
      while (pos >= 0) {
         pos += dash.length;
         if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
         int headEnd = indexOf(body, blank, pos);
         int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
         if (end < 0) throw new IllegalArgumentException("broken multipart body");
         Matcher m = PART_NAME.matcher(new String(body, pos, headEnd - pos, StandardCharsets.UTF_8));
         if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
         pos = end + 2;
      }
      return parts;
   }

   private static int indexOf(byte[] data, byte[] what, int from) {
      outer:
      for (int i = from; i <= data.length - what.length; i++) {
         for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
         return i;
      }
      return -1;
   }

   private static byte[] readAll(InputStream in) throws IOException {
      if (in == null) throw new IOException("resource missing");
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[8192];
         for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
         return out.toByteArray();
      } finally {
         in.close();
      }
   }

   private Answer json(Object value) throws IOException {
      return new Answer(200, "application/json; charset=utf-8", mMapper.writeValueAsBytes(value));
   }

   private static Answer text(int code, String body) {
      return new Answer(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
   }
}
