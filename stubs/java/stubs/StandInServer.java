package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (HTTPRequest's root, https://server.example/), a server that
 * can't be had: HTTPS on 127.0.0.1:443, answering from stubs/data/backend.json: user-id, the
 * server time, api/account/login and api/PasswordAuthen; echo gives back the JSON it gets, upload
 * keeps the files of a multipart form in stubs.work/uploads, files/NAME sends stubs/data/files/NAME.
 * It also stands in for the receipt cloud (*.starcloudservices.com), another server that can't be
 * had, answering from stubs/data/cloud.json. The hosts file
 * stubs/hosts sends the names the code uses here; the self-signed certificate, made when the server
 * starts, goes to stubs.work/keystore.jks and is trusted through javax.net.ssl.trustStore
 * (stubs.work/truststore.jks).
 */
public class StandInServer implements HttpHandler {
    static final String PASSWORD = "changeit";

    private final File data;
    private final JSONObject registered = new JSONObject();

    StandInServer(File data) {
        this.data = data;
    }

    static void start(File stubs, File work) throws Exception {
        File keyStore = new File(work, "keystore.jks");
        makeCertificate(new File(stubs, "hosts"), keyStore, new File(work, "truststore.jks"));
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", new StandInServer(new File(stubs, "data")));
        server.start();
    }

    /**
     * A new key pair and self-signed certificate for every host of the hosts file, and a trust
     * store that holds the certificate.
     */
    private static void makeCertificate(File hosts, File keyStore, File trustStore) throws Exception {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hosts.toPath())) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && !words[0].startsWith("#")) {
                names.add("dns:" + words[1]);
            }
        }
        keyStore.getParentFile().mkdirs();
        keyStore.delete();
        trustStore.delete();
        File certificate = new File(keyStore.getParentFile(), "standin.cer");
        keytool("-genkeypair", "-keystore", keyStore.getPath(), "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in server",
                "-ext", "SAN=" + String.join(",", names));
        keytool("-exportcert", "-keystore", keyStore.getPath(), "-alias", "standin", "-file", certificate.getPath());
        keytool("-importcert", "-noprompt", "-keystore", trustStore.getPath(), "-alias", "standin", "-file", certificate.getPath());
    }

    private static void keytool(String... arguments) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String argument : arguments) {
            command.add(argument);
        }
        command.add("-storepass");
        command.add(PASSWORD);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(read(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // a GET may announce a chunked body that never comes
            byte[] body = exchange.getRequestMethod().equals("GET") ? new byte[0] : read(exchange.getRequestBody());
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
            if (host.endsWith("starcloudservices.com")) {
                cloud(exchange, path, body);
                return;
            }
            JSONObject backend = load("backend.json");
            if (path.equals("/user-id")) {
                String userId = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("userId");
                JSONObject restaurants = backend.getJSONObject("restaurants");
                if (restaurants.has(userId)) {
                    reply(exchange, 200, success(new JSONObject().put("rest_id", restaurants.getString(userId))));
                } else {
                    reply(exchange, 200, failure("Unknown user", "USER_NOT_FOUND"));
                }
            } else if (path.equals("/global/time/current-utc")) {
                reply(exchange, 200, success(new JSONObject().put("utcTimestamp", System.currentTimeMillis())));
            } else if (path.equals("/api/account/login")) {
                JSONObject login = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject account = backend.getJSONObject("accounts").optJSONObject(login.optString("Username"));
                if (account != null && account.getString("password").equals(login.optString("Password"))) {
                    reply(exchange, 200, success(new JSONObject().put("Token", account.getString("Token"))
                            .put("UserDocPro", account.getJSONObject("UserDocPro"))));
                } else {
                    reply(exchange, 200, failure("Wrong user name or password", "LOGIN_REFUSED"));
                }
            } else if (path.equals("/api/PasswordAuthen")) {
                reply(exchange, 200, document(backend, new JSONObject(new String(body, StandardCharsets.UTF_8))));
            } else if (path.equals("/echo")) {
                reply(exchange, 200, success(new JSONObject(new String(body, StandardCharsets.UTF_8))));
            } else if (path.equals("/upload")) {
                reply(exchange, 200, success(upload(exchange.getRequestHeaders().getFirst("Content-Type"), body)));
            } else if (path.startsWith("/files/") && new File(data, path.substring(1)).isFile()) {
                byte[] file = Files.readAllBytes(new File(data, path.substring(1)).toPath());
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
            } else {
                reply(exchange, 404, failure("Not found", "NOT_FOUND"));
            }
        } catch (Exception e) {
            reply(exchange, 500, failure(String.valueOf(e), "SERVER_ERROR"));
        }
    }

    /**
     * The receipt cloud: sign-in, device registration and connection from stubs/data/cloud.json
     * (devices registered here are added to it for the run), and the uploads, kept in
     * stubs.work/cloud.
     */
    private void cloud(HttpExchange exchange, String path, byte[] body) throws Exception {
        JSONObject cloud = load("cloud.json");
        JSONObject devices = cloud.getJSONObject("devices");
        for (Iterator<String> ids = registered.keys(); ids.hasNext(); ) {
            String id = ids.next();
            devices.put(id, registered.getJSONObject(id));
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject retailer = null;
        for (Iterator<String> names = cloud.getJSONObject("retailers").keys(); names.hasNext(); ) {
            JSONObject candidate = cloud.getJSONObject("retailers").getJSONObject(names.next());
            if (candidate.getString("key").equals(query.get("key")) && candidate.getString("session").equals(query.get("session"))) {
                retailer = candidate;
            }
        }
        if (path.equals("/api/login")) {
            JSONObject account = cloud.getJSONObject("retailers").optJSONObject(String.valueOf(query.get("user_name")));
            if (account == null || !account.getString("password").equals(query.get("password"))) {
                reply(exchange, 200, new JSONObject().put("error", "invalid user name or password").toString());
            } else {
                reply(exchange, 200, new JSONObject().put("result", new JSONObject().put("session", account.getString("session"))
                        .put("name", account.getString("name")).put("key", account.getString("key"))
                        .put("retailer_id", account.getString("retailer_id"))).toString());
            }
        } else if (path.equals("/devices") && retailer != null) {
            String id = "D" + (100 + registered.length());
            registered.put(id, new JSONObject().put("key", retailer.getString("key")).put("name", "Device " + id)
                    .put("session", "device-session-" + id));
            reply(exchange, 200, device(retailer, id, registered.getJSONObject(id)));
        } else if (path.equals("/devices/connect") && retailer != null && devices.has(String.valueOf(query.get("device_id")))
                && devices.getJSONObject(query.get("device_id")).getString("key").equals(retailer.getString("key"))) {
            reply(exchange, 200, device(retailer, query.get("device_id"), devices.getJSONObject(query.get("device_id"))));
        } else if (path.equals("/device/status") || path.equals("/device/bitmap") || path.equals("/emulator/data")) {
            File uploads = new File(System.getProperty("stubs.work", "target/stubs"), "cloud");
            uploads.mkdirs();
            Files.write(new File(uploads, path.substring(path.lastIndexOf('/') + 1) + "-" + System.nanoTime() + ".json").toPath(), body);
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 401, new JSONObject().put("error", "refused").toString());
        }
    }

    private static String device(JSONObject retailer, String id, JSONObject device) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("session", device.getString("session"))
                .put("retailer_id", retailer.getString("retailer_id")).put("name", device.getString("name"))
                .put("key", retailer.getString("key")).put("device_id", id)).toString();
    }

    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String item : rawQuery.split("&")) {
                String[] pair = item.split("=", 2);
                query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return query;
    }

    /**
     * A document of the data file, for a token of a listed account and the document's password.
     */
    private static String document(JSONObject backend, JSONObject request) throws Exception {
        boolean token = false;
        JSONObject accounts = backend.getJSONObject("accounts");
        for (Iterator<String> names = accounts.keys(); names.hasNext(); ) {
            token |= accounts.getJSONObject(names.next()).getString("Token").equals(request.optString("Token"));
        }
        JSONObject document = backend.getJSONObject("documents").optJSONObject(request.optString("IDDoc"));
        if (!token || document == null) {
            return failure("Unknown document", "NOT_FOUND");
        }
        if (!document.optString("password").equals(request.optString("AccessSafePassword"))) {
            return failure("Wrong document password", "PASSWORD_REFUSED");
        }
        return success(new JSONObject().put("Doc", document.getJSONObject("Doc")));
    }

    /**
     * Reads a multipart form: text fields are given back, files are kept in the uploads folder
     * and their sizes given back.
     */
    private JSONObject upload(String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject();
        JSONObject files = new JSONObject();
        File uploads = new File(System.getProperty("stubs.work", "target/stubs"), "uploads");
        uploads.mkdirs();
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Files.write(new File(uploads, fileName).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                files.put(fileName, content.length());
            }
        }
        return new JSONObject().put("fields", fields).put("files", files);
    }

    private static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private JSONObject load(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The backend's reply shape: success, data and messageList.
     */
    private static String success(JSONObject data) throws Exception {
        return new JSONObject().put("success", true).put("data", data).put("messageList", new JSONArray()).toString();
    }

    private static String failure(String text, String code) {
        try {
            JSONArray messages = new JSONArray().put(new JSONObject().put("text", text).put("code", code));
            return new JSONObject().put("success", false).put("data", new JSONObject()).put("messageList", messages).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
