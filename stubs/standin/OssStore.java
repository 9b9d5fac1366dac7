/*
 * Stand-in OSS object store (not part of the app): where the cloud storage keeps its files, as
 * the served OSS SDK calls it (com.velravik.oss tasks: put, head, ranged get, resumable multipart
 * upload), over HTTPS on localhost port 8085 (the app always builds https URLs, and the SDK takes
 * no IP address there). A host name that is not the OSS's own is a bucket's own domain to the
 * SDK, so the request path is the object key: this store holds the one bucket of the demo plan.
 * Objects are files in a folder (standin.oss.dir, fresh each run). A small socket server: the
 * SDK reads response headers by their exact names (Content-Type, ETag), which the JDK's HTTP
 * server would rewrite. The TLS key and certificate
 * come from the keystore that the build makes (standin.tls.keystore, see build/standin-tls.sh),
 * which the test JVM trusts through javax.net.ssl.trustStore. A request must be signed with an
 * OSS key that the cloud service stand-in handed out and that has not expired.
 */
package standin;

import okhttp3.internal.tls.OkHostnameVerifier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each accepted TLS connection carries exactly one request. serve parses the request line, the
 * headers and a fixed-length or chunked body. handle checks the key through signed, then routes by
 * method and query to a plain write, a ranged read, a delete or the multipart steps. Multipart
 * parts wait under .uploads/<uploadId> until completion joins them in the order the completion
 * body lists.
 */
public final class OssStore {

    static final int PORT = 8085;
    private static final String PASSWORD = "standin";

    /** key id -> {key secret, security token, expiry in ms} */
    private static final Map<String, String[]> KEYS = new ConcurrentHashMap<>();
    private static File root;
    private static boolean started;

    private OssStore() {
    }

    /** Where the cloud service sends the app: host and port of the store. */
    static String host() {
        return "localhost:" + PORT;
    }

    /** A key that the cloud service handed out. */
    static void grant(String keyId, String keySecret, String securityToken, long expiresMillis) {
        KEYS.put(keyId, new String[]{keySecret, securityToken, String.valueOf(expiresMillis)});
    }

