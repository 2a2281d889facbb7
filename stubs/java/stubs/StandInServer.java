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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (HTTPRequest's root, https://server.example/), a server that
 * can't be had: HTTPS on 127.0.0.1:443, answering from stubs/data/backend.json. The hosts file
 * stubs/hosts sends the names the code uses here; the self-signed certificate, made when the server
 * starts, goes to stubs.work/keystore.jks and is trusted through javax.net.ssl.trustStore
 * (stubs.work/truststore.jks).
 */
public class StandInServer implements HttpHandler {
    static final String PASSWORD = "changeit";

    private final File data;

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
            byte[] body = read(exchange.getRequestBody());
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
            } else {
                reply(exchange, 404, failure("Not found", "NOT_FOUND"));
            }
        } catch (Exception e) {
            reply(exchange, 500, failure(String.valueOf(e), "SERVER_ERROR"));
        }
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
