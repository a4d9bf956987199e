/*
 * Every request, whatever its path, goes to handle. It merges the query and URL-encoded body
 * parameters into one map, with body values replacing query values of the same name, and takes the
 * session user from the JSESSIONID cookie. Routing runs while holding the class lock, the same
 * lock every public static method takes, so tests and request threads see one consistent state.
 * Sessions and download tokens are random base-36 strings: only the net-space login makes a
 * session, and only link makes a token. Any RuntimeException thrown while parsing or routing
 * becomes a 500 reply carrying the exception text.
 */
package com.talletia.ucs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the servers the app reaches over HTTP, which can't be had here: the account web
 * (/SmartTV/: accounts, SMS codes, phone binding, phone-book matching, friend recommendations, usage
 * statistics, feedback), the net-space file server (/ispace/: login, upload, shares, file links,
 * downloads) and the update server (/services/update-version/ and its packages under /files/). One
 * JDK HttpServer on 127.0.0.1, at the port that src/main/assets/softda.ini gives the app; the state
 * lives in memory, and the start and the tests read or seed it through the static methods.
 */
public final class WebServer
{
    /** An account of the account web; the IMS stand-in shares these (password, nickname, friends). */
    public static final class Account
    {
        public final String id;
        public String password, name, tvId, mobile = "";

        Account(String id, String password)
        {
            this.id = id;
            this.password = password;
        }
    }

    private static final class StoredFile
    {
        final String owner;
        final byte[] data;
        final Map<String, Long> grants = new HashMap<>(); // grantee -> expiry (ms)

        StoredFile(String owner, byte[] data)
        {
            this.owner = owner;
            this.data = data;
        }
    }

    private static final String MOBILE = "1\\d{10}";
    private static final Properties SETTINGS = new Properties();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>(), books = new HashMap<>();
    private static final List<String[]> outbox = new ArrayList<>(), feedback = new ArrayList<>(), replies = new ArrayList<>();
    private static final Map<String, Map<String, Long>> stats = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>(), tokens = new HashMap<>();
    private static final Map<String, StoredFile> files = new LinkedHashMap<>();
    private static final Map<String, String[]> catalogue = new HashMap<>(); // type -> version, describe, action, package
    private static final Map<String, byte[]> packages = new HashMap<>();
    private static HttpServer server;

