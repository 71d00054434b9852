/*
 * STAND-IN for the music store's web service that the app (com.ixbevik.mms3) talks to, which
 * cannot be reached here. It serves the paths the app codes: the ASMX methods
 * /ForAndroidTesting.asmx/<Method> and /ForDevelopmentTesting.asmx/<Method> (form POSTs, one
 * GET, answering XML or a link wrapped in <string>), the CodaPay JSON call
 * /MMS/AddAmountWithCodapay.aspx with the payment page it points to, and the files its answers
 * link to (demo streams, song downloads, cover images: small placeholder bytes). The catalogue
 * is read from stubs/store-server/catalogue.txt; users, balances and libraries live in memory.
 * Billing (phone bill, Red Dot pin, CodaPay) is never paid: nothing here raises a balance or
 * records an SMS purchase; only test code does (src/test/java/com/ixbevik/storestub/StoreAccounts).
 * Links are built from the Host header of the request.
 *
 * Alone:  java stubs/store-server/com/ixbevik/storestub/StoreServer.java [port] [catalogue file]
 * Tests:  StoreServer s = StoreServer.start(0); ... s.baseUrl() ... s.stop();
 */
package com.ixbevik.storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every request goes through handle, which is synchronized because it stores the request's Host in
 * the host field that songLink, codaPay and the XML builders read while building links. The
 * constructor parses the catalogue file before the HTTP server starts: each line becomes a kind
 * plus a map of key=value fields, and all lookups (all, where, one) filter those string maps. An
 * ASMX path is passed to answer, which switches on the method name and returns an XML string built
 * with xml and list. A null result from answer means an unknown method and gives status 500.
 */
public final class StoreServer {
    public static final String DEFAULT_CATALOGUE = "stubs/store-server/catalogue.txt";

    private static final Pattern ASMX = Pattern.compile("/For(?:Android|Development)Testing\\.asmx/(\\w+)");
    private static final Pattern FILE = Pattern.compile("/files/(demo|song|cover)/(\\w+)\\.(?:mp3|m4a|png)");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final String UNPAID = "No payment was made: this store stand-in takes no payments, so your balance is unchanged.";

    static final class User {
        String name, password, email, phone, facebookId;
        int balance;
        final Set<String> songs = new LinkedHashSet<>(), albums = new LinkedHashSet<>(), smsSongs = new LinkedHashSet<>();
    }

    private final HttpServer http;
    /** Catalogue records by kind (artist, genre, festival, album, song, notice), in file order. */
    private final Map<String, List<Map<String, String>>> catalogue = new HashMap<>();
    /** Users by lower-case username. */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** "http://" + the Host header of the request being answered. */
    private String host;

    private StoreServer(int port, Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                record.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            catalogue.computeIfAbsent(parts[0].trim(), k -> new ArrayList<>()).add(record);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) with the catalogue found from the working directory. */
    public static StoreServer start(int port) throws IOException {
        return start(port, Path.of(DEFAULT_CATALOGUE));
    }

