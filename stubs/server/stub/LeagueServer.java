// Stand-in for the league's web services (UsersInfo.asmx and Push.asmx), which can't be had here.
// It answers over TLS on 127.0.0.1:443 for every host the app names (stubs/server/hosts), from the
// data file it is started with and the state that the calls change while it runs.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welvano.kbo.api.APICall;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LeagueServer {
    private static HttpsServer server;
    private static Properties data;
    /** What the calls change, by the user's se. */
    public static final Map<String, Map<String, Boolean>> setups = new HashMap<>();
    public static final Map<String, Set<String>> pushes = new HashMap<>();
    public static final Map<String, String> teams = new HashMap<>();
    public static final Map<String, Set<String>> devices = new HashMap<>();

    /** The data file named by -Dstub.data. */
    public static Properties data() throws Exception {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("stub.data")), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    /** Serves the given data, with every user's state cleared; starts the server the first time. */
    public static synchronized void start(Properties newData) throws Exception {
        data = newData;
        setups.clear();
        pushes.clear();
        teams.clear();
        devices.clear();
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/ws/", LeagueServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        JSONObject reply;
        try {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), query);
        } catch (Exception e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : (reply.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized JSONObject answer(String method, Map<String, String> query) throws Exception {
        JSONObject reply = new JSONObject().put("code", "100");
        JSONArray list = new JSONArray();
        if (method.equals("CheckLogin")) {
            String[] account = account(query.get("userId"));
            if (account != null && account[0].equals(APICall.getInstance().AES_Decode(query.getOrDefault("pass", "")))) {
                return new JSONObject().put("result_cd", "100").put("result_msg", "")
                        .put("u_id", query.get("userId")).put("u_se", account[1]);
            }
            return new JSONObject().put("result_cd", "200").put("result_msg", "아이디 또는 비밀번호가 일치하지 않습니다.");
        } else if (method.equals("GetAppUpdateCheck")) {
            if (older(query.getOrDefault("verIf", ""), data.getProperty("version"))) {
                list.put(new JSONObject().put("notice_sc", data.getProperty("notice.sc"))
                        .put("notice_me", data.getProperty("notice.me")).put("url_lk", data.getProperty("notice.url")));
            }
            return reply.put("list", list);
        } else if (method.equals("GetTeamList")) {
            for (String[] team : entries("team.")) {
                list.put(team(team));
            }
            return reply.put("list", list);
        }
        String se = query.getOrDefault("uSe", "");
        if (!knownSe(se)) {
            return new JSONObject().put("code", "300").put("msg", "등록되지 않은 사용자입니다.");
        }
        switch (method) {
            case "GetUserSetup":
                for (Map.Entry<String, Boolean> setup : setups.getOrDefault(se, new HashMap<>()).entrySet()) {
                    list.put(new JSONObject().put("setup_sc", setup.getKey()).put("setup_ck", setup.getValue().toString()));
                }
                return reply.put("list", list);
            case "SetUserSetup":
                setups.computeIfAbsent(se, k -> new HashMap<>()).put(query.get("setupSc"), "1".equals(query.get("setupCk")));
                return reply;
            case "GetUserPush":
                for (String push : pushes.getOrDefault(se, new LinkedHashSet<>())) {
                    list.put(new JSONObject().put("push_sc", push));
                }
                return reply.put("list", list);
            case "InsertUserPush":
                pushes.computeIfAbsent(se, k -> new LinkedHashSet<>()).add(query.get("pushSc"));
                return reply;
            case "DeleteUserPush":
                pushes.computeIfAbsent(se, k -> new LinkedHashSet<>()).remove(query.get("pushSc"));
                return reply;
            case "GetUserTeam":
                for (String[] team : entries("team.")) {
                    if (team[0].equals(teams.get(se))) {
                        return team(team).put("code", "100");
                    }
                }
                return reply.put("t_id", "").put("t_first_nm", "").put("t_last_nm", "");
            case "SetUserTeam":
                teams.put(se, query.get("teamCd"));
                return reply;
            case "SetUserDevice":
                devices.computeIfAbsent(se, k -> new LinkedHashSet<>()).add(query.get("deviceId"));
                return reply;
            case "DeleteUserDevice":
                devices.remove(se);
                return reply;
            default:
                return null;
        }
    }

    private static String[] account(String id) {
        String value = data.getProperty("user." + id);
        return value == null ? null : value.split(",");
    }

    private static boolean knownSe(String se) {
        for (String[] user : entries("user.")) {
            if (user[1].equals(se)) {
                return true;
            }
        }
        return false;
    }

    /** The comma-separated values of the data's keys with this prefix, in the keys' order. */
    private static List<String[]> entries(String prefix) {
        List<String[]> entries = new ArrayList<>();
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                entries.add(data.getProperty(key).split(","));
            }
        }
        return entries;
    }

    private static JSONObject team(String[] team) throws Exception {
        return new JSONObject().put("t_id", team[0]).put("t_first_nm", team[1]).put("t_last_nm", team[2]);
    }

    /** Whether version a is older than version b, comparing the dotted numbers in turn. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }
}
