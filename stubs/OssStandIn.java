/*
 * Stand-in for Aliyun OSS and Qiniu's upload service, which can't be reached from here: not the real
 * services, only what the service and its tests call of them. What is uploaded is kept in memory.
 * - Aliyun OSS: plain HTTP on 127.0.0.1:9000, path style: PUT /{bucket}/{key} stores the body and answers
 *   its MD5 as the ETag; GET /{bucket}/{key} serves it back, or 404.
 * - Qiniu: HTTPS on 127.0.0.1:443 with the keystore of stubs/start.sh: a multipart form (token, key, file)
 *   is stored under the bucket named by the scope of the token's policy, and served by the GET above.
 * Run: java stubs/OssStandIn.java <keystore.p12> <password> (stubs/start.sh does it).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OssStandIn {

    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer oss = HttpServer.create(new InetSocketAddress("127.0.0.1", 9000), 0);
        oss.createContext("/", OssStandIn::object);
        oss.start();

        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer qiniu = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        qiniu.setHttpsConfigurator(new HttpsConfigurator(ssl));
        qiniu.createContext("/", OssStandIn::formUpload);
        qiniu.start();
        System.out.println("stand-in: aliyun oss on 127.0.0.1:9000, qiniu upload on 127.0.0.1:443");
    }

    /** Aliyun OSS: PUT stores an object, GET serves it. */
    private static void object(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        switch (ex.getRequestMethod()) {
            case "PUT": {
                byte[] body = ex.getRequestBody().readAllBytes();
                OBJECTS.put(path, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                ex.sendResponseHeaders(200, -1);
                break;
            }
            case "GET": {
                byte[] body = OBJECTS.get(path);
                if (body == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.sendResponseHeaders(200, body.length);
                    ex.getResponseBody().write(body);
                }
                break;
            }
            default:
                ex.sendResponseHeaders(405, -1);
        }
        ex.close();
    }

    /** Qiniu form upload: token, key and file as multipart/form-data. */
    private static void formUpload(HttpExchange ex) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
        boundary.find();
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split("\r\n--" + Pattern.quote(boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(part);
            if (headersEnd >= 0 && m.find() && m.start() < headersEnd) {
                fields.put(m.group(1), part.substring(headersEnd + 4));
            }
        }
        // An upload token is accessKey:sign:policy, the policy being URL-safe Base64 of JSON with a scope
        // of bucket or bucket:key.
        String policy = new String(Base64.getUrlDecoder().decode(fields.get("token").split(":")[2]), StandardCharsets.UTF_8);
        Matcher scope = Pattern.compile("\"scope\"\\s*:\\s*\"([^\":]*)").matcher(policy);
        scope.find();
        String key = new String(fields.get("key").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        byte[] file = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        OBJECTS.put("/" + scope.group(1) + "/" + key, file);
        byte[] answer = ("{\"key\":\"" + key + "\",\"hash\":\"" + md5(file) + "\"}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, answer.length);
        ex.getResponseBody().write(answer);
        ex.close();
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