    public static StoreServer start(int port, Path catalogue) throws IOException {
        return new StoreServer(port, catalogue);
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                Path.of(args.length > 1 ? args[1] : DEFAULT_CATALOGUE));
        System.out.println("Store stand-in listening on " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- Test-only hooks: the app never calls these. ----

    public synchronized void addUser(String username, String password, String email, String phone) {
        User u = new User();
        u.name = username;
        u.password = password;
        u.email = email;
        u.phone = phone;
        users.put(username.toLowerCase(Locale.ROOT), u);
    }

    /** A null title removes the notice. */
    public synchronized void setNotice(String title, String message) {
        catalogue.put("notice", title == null ? List.of() : List.of(Map.of("title", title, "message", message)));
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            host = "http://" + Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "127.0.0.1:" + port());
            Map<String, String> p = params(ex);
            Matcher asmx = ASMX.matcher(path), file = FILE.matcher(path);
            String answer = asmx.matches() ? answer(asmx.group(1), p) : null;
            if (answer != null) {
                send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + answer);
            } else if (path.equals("/MMS/AddAmountWithCodapay.aspx")) {
                send(ex, 200, "application/json; charset=utf-8", codaPay(p));
            } else if (path.equals("/MMS/codapay-page")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>CodaPay</h3><p>" + esc(UNPAID)
                        + "</p><p>Amount " + esc(v(p, "amount")) + " Ks, phone " + esc(v(p, "phonenumber")) + "</p></body></html>");
            } else if (file.matches() && (file.group(1).equals("cover") || one("song", file.group(2)) != null)) {
                String kind = file.group(1);
                byte[] bytes = kind.equals("cover") ? PNG
                        : ("placeholder " + kind + " of song " + file.group(2)).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, kind.equals("cover") ? "image/png" : kind.equals("demo") ? "audio/mpeg" : "audio/mp4", bytes);
            } else {
                send(ex, asmx.matches() ? 500 : 404, "text/plain", "Unknown: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Query string and form body together; the form charset is the one the Content-Type names (UTF-8 if none). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "").toLowerCase(Locale.ROOT);
        Charset cs = type.contains("iso-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
        String query = Objects.toString(ex.getRequestURI().getRawQuery(), "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> p = new HashMap<>();
        for (String pair : (query + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- The methods ----

    private String answer(String method, Map<String, String> p) {
        User u = user(v(p, "username"));
        switch (method) {
            // lists
            case "ListAlbumByVersion2": return albums(all("album").stream().sorted(desc("version")));
            case "ListLatestAlbums": return albums(all("album").stream().sorted(desc("released")).limit(5));
            case "ListBestSellingAlbums": return albums(all("album").stream().sorted(desc("sold")).limit(5));
            case "GetAlbumByType": return albums(all("album").stream().filter(a -> ofType(a, v(p, "type"))));
            case "AlbumListByFestivalID": return albums(where("album", "festival", v(p, "id")));
            case "GetAlbumsByArtistIDOnly": return albums(where("album", "artist", v(p, "artistid")));
            case "GetAlbumDetailByAlbumID": {
                Map<String, String> a = one("album", v(p, "AlbumID"));
                return a == null ? "<ArrayOfAlbum/>" : albumXml(a);
            }
            case "ListSongByCount": return songs(all("song").stream().limit(Integer.parseInt(p.getOrDefault("count", "25"))));
            case "ListBestSellingSongs": return songs(all("song").stream().sorted(desc("sold")).limit(10));
            case "lstsongByAlbumID": return songs(where("song", "album", v(p, "AlbumID")));
            case "lstSongByGenreID": return songs(where("song", "genre", v(p, "genreID")));
            case "GetSongCollectionBySongID": {
                Map<String, String> s = one("song", v(p, "songid"));
                return "<ArrayOfSongCollection>" + (s == null ? "" : detailXml(s)) + "</ArrayOfSongCollection>";
            }
            case "FestivalList": return list("ArrayOfFestival", all("festival").stream().map(f -> xml("Festival",
                    "FestivalID", f.get("id"), "FestivalName", f.get("name"), "Description", f.get("desc"),
                    "Photo", host + "/files/cover/F" + f.get("id") + ".png")));
            case "lstgenre": return list("ArrayOfGenre", all("genre").stream().map(g -> xml("Genre",
                    "GenresID", g.get("id"), "GenresName", g.get("name"), "Description", g.get("desc"))));
            case "SearchArtistByArtistNameVersion2": {
                String q = v(p, "artistname").toLowerCase(Locale.ROOT);
                return list("ArrayOfArtist", all("artist").stream()
                        .filter(a -> (a.get("en") + "\n" + a.get("mm")).toLowerCase(Locale.ROOT).contains(q))
                        .map(this::artistXml));
            }
            case "LatestReleaseNotice": {
                Map<String, String> n = all("notice").isEmpty() ? Map.of() : all("notice").get(0);
                return xml("ReleaseNotice", "Title", n.getOrDefault("title", ""), "Message", n.getOrDefault("message", ""));
            }
            // accounts
            case "UserRegisterationWithReturnMessageVersion2": return register(p);
            case "FacebookRegisterationWithReturnMessageVersion2": return facebookRegister(p);
            case "UserLoginServiceVersion2": {
                boolean ok = u != null && u.password != null && u.password.equals(v(p, "password"));
                return loginData("UserLoginData", ok ? "Success" : "Fail",
                        ok ? "Login successful." : "Wrong username or password.", ok ? u : null);
            }
            case "FBUserLoginServiceVersion2": {
                User f = v(p, "facebookid").isEmpty() ? null : users.values().stream()
                        .filter(x -> v(p, "facebookid").equals(x.facebookId)).findFirst().orElse(null);
                return loginData("FBUserLoginDataVersion2", f != null ? "Success" : v(p, "facebookid").isEmpty() ? "Fail" : "No User",
                        f != null ? "Login successful." : "No account uses this Facebook login.", f);
            }
            case "UserBalanceCheck":
                return u == null ? xml("ReturnMessage", "IsSuccess", false, "Message", "User not found.")
                        : loginData("UserLoginData", "Success", "", u);
            case "ForgetPassword": {
                String email = v(p, "email");
                boolean known = !email.isEmpty() && byEmail(email) != null;
                return xml("ForgetPasswordReturn", "IsSuccess", known, "Message", email.isEmpty() ? "Please enter your e-mail address."
                        : known ? "Your password has been sent to " + email + "." : "No account uses the e-mail address " + email + ".");
            }
            case "ChangePassword": {
                String msg = u == null ? "User not found." : !Objects.equals(u.password, v(p, "oldpassword")) ? "The old password is wrong."
                        : v(p, "newpassword").isEmpty() ? "Please enter a new password." : null;
                if (msg == null) u.password = v(p, "newpassword");
                return xml("ChangeReturn", "IsSuccess", msg == null, "Message", msg == null ? "Your password has been changed." : msg);
            }
            case "ChangePhoneNumber": {
                String msg = u == null ? "User not found." : v(p, "phonenumber").isEmpty() ? "Please enter a phone number." : null;
                if (msg == null) u.phone = v(p, "phonenumber");
                return xml("ChangeReturn", "IsSuccess", msg == null, "Message", msg == null ? "Your phone number has been changed." : msg);
            }
            // purchases and library
            case "BuySongWithUserLogin": return buySong(u, one("song", v(p, "songid")));
            case "BuyAlbumWithUserLogin": return buyAlbum(u, one("album", v(p, "albumid")));
            case "SongAlbumLibrarySyncByUserNameEmail":
                return "<SongAlbumLibrary>" + songs(u == null ? Stream.empty() : u.songs.stream().map(id -> one("song", id)))
                        + albums(u == null ? Stream.empty() : u.albums.stream().map(id -> one("album", id))) + "</SongAlbumLibrary>";
            case "SongLibraryBySMSSync": return songs(u == null ? Stream.empty() : u.smsSongs.stream().map(id -> one("song", id)));
            case "DownloadLinkForAllLibraryVersion2": {
                Map<String, String> s = one("song", v(p, "songid"));
                // Empty for a song not owned: the app then shows its own "incorrect download link" message.
                return "<string>" + (u != null && s != null && owns(u, s) ? esc(songLink(s)) : "") + "</string>";
            }
            case "FreeDownloadLink": {
                Map<String, String> s = one("song", v(p, "songid"));
                String text = u == null ? "Please log in first." : s == null || !isFree(s) ? "This song is not free." : songLink(s);
                return "<string>" + esc(text) + "</string>";
            }
            // billing: never paid
            case "AddAmountWithUserLogin":
                // The app drops the first character of Message (a one-character code; "0" = not paid).
                return xml("ReturnAddAmount", "IsSuccess", false, "Message", "0" + UNPAID, "Balance", u == null ? 0 : u.balance);
            case "AddAmountWithRedDot":
                return xml("PrepaidReturnMessage", "IsSuccess", false,
                        "Message", "The Red Dot pin " + v(p, "pincode") + " was not redeemed. " + UNPAID, "Balance", u == null ? 0 : u.balance);
            default: return null;
        }
    }

    private String register(Map<String, String> p) {
        String name = v(p, "username");
        String msg = Stream.of("username", "password", "email", "country", "phonenumber", "gender").anyMatch(k -> v(p, k).isBlank())
                ? "Please fill in every field." : user(name) != null ? "The username " + name + " is already taken."
                : byEmail(v(p, "email")) != null ? "The e-mail address " + v(p, "email") + " is already registered." : null;
        if (msg == null) addUser(name, v(p, "password"), v(p, "email"), v(p, "phonenumber"));
        return xml("ResultArrayVersion2", "status", msg == null ? 1 : 0, "message", msg == null ? "Registration successful." : msg);
    }

    private String facebookRegister(Map<String, String> p) {
        String name = v(p, "username"), fbid = v(p, "facebookid");
        String msg = Stream.of("username", "phonenumber", "facebookid").anyMatch(k -> v(p, k).isBlank()) ? "Please fill in every field."
                : users.values().stream().anyMatch(x -> fbid.equals(x.facebookId)) ? "This Facebook login is already registered."
                : user(name) != null ? "The username " + name + " is already taken." : null;
        if (msg == null) {
            addUser(name, null, v(p, "email"), v(p, "phonenumber"));
            user(name).facebookId = fbid;
        }
        return xml("FacebookRegisterationReturn", "status", msg == null ? 1 : 0, "message", msg == null ? "Registration successful." : msg,
                "UserName", name, "Email", v(p, "email"), "PhoneNumber", v(p, "phonenumber"));
    }

    private String buySong(User u, Map<String, String> s) {
        boolean ok = false;
        String msg;
        if (u == null) msg = "Please log in to buy.";
        else if (s == null) msg = "This song is not in the store.";
        else if (owns(u, s)) { ok = true; msg = "You already own " + s.get("title") + "."; }
        else if (isFree(s)) msg = "This song is free: use Free Download.";
        else if (!isTrue(s, "saled") || !isTrue(s, "approved")) msg = "This song is not available now.";
        else if (u.balance < price(s)) msg = shortMsg(u, s);
        else { u.balance -= price(s); u.songs.add(s.get("id")); ok = true; msg = "Thank you for buying " + s.get("title") + "."; }
        return xml("BuyReturn", "IsSuccess", ok, "Message", msg, "Balance", u == null ? 0 : u.balance, "DownloadLink", ok ? songLink(s) : "");
    }

    private String buyAlbum(User u, Map<String, String> a) {
        boolean ok = false;
        String msg;
        if (u == null) msg = "Please log in to buy.";
        else if (a == null) msg = "This album is not in the store.";
        else if (u.albums.contains(a.get("id"))) { ok = true; msg = "You already own " + a.get("title") + "."; }
        else if (!isTrue(a, "saled") || !isTrue(a, "approved")) msg = "This album is not available now.";
        else if (u.balance < price(a)) msg = shortMsg(u, a);
        else { u.balance -= price(a); u.albums.add(a.get("id")); ok = true; msg = "Thank you for buying " + a.get("title") + "."; }
        return xml("BuyReturn", "IsSuccess", ok, "Message", msg, "Balance", u == null ? 0 : u.balance);
    }

    private static String shortMsg(User u, Map<String, String> item) {
        return "Your balance (" + u.balance + " Ks) is not enough for " + item.get("title") + " (" + item.get("price") + " Ks). Please fill credit.";
    }

    private String codaPay(Map<String, String> p) {
        if (user(v(p, "username")) == null) return "{\"code\":401,\"iframeurl\":\"\"}";
        String query = Stream.of("username", "amount", "phonenumber", "channel")
                .map(k -> k + "=" + URLEncoder.encode(v(p, k), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
        return "{\"code\":200,\"iframeurl\":\"" + host + "/MMS/codapay-page?" + query + "\"}";
    }

    // ---- Data ----

    private List<Map<String, String>> all(String kind) {
        return catalogue.getOrDefault(kind, List.of());
    }

    private Stream<Map<String, String>> where(String kind, String key, String value) {
        return all(kind).stream().filter(r -> r.get(key).equalsIgnoreCase(value));
    }

    private Map<String, String> one(String kind, String id) {
        return where(kind, "id", id).findFirst().orElse(null);
    }

    /** Descending; shorter strings first compare lower, so whole numbers and ISO dates both sort right. */
    private static Comparator<Map<String, String>> desc(String key) {
        return Comparator.comparing((Map<String, String> r) -> r.get(key),
                Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder())).reversed();
    }

    private static boolean ofType(Map<String, String> a, String type) {
        return type.equalsIgnoreCase("single") ? isTrue(a, "single") : type.equalsIgnoreCase("free") ? isTrue(a, "free")
                : a.get("type").equalsIgnoreCase(type);
    }

    private static boolean isTrue(Map<String, String> r, String key) {
        return "true".equalsIgnoreCase(r.get(key));
    }

    private static boolean isFree(Map<String, String> s) {
        return isTrue(s, "saled") && isTrue(s, "approved") && isTrue(s, "present");
    }

    private static int price(Map<String, String> r) {
        return Integer.parseInt(r.get("price"));
    }

    User user(String name) {
        return name == null ? null : users.get(name.toLowerCase(Locale.ROOT));
    }

    private User byEmail(String email) {
        return users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
    }

    private boolean owns(User u, Map<String, String> s) {
        return u.songs.contains(s.get("id")) || u.smsSongs.contains(s.get("id")) || u.albums.contains(s.get("album"));
    }

    private String songLink(Map<String, String> s) {
        return host + "/files/song/" + s.get("id") + ".m4a";
    }

    private static String v(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    // ---- XML ----

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** <tag><k1>v1</k1><k2>v2</k2>...</tag> */
    private static String xml(String tag, Object... keysAndValues) {
        StringBuilder b = new StringBuilder("<").append(tag).append('>');
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.append('<').append(keysAndValues[i]).append('>').append(esc(String.valueOf(keysAndValues[i + 1])))
                    .append("</").append(keysAndValues[i]).append('>');
        }
        return b.append("</").append(tag).append('>').toString();
    }

    private static String list(String root, Stream<String> items) {
        return "<" + root + ">" + items.collect(Collectors.joining()) + "</" + root + ">";
    }

    private String albums(Stream<Map<String, String>> albums) {
        return list("ArrayOfAlbum", albums.map(this::albumXml));
    }

    private String songs(Stream<Map<String, String>> songs) {
        return list("ArrayOfSong", songs.map(this::songXml));
    }

    private String albumXml(Map<String, String> a) {
        String id = a.get("id"), cover = host + "/files/cover/" + id + ".png";
        return xml("Album", "AlbumID", id, "AlbumTitle", a.get("title"), "FestivalID", a.get("festival"),
                "ReleasedDate", a.get("released"), "PriceGroupID", "1", "AlbumCoverx170", cover, "AlbumCoverx100", cover,
                "FaceBook", "", "Type", a.get("type"), "SongsCount", where("song", "album", id).count(), "ArtistID", a.get("artist"),
                "IsSaled", a.get("saled"), "IsApproved", a.get("approved"), "ProducerID", "1", "IsPublished", "true",
                "isCopy", "false", "IsPresent", a.get("present"), "OtherShare", "0", "IsSingle", a.get("single"),
                "IsShown", "true", "NotForSale", "false", "MMSLyricsFile", "", "IsPending", "false", "MyanmarSong", "true",
                "IsVideoFile", "false", "VideoFileTitle", "", "VideoFileID", "0", "AlbumEngTitle", a.get("title"),
                "FestivalAlbum", !a.get("festival").equals("0"), "IAP", "false", "SongCode", "A" + id, "PriceKyat", a.get("price"));
    }

    private String songXml(Map<String, String> s) {
        return xml("Song", "SongID", s.get("id"), "SongTitle", s.get("title"), "EngSongTitle", s.get("title"),
                "FeaturingArtists", "", "MusicFile", s.get("id") + ".m4a", "DemoFile", host + "/files/demo/" + s.get("id") + ".mp3",
                "StudioID", "1", "BandID", "0", "AlbumID", s.get("album"), "Length", s.get("length"), "Engineer", "",
                "GenresID", s.get("genre"), "IsSaled", s.get("saled"), "IsApproved", s.get("approved"), "ProducerID", "1",
                "isCopy", "false", "IsPresent", s.get("present"), "IsSingle", one("album", s.get("album")).get("single"),
                "NotForSale", "false", "MMSLyricsFile", "", "IsPending", "false");
    }

    private String detailXml(Map<String, String> s) {
        Map<String, String> a = one("album", s.get("album")), artist = one("artist", a.get("artist"));
        return xml("SongCollection", "SongID", s.get("id"), "AlbumID", a.get("id"), "SongTitle", s.get("title"),
                "DemoFilePath", host + "/files/demo/" + s.get("id") + ".mp3", "AlbumTitle", a.get("title"),
                "ArtistEnglishName", artist.get("en"), "ComposerName", s.get("composer"),
                "AlbumCoverx170", host + "/files/cover/" + a.get("id") + ".png", "SongsCount", where("song", "album", a.get("id")).count(),
                "MusicPriceKyat", s.get("price"), "MusicPriceUS", String.format(Locale.ROOT, "%.2f", price(s) / 1000.0));
    }

    private String artistXml(Map<String, String> a) {
        return xml("Artist", "ArtistID", a.get("id"), "ArtistEnglishName", a.get("en"), "ArtistMyanmarName", a.get("mm"),
                "BirthDay", "", "Sex", a.get("sex"), "MaritalStatus", "", "NRC", "", "Awards", "", "Biography", "", "Address", "",
                "City", "Yangon", "State", "", "Country", "Myanmar", "HomePhone", "", "OfficePhone", "", "MobilePhone", "",
                "Email", "", "Website", "", "FaceBook", "", "BirthName", a.get("en"), "Famous", "true", "GroupID", "0",
                "Die", "false", "FanCode", "");
    }

    private String loginData(String root, String isSuccess, String message, User u) {
        return xml(root, "IsSuccess", isSuccess, "Message", message, "UserName", u == null ? "" : u.name,
                "Email", u == null ? "" : u.email, "PhoneNumber", u == null ? "" : u.phone, "Balance", u == null ? "" : u.balance);
    }
}