    static
    {
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("user.dir"), "src/main/assets/softda.ini")))
        {
            SETTINGS.load(in);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private WebServer()
    {
    }

    /** Starts the one server of this JVM (idempotent) and returns its port. */
    public static synchronized int start()
    {
        if (server == null)
        {
            try
            {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", WebServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "web-stand-in");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(server::start); // a daemon parent makes the dispatcher a daemon
            starter.setDaemon(true);
            starter.start();
            try
            {
                starter.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        return port();
    }

    public static int port()
    {
        return Integer.parseInt(SETTINGS.getProperty("AccountWebPort"));
    }

    /** Texts "sent" by SMS, oldest first: {mobile, text}. */
    public static synchronized List<String[]> outbox()
    {
        return new ArrayList<>(outbox);
    }

    public static synchronized String lastSms(String mobile)
    {
        String text = null;
        for (String[] sms : outbox)
        {
            text = sms[0].equals(mobile) ? sms[1] : text;
        }
        return text;
    }

    /** The account web's answers, oldest first: {action (e.g. "addrList_searchRegUsers"), ReturnCode}. */
    public static synchronized List<String[]> replies()
    {
        return new ArrayList<>(replies);
    }

    /** Stored feedback, oldest first: {user, text}. */
    public static synchronized List<String[]> feedback()
    {
        return new ArrayList<>(feedback);
    }

    /** Usage counters added up for one user (bare id or sip address). */
    public static synchronized Map<String, Long> stats(String user)
    {
        return new TreeMap<>(stats.getOrDefault(bare(user), new TreeMap<>()));
    }

    public static synchronized Account account(String id)
    {
        return accounts.get(bare(id));
    }

    /** Finds or creates the account and sets its password; set name, mobile on the result. */
    public static synchronized Account addAccount(String id, String password)
    {
        Account a = accounts.computeIfAbsent(bare(id), k -> new Account(k, password));
        a.password = password;
        return a;
    }

    /** Makes a and b friends, or no longer friends, in the friend graph. */
    public static synchronized void setFriends(String a, String b, boolean friend)
    {
        if (friend)
        {
            friends.computeIfAbsent(bare(a), k -> new LinkedHashSet<>()).add(bare(b));
            friends.computeIfAbsent(bare(b), k -> new LinkedHashSet<>()).add(bare(a));
        }
        else
        {
            friends.getOrDefault(bare(a), new LinkedHashSet<>()).remove(bare(b));
            friends.getOrDefault(bare(b), new LinkedHashSet<>()).remove(bare(a));
        }
    }

    /** Puts the latest release of a terminal type in the catalogue, with its package. */
    public static synchronized void release(String terminalType, String version, String describe, boolean forced, byte[] pkg)
    {
        String name = terminalType + "-" + version + ".apk";
        packages.put(name, pkg);
        catalogue.put(terminalType, new String[] {version, describe, forced ? "3" : "2", name});
    }

    /** Stores a file in owner's net space, as an upload does, and returns its file id. */
    public static synchronized String putFile(String owner, byte[] data)
    {
        String id = "F" + (files.size() + 1) + token().substring(0, 6);
        files.put(id, new StoredFile(bare(owner), data));
        return id;
    }

    /** Grants grantee the download of a stored file for the given days. */
    public static synchronized void share(String fileId, String grantee, int days)
    {
        files.get(fileId).grants.put(bare(grantee), System.currentTimeMillis() + days * 86400000L);
    }

    /** A download link for a stored file that needs no session: its capability token rides in the URL. */
    public static synchronized String link(String fileId)
    {
        String token = token();
        tokens.put(token, fileId);
        return "http://127.0.0.1:" + port() + "/ispace/fileMC_download.action?fileid=" + fileId + "&token=" + token;
    }

    public static synchronized byte[] file(String fileId)
    {
        StoredFile f = files.get(fileId);
        return f == null ? null : f.data;
    }

    private static void handle(HttpExchange ex) throws IOException
    {
        try (ex)
        {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            // With no Cookie header, String.valueOf gives "null", which never matches, so the
            // request runs with a null user.
            Matcher m = Pattern.compile("JSESSIONID=([^;]*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            try
            {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new HashMap<>());
                if (!type.startsWith("multipart/"))
                {
                    form(new String(body, ISO_8859_1), p);
                }
                synchronized (WebServer.class)
                {
                    route(ex, ex.getRequestURI().getPath(), p, body, type, m.find() ? sessions.get(m.group(1)) : null);
                }
            }
            catch (RuntimeException e)
            {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            }
        }
    }

    private static void route(HttpExchange ex, String path, Map<String, String> p, byte[] body, String type, String user) throws IOException
    {
        String mobile = p.getOrDefault("UserMobile", "");
        switch (path)
        {
            case "/SmartTV/pcuser_CreateUser.action":
            {
                String tv = p.getOrDefault("TVId", "");
                Account a = null;
                for (Account each : accounts.values())
                {
                    a = tv.equals(each.tvId) ? each : a;
                }
                boolean found = a != null;
                if (tv.isEmpty())
                {
                    json(ex, "ReturnCode", "402"); // no device id: the app shows its failure text
                    break;
                }
                if (!found)
                {
                    String id = String.valueOf(10000001 + accounts.size());
                    while (accounts.containsKey(id))
                    {
                        id = String.valueOf(Long.parseLong(id) + 1);
                    }
                    String pw = p.containsKey("Password") ? unshift(b64(p.get("Password"))) : token().substring(0, 8);
                    a = addAccount(id, pw);
                    a.tvId = tv;
                }
                json(ex, "ReturnCode", found ? "400" : "200", "UserLogin", sip(a.id), "password", a.password);
                break;
            }
            case "/SmartTV/apply_SendAuthCode.action":
            {
                boolean register = "1".equals(p.get("OperFlag"));
                Account owner = byMobile(mobile);
                String rc = !mobile.matches(MOBILE) ? "400" : register && owner != null ? "401" : !register && owner == null ? "402" : "200";
                sms(rc, mobile, p);
                json(ex, "ReturnCode", rc);
                break;
            }
            case "/SmartTV/bindNumber_BindMobileAuthCode.action":
            case "/SmartTV/bindNumber_BindMobile.action":
            {
                Account a = accounts.get(bare(p.get("UserLogin"))), owner = byMobile(mobile);
                boolean code = path.contains("AuthCode"), unbind = !code && "0".equals(p.get("OperFlag"));
                String rc = !mobile.matches(MOBILE) ? "400" : a == null ? "401"
                        : unbind ? (mobile.equals(a.mobile) ? "200" : "403")
                        : owner != null && owner != a ? "402" : !a.mobile.isEmpty() && !mobile.equals(a.mobile) ? "403" : "200";
                if (code)
                {
                    sms(rc, mobile, p);
                }
                else if ("200".equals(rc))
                {
                    a.mobile = unbind ? "" : mobile;
                }
                json(ex, "ReturnCode", rc);
                break;
            }
            case "/SmartTV/addrList_uploadRegUsers.action":
            case "/SmartTV/addrList_searchRegUsers.action":
            {
                Set<String> book = books.computeIfAbsent(p.getOrDefault("UserLogin", ""), k -> new LinkedHashSet<>());
                book.addAll(Arrays.asList(p.getOrDefault("Mobiles", "").split(";")));
                book.remove("");
                StringBuilder result = new StringBuilder();
                for (String each : book)
                {
                    Account a = byMobile(each);
                    result.append(each).append(':').append(a == null ? "-1" : a.id).append(';');
                }
                String etag = etag(result);
                if (etag.equals(p.get("Etag")))
                {
                    json(ex, "ReturnCode", "304", "Etag", etag);
                }
                else
                {
                    json(ex, "ReturnCode", "200", "Etag", etag, "QueryResult", result);
                }
                break;
            }
            case "/SmartTV/friendMap_query.action":
            {
                String me = bare(p.get("UserLogin"));
                Set<String> mine = friends.getOrDefault(me, new LinkedHashSet<>());
                Map<String, Integer> mutual = new TreeMap<>();
                for (String f : mine)
                {
                    for (String g : friends.get(f))
                    {
                        if (!g.equals(me) && !mine.contains(g))
                        {
                            mutual.merge(g, 1, Integer::sum);
                        }
                    }
                }
                StringBuilder result = new StringBuilder();
                mutual.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> {
                    Account a = accounts.get(e.getKey());
                    result.append(result.length() == 0 ? "[" : ",").append("{\"login\":").append(quote(sip(e.getKey())))
                            .append(",\"name\":").append(quote(a == null || a.name == null ? e.getKey() : a.name))
                            .append(",\"count\":").append(e.getValue()).append('}');
                });
                result.append(result.length() == 0 ? "[]" : "]");
                String etag = etag(result);
                json(ex, "ReturnCode", etag.equals(p.get("Etag")) ? "304" : "200", "Etag", etag, "QueryResult", result);
                break;
            }
            case "/SmartTV/statistic_ActionStatistic.action":
            {
                Map<String, Long> counts = new HashMap<>();
                for (String each : p.getOrDefault("StaContent", "").split(","))
                {
                    String[] kv = each.split(":");
                    if (kv.length != 2 || !kv[1].matches("\\d{1,18}"))
                    {
                        counts = null;
                        break;
                    }
                    counts.merge(kv[0], Long.valueOf(kv[1]), Long::sum);
                }
                if (counts != null)
                {
                    Map<String, Long> total = stats.computeIfAbsent(bare(p.get("UserLogin")), k -> new TreeMap<>());
                    counts.forEach((k, v) -> total.merge(k, v, Long::sum));
                }
                json(ex, "ReturnCode", counts == null ? "400" : "200");
                break;
            }
            case "/SmartTV/feedback_add.action":
            {
                String text = p.getOrDefault("Content", "");
                if (!text.trim().isEmpty())
                {
                    feedback.add(new String[] {bare(p.get("UserLogin")), text});
                }
                json(ex, "ReturnCode", text.trim().isEmpty() ? "400" : "200");
                break;
            }
            case "/ispace/login_mcLogin.action":
            {
                Account a = accounts.get(bare(b64(p.getOrDefault("userinfoBean.username", ""))));
                if (a == null || !a.password.equals(unshift(b64(p.getOrDefault("userinfoBean.password", "")))))
                {
                    xml(ex, "result", "1", "reason", "用户名或密码错误");
                    break;
                }
                String session = token();
                sessions.put(session, a.id);
                xml(ex, "result", "0", "rootid", "R" + a.id, "jsessionid", session);
                break;
            }
            case "/ispace/transfersMC_mcUploadFile.action":
            {
                Map<String, byte[]> parts = multipart(type, body);
                byte[] data = parts.get("Filedata"), folder = parts.get("uploadfileId");
                if (user == null)
                {
                    xml(ex, "result", "1", "reason", "未登录网络空间");
                }
                else if (data == null || folder == null || !("R" + user).equals(new String(folder, UTF_8)))
                {
                    xml(ex, "result", "2", "reason", "上传参数错误");
                }
                else
                {
                    xml(ex, "result", "0", "fileid", putFile(user, data));
                }
                break;
            }
            case "/ispace/share_setShareMoreFilesExt.action":
            {
                StoredFile f = files.get(p.get("fileId"));
                if (f == null || !f.owner.equals(user))
                {
                    xml(ex, "result", "1", "reason", "无权共享该文件");
                    break;
                }
                for (String grantee : p.getOrDefault("rightRoles", "").split(","))
                {
                    if (!grantee.isEmpty())
                    {
                        share(p.get("fileId"), grantee, Integer.parseInt(p.getOrDefault("validaty", "31")));
                    }
                }
                xml(ex, "result", "0");
                break;
            }
            case "/ispace/fileMC_MCGetFileById.action":
            {
                StoredFile f = files.get(p.get("fileid"));
                if (f == null || !f.owner.equals(user))
                {
                    xml(ex, "result", "1", "reason", "文件不存在");
                    break;
                }
                xml(ex, "result", "0", "fileLink", link(p.get("fileid")));
                break;
            }
            case "/ispace/transfers_downloadShareFile.action":
            {
                StoredFile f = files.get(p.get("downloadFileId"));
                String who = bare(p.get("downloadUserName"));
                long now = System.currentTimeMillis();
                boolean shared = f != null && f.grants.values().stream().anyMatch(t -> t > now);
                if (f == null || !f.owner.equals(user) && !(shared && (who.equals(f.owner) || f.grants.getOrDefault(who, 0L) > now)))
                {
                    send(ex, f == null ? 404 : 403, "text/plain", new byte[0]);
                    break;
                }
                bytes(ex, f.data);
                break;
            }
            case "/ispace/fileMC_download.action":
            {
                String id = p.get("fileid");
                if (id == null || !id.equals(tokens.get(p.get("token"))))
                {
                    send(ex, 403, "text/plain", new byte[0]);
                    break;
                }
                bytes(ex, files.get(id).data);
                break;
            }
            case "/services/update-version/global/update":
            {
                String request = p.containsKey("") ? p.get("") : new String(body, UTF_8);
                String[] r = catalogue.get(tag(request, "terminaltype"));
                if (r == null)
                {
                    send(ex, 404, "text/plain", new byte[0]);
                    break;
                }
                String reply = "<update-version><action>" + (newer(r[0], tag(request, "current")) ? r[2] : "0") + "</action><current>" + r[0]
                        + "</current><updatefile-size>" + packages.get(r[3]).length + "</updatefile-size><download-url>http://127.0.0.1:" + port()
                        + "/files/" + r[3] + "</download-url><version-describe>" + r[1] + "</version-describe></update-version>";
                send(ex, 200, "application/update-version+xml;charset=UTF-8", reply.getBytes(UTF_8));
                break;
            }
            default:
            {
                byte[] pkg = path.startsWith("/files/") ? packages.get(path.substring(7)) : null;
                if (pkg == null)
                {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                else
                {
                    bytes(ex, pkg);
                }
            }
        }
    }

    private static Account byMobile(String mobile)
    {
        for (Account a : accounts.values())
        {
            if (a.mobile.equals(mobile))
            {
                return a;
            }
        }
        return null;
    }

    private static void sms(String rc, String mobile, Map<String, String> p)
    {
        if ("200".equals(rc))
        {
            outbox.add(new String[] {mobile, unshift(p.getOrDefault("SMContent", ""))});
        }
    }

    /** Inverse of the app's CryptoUtil.shiftChars. */
    private static String unshift(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
        {
            sb.append((char) (c >= 49 && c <= 127 ? c - 9 : c >= 41 && c <= 48 ? c + 78 : c));
        }
        return sb.toString();
    }

    private static String b64(String s)
    {
        return new String(Base64.getMimeDecoder().decode(s), UTF_8);
    }

    private static String bare(String user)
    {
        return user == null ? "" : user.replaceFirst("^sip:", "").replaceFirst("@.*$", "");
    }

    private static String sip(String id)
    {
        return "sip:" + id + "@" + SETTINGS.getProperty("IMSDomain");
    }

    private static String token()
    {
        return new java.math.BigInteger(80, RANDOM).toString(36);
    }

    private static String etag(CharSequence s)
    {
        return Integer.toHexString(s.toString().hashCode());
    }

    private static String tag(String xml, String name)
    {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** Whether dotted version a is later than b, comparing numeric parts as numbers. */
    private static boolean newer(String a, String b)
    {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            String u = i < x.length ? x[i] : "0", v = i < y.length ? y[i] : "0";
            // For example, "1.10" against "1.9" compares 10 with 9 as numbers and counts as newer.
            // A part with letters or more than nine digits falls back to string order.
            int c = u.matches("\\d{1,9}") && v.matches("\\d{1,9}") ? Integer.parseInt(u) - Integer.parseInt(v) : u.compareTo(v);
            if (c != 0)
            {
                return c > 0;
            }
        }
        return false;
    }

    private static Map<String, String> form(String s, Map<String, String> into)
    {
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&"))
        {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return into;
    }

    private static Map<String, byte[]> multipart(String type, byte[] body)
    {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"))))
        {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head)
            {
                String content = part.substring(head + 4);
                parts.put(name.group(1), (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1));
            }
        }
        return parts;
    }

    private static String quote(Object value)
    {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray())
        {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static void json(HttpExchange ex, Object... kv) throws IOException
    {
        synchronized (WebServer.class)
        {
            replies.add(new String[] {ex.getRequestURI().getPath().replaceFirst(".*/(.*)\\.action$", "$1"), String.valueOf(kv[1])});
        }
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2)
        {
            sb.append(i > 0 ? "," : "").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
        }
        send(ex, 200, "application/json;charset=UTF-8", sb.append('}').toString().getBytes(UTF_8));
    }

    /** Flat XML, no whitespace between elements and raw '&', as the app's parseXmlToJson needs. */
    private static void xml(HttpExchange ex, String... kv) throws IOException
    {
        StringBuilder sb = new StringBuilder("<r>");
        for (int i = 0; i < kv.length; i += 2)
        {
            sb.append('<').append(kv[i]).append('>').append(kv[i + 1]).append("</").append(kv[i]).append('>');
        }
        send(ex, 200, "text/xml;charset=UTF-8", sb.append("</r>").toString().getBytes(UTF_8));
    }

    /** Serves bytes whole, or the asked part of them with 206 when a Range header asks. */
    private static void bytes(HttpExchange ex, byte[] data) throws IOException
    {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (!m.matches())
        {
            send(ex, 200, "application/octet-stream", data);
            return;
        }
        // For example, with 10 bytes, "bytes=4-" gives from 4 and to 9, so a 206 reply with six
        // bytes. "bytes=12-" gives from 12, which is past to 9, so a 416 reply.
        long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
        if (from > to)
        {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, "application/octet-stream", Arrays.copyOfRange(data, (int) from, (int) to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer that no body follows, so empty replies go out with no
        // content, and the zero-byte write then adds nothing.
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