    /** An object of the data file, put in before the app runs. */
    static synchronized void seed(String key, String content) {
        try {
            File file = new File(folder(), key);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File folder() throws IOException {
        if (root == null) {
            root = new File(System.getProperty("standin.oss.dir", "target/standin-oss"));
            if (root.exists()) {
                Files.walk(root.toPath()).sorted((a, b) -> b.compareTo(a)).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
            root.mkdirs();
        }
        return root;
    }

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        folder();
        ServerSocket server = tls().getServerSocketFactory().createServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        ExecutorService connections = Executors.newCachedThreadPool();
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    connections.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }, "oss-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        // The host JVM's default hostname verifier refuses every name that its own connections
        // did not check first; Android's (which the OSS SDK asks for) checks the certificate's names.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /** The stand-ins' TLS key and certificate, from the keystore that the build makes. */
    static SSLContext tls() throws Exception {
        String keystore = System.getProperty("standin.tls.keystore");
        if (keystore == null) {
            throw new IllegalStateException("standin.tls.keystore is not set (the build makes it: build/standin-tls.sh)");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        return tls;
    }

    /** One request and its answer, on a connection that is then closed. */
    private static final class Exchange {
        String method;
        String path;
        Map<String, String> query;
        /** request headers, by lower-case name */
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        /** response headers, by their exact names */
        final Map<String, String> reply = new LinkedHashMap<>();
        OutputStream out;

        void send(int status, String type, byte[] content) throws IOException {
            send(status, type, content, content.length);
        }

        void send(int status, String type, byte[] content, long length) throws IOException {
            if (type != null) {
                reply.put("Content-Type", type);
            }
            reply.put("Content-Length", String.valueOf(length));
            reply.put("Date", rfc1123(System.currentTimeMillis()));
            reply.put("Connection", "close");
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : " Error").append("\r\n");
            for (Map.Entry<String, String> header : reply.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(content);
            out.flush();
        }
    }

    private static void serve(Socket socket) {
        try (Socket connection = socket) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            Exchange exchange = new Exchange();
            exchange.out = new BufferedOutputStream(connection.getOutputStream());
            String[] request = line(in).split(" ");
            exchange.method = request[0];
            String target = request[1];
            exchange.path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            exchange.query = query(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
            for (String header; !(header = line(in)).isEmpty(); ) {
                int colon = header.indexOf(':');
                exchange.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
            if (exchange.headers.containsKey("content-length")) {
                exchange.body = new byte[Integer.parseInt(exchange.headers.get("content-length"))];
                new java.io.DataInputStream(in).readFully(exchange.body);
            } else if ("chunked".equalsIgnoreCase(exchange.headers.get("transfer-encoding"))) {
                java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
                for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                    byte[] chunk = new byte[size];
                    new java.io.DataInputStream(in).readFully(chunk);
                    body.write(chunk);
                }
                exchange.body = body.toByteArray();
            }
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                error(exchange, 500, "InternalError", String.valueOf(e));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away: nothing to answer
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new java.io.EOFException();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void handle(Exchange exchange) throws IOException {
        if (!signed(exchange.headers)) {
            error(exchange, 403, "AccessDenied", "The request is not signed with a key of the cloud service.");
            return;
        }
        String path = exchange.path;
        Map<String, String> query = exchange.query;
        String method = exchange.method;
        File object = new File(folder(), java.net.URLDecoder.decode(path.substring(1), "UTF-8"));
        if (!object.getCanonicalPath().startsWith(folder().getCanonicalPath() + File.separator)) {
            error(exchange, 400, "InvalidObjectName", path);
            return;
        }
        String key = path.substring(1);
        if ("POST".equals(method) && query.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            new File(folder(), ".uploads/" + uploadId).mkdirs();
            xml(exchange, 200, "<InitiateMultipartUploadResult><Bucket></Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if (query.containsKey("uploadId")) {
            multipart(exchange, method, query, key, object);
        } else if ("PUT".equals(method)) {
            object.getParentFile().mkdirs();
            Files.write(object.toPath(), exchange.body);
            exchange.reply.put("ETag", etag(object));
            exchange.send(200, null, new byte[0]);
        } else if (!object.isFile()) {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
        } else if ("HEAD".equals(method)) {
            describe(exchange.reply, object);
            exchange.send(200, "application/octet-stream", new byte[0], object.length());
        } else if ("GET".equals(method)) {
            get(exchange, object);
        } else if ("DELETE".equals(method)) {
            Files.delete(object.toPath());
            exchange.send(204, null, new byte[0]);
        } else {
            error(exchange, 405, "MethodNotAllowed", method);
        }
    }

    /** "OSS keyId:signature" with the key's security token, before the key expires. */
    private static boolean signed(Map<String, String> headers) {
        String authorization = headers.get("authorization");
        if (authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")) {
            return false;
        }
        // Only the key id, the security token and the expiry are checked here. The signature after
        // the colon is never verified, unlike OSS, which recomputes it from the key secret and
        // refuses a mismatch.
        String[] key = KEYS.get(authorization.substring(4, authorization.lastIndexOf(':')));
        return key != null && key[1].equals(headers.get("x-oss-security-token"))
                && System.currentTimeMillis() < Long.parseLong(key[2]);
    }

    private static void get(Exchange exchange, File object) throws IOException {
        long length = object.length();
        long from = 0;
        long to = length - 1;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(exchange.headers.get("range")));
        // A suffix range such as bytes=-100 has an empty first group, so the whole object comes
        // back with 200 here, whereas a ranged GET on OSS returns just the last bytes of the
        // object.
        boolean ranged = range.matches() && !range.group(1).isEmpty();
        if (ranged) {
            from = Long.parseLong(range.group(1));
            to = range.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(range.group(2)));
            if (from >= length || from > to) {
                exchange.reply.put("Content-Range", "bytes */" + length);
                error(exchange, 416, "InvalidRange", "The requested range cannot be satisfied.");
                return;
            }
            exchange.reply.put("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] content = new byte[(int) (to - from + 1)];
        try (RandomAccessFile file = new RandomAccessFile(object, "r")) {
            file.seek(from);
            file.readFully(content);
        }
        describe(exchange.reply, object);
        exchange.send(ranged ? 206 : 200, "application/octet-stream", content);
    }

    private static void multipart(Exchange exchange, String method, Map<String, String> query, String key,
                                  File object) throws IOException {
        File upload = new File(folder(), ".uploads/" + query.get("uploadId"));
        if (!upload.isDirectory()) {
            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
        } else if ("PUT".equals(method)) {
            File part = new File(upload, String.valueOf(Integer.parseInt(query.get("partNumber"))));
            Files.write(part.toPath(), exchange.body);
            exchange.reply.put("ETag", etag(part));
            exchange.send(200, null, new byte[0]);
        } else if ("GET".equals(method)) {
            StringBuilder parts = new StringBuilder();
            File[] files = upload.listFiles();
            java.util.Arrays.sort(files, (a, b) -> Integer.parseInt(a.getName()) - Integer.parseInt(b.getName()));
            for (File part : files) {
                parts.append("<Part><PartNumber>").append(part.getName()).append("</PartNumber><LastModified>")
                        .append(iso(part.lastModified())).append("</LastModified><ETag>").append(etag(part))
                        .append("</ETag><Size>").append(part.length()).append("</Size></Part>");
            }
            // Every part is listed at once, with IsTruncated false and an empty Bucket, whatever
            // max-parts or part-number-marker the query carries, whereas OSS pages the list.
            xml(exchange, 200, "<ListPartsResult><Bucket></Bucket><Key>" + key + "</Key><UploadId>"
                    + upload.getName() + "</UploadId><IsTruncated>false</IsTruncated>" + parts + "</ListPartsResult>");
        } else if ("POST".equals(method)) {
            // Parts are joined by number alone and the ETags listed in the completion body are
            // ignored, unlike OSS, which refuses a part whose ETag does not match. The finished
            // object's ETag is also the MD5 of its whole content, not the multipart form that OSS
            // gives.
            Matcher numbers = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(exchange.body, StandardCharsets.UTF_8));
            File joined = new File(upload, "joined");
            try (OutputStream out = new java.io.FileOutputStream(joined)) {
                while (numbers.find()) {
                    File part = new File(upload, numbers.group(1));
                    if (!part.isFile()) {
                        out.close();
                        error(exchange, 400, "InvalidPart", "Part " + numbers.group(1) + " was not uploaded.");
                        return;
                    }
                    Files.copy(part.toPath(), out);
                }
            }
            object.getParentFile().mkdirs();
            Files.move(joined.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
            remove(upload);
            xml(exchange, 200, "<CompleteMultipartUploadResult><Location>https://" + host() + "/" + key
                    + "</Location><Bucket></Bucket><Key>" + key + "</Key><ETag>" + etag(object)
                    + "</ETag></CompleteMultipartUploadResult>");
        } else if ("DELETE".equals(method)) {
            remove(upload);
            exchange.send(204, null, new byte[0]);
        } else {
            error(exchange, 405, "MethodNotAllowed", method);
        }
    }

    private static void remove(File folder) {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                query.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : pair.substring(equals + 1));
            }
        }
        return query;
    }

    private static void describe(Map<String, String> headers, File object) throws IOException {
        headers.put("ETag", etag(object));
        headers.put("Last-Modified", rfc1123(object.lastModified()));
    }

    private static String etag(File file) throws IOException {
        return "\"" + JsonCommands.md5Hex(Files.readAllBytes(file.toPath())).toUpperCase(Locale.ROOT) + "\"";
    }

    private static String rfc1123(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static void xml(Exchange exchange, int status, String content) throws IOException {
        exchange.send(status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + content).getBytes(StandardCharsets.UTF_8));
    }

    private static void error(Exchange exchange, int status, String code, String message) throws IOException {
        String requestId = UUID.randomUUID().toString();
        exchange.reply.put("x-oss-request-id", requestId);
        xml(exchange, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + requestId + "</RequestId><HostId>" + host() + "</HostId></Error>");
    }
}
