// Stand-in for the sync server that utilities/network/FeedBabyServerBroker talks to
// (http://<host>/feedbabysync_v12/<endpoint>), written from that broker and from the app's backup
// exporters and importers (data/exports, data/imports). JDK only; it listens on 127.0.0.1 and the app
// reaches it through the JVM's http.proxyHost/http.proxyPort, so the request targets are absolute
// URLs with the code's own host names.
// Each account (passphrase + the baby's birth date) holds one data set and a version (epoch ms, new
// on every merge). /merge merges the uploaded backup zip into the set: rows match by their content
// without their id; new rows get ids in the account's id space, with the references between files
// remapped; a row this device was sent on its last merge but now leaves out is deleted, and one it
// still has that another device deleted is not brought back. The whole set goes back as a zip.
// Run: java stubs/syncserver/SyncServer.java [port]
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SyncServer {

    /** The app wants 30 MB free before it exports a backup; larger uploads are refused. */
    public static final int DEFAULT_MAX_UPLOAD_BYTES = 30 * 1024 * 1024;

    private static final String BASE = "/feedbabysync_v12/";
    private static final String IMAGE_PREFIX = "baby_images_image_";
    private static final List<String> REQUIRED_FILES = Arrays.asList(
            "feeds.csv", "excretions.csv", "sleeps.csv", "pauses.csv", "babies.csv", "baby_date_of_birth.csv");
    /** The baby itself: one row an account, replaced only by a device that changed it since its last merge. */
    private static final List<String> SINGLE_ROW_FILES = Arrays.asList("babies.csv", "baby_date_of_birth.csv");
    /** Merged before the files that refer to them. */
    private static final List<String> PARENT_FILES = Arrays.asList("babies.csv", "medicines.csv", "feeds.csv");
    /** file: the column holding another file's id, and that file. */
    private static final Map<String, Object[]> REFERENCES = new HashMap<String, Object[]>();
    /** file: the column the exporter computes (a duration up to now, a medicine's name), no part of a row's content. */
    private static final Map<String, Integer> DERIVED_COLUMNS = new HashMap<String, Integer>();

    static {
        REFERENCES.put("pauses.csv", new Object[] {3, "feeds.csv"});
        REFERENCES.put("pumpings.csv", new Object[] {6, "feeds.csv"});
        REFERENCES.put("medicine_records.csv", new Object[] {1, "medicines.csv"});
        REFERENCES.put("medication_records_notification_triggers.csv", new Object[] {2, "medicines.csv"});
        REFERENCES.put("medication_records_time_of_day_notification_triggers.csv", new Object[] {4, "medicines.csv"});
        REFERENCES.put("baby_images.csv", new Object[] {3, "babies.csv"});
        DERIVED_COLUMNS.put("feeds.csv", 7);
        DERIVED_COLUMNS.put("sleeps.csv", 4);
        DERIVED_COLUMNS.put("pumpings.csv", 9);
        DERIVED_COLUMNS.put("medicine_records.csv", 2);
    }

    private final HttpServer server;
    private final int maxUploadBytes;
    private final Map<String, Account> accounts = new HashMap<String, Account>();

    private static final class Account {
        long version;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, LinkedHashMap<Long, String[]>> tables = new LinkedHashMap<String, LinkedHashMap<Long, String[]>>();
        final Map<Long, byte[]> images = new HashMap<Long, byte[]>();
        final Map<String, Long> lastIds = new HashMap<String, Long>();
        /** sync_device_id: file: id: content of each row that device was sent on its last merge. */
        final Map<String, Map<String, Map<Long, String>>> sent = new HashMap<String, Map<String, Map<Long, String>>>();
        final Map<String, String> deviceTokens = new HashMap<String, String>();
    }

    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private SyncServer(int port, int maxUploadBytes) throws IOException {
        this.maxUploadBytes = maxUploadBytes;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Listens on 127.0.0.1 (port 0: any free port). */
    public static SyncServer start(int port, int maxUploadBytes) throws IOException {
        return new SyncServer(port, maxUploadBytes);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The push token a device of this account last gave, or null. */
    public synchronized String deviceToken(String passphrase, String dob, String syncDeviceId) {
        Account account = accounts.get(passphrase + "/" + dob);
        return account == null ? null : account.deviceTokens.get(syncDeviceId);
    }

    public static void main(String[] args) throws IOException {
        SyncServer syncServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, DEFAULT_MAX_UPLOAD_BYTES);
        System.out.println("Sync server on 127.0.0.1:" + syncServer.port());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String endpoint = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
            if ("ping".equals(endpoint)) {
                answer(exchange, 200, "success".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if ("backdoorregistration".equals(endpoint)) {
                throw new Refusal(403, "This registration key is not valid");
            } else if ("checkversion".equals(endpoint)) {
                Account account = accounts.get(accountKey(query));
                if (account == null || account.version == 0) {
                    throw new Refusal(404, "No data has been synchronized for this baby yet");
                }
                answer(exchange, 200, String.valueOf(account.version).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if ("registerDeviceToken".equals(endpoint)) {
                String device = required(query, "sync_device_id");
                account(query).deviceTokens.put(device, required(query, "deviceToken"));
                answer(exchange, 200, "success".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if ("merge".equals(endpoint) && "POST".equals(exchange.getRequestMethod())) {
                Account account = account(query);
                String device = required(query, "sync_device_id");
                if (query.get("deviceToken") != null) {
                    account.deviceTokens.put(device, query.get("deviceToken"));
                }
                byte[] upload = uploadedZip(exchange);
                boolean lastSyncFinished = !"NOT_FINISHED".equals(query.get("lastSyncFinishedStatus"));
                merge(account, device, lastSyncFinished, upload);
                answer(exchange, 200, zip(account), "application/zip");
            } else {
                throw new Refusal(404, "Unknown address " + path);
            }
        } catch (Refusal refusal) {
            answer(exchange, refusal.status, ("errorMessage," + refusal.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
        } catch (RuntimeException | IOException e) {
            answer(exchange, 500, "errorMessage,The sync server failed to handle the request".getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String required(Map<String, String> query, String name) throws Refusal {
        String value = query.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, "The request has no " + name);
        }
        return value;
    }

    private static String accountKey(Map<String, String> query) throws Refusal {
        return required(query, "passphrase") + "/" + required(query, "dob_year") + "-" + required(query, "dob_month") + "-" + required(query, "dob_day");
    }

    private Account account(Map<String, String> query) throws Refusal {
        String key = accountKey(query);
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account();
            accounts.put(key, account);
        }
        return account;
    }

    /** The newZip part of the multipart/form-data body. */
    private byte[] uploadedZip(HttpExchange exchange) throws IOException, Refusal {
        byte[] body = readAll(exchange.getRequestBody(), maxUploadBytes);
        if (body == null) {
            throw new Refusal(413, "The backup is larger than this server accepts");
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            throw new Refusal(400, "The backup was not sent as a form");
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(boundaryAt + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter has no line break before it
        int partStart = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (partStart >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            int partEnd = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (partEnd < 0) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"newZip\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, partEnd);
            }
            partStart = partEnd + 2;
        }
        throw new Refusal(400, "The request holds no backup");
    }

    private static int indexOf(byte[] data, byte[] wanted, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - wanted.length; i++) {
            for (int j = 0; j < wanted.length; j++) {
                if (data[i + j] != wanted[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Null when the stream holds more than limit bytes; the rest is read and dropped. */
    private static byte[] readAll(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        boolean tooLarge = false;
        int read;
        while ((read = in.read(buffer)) != -1) {
            tooLarge |= out.size() + read > limit;
            if (!tooLarge) {
                out.write(buffer, 0, read);
            }
        }
        return tooLarge ? null : out.toByteArray();
    }

    private void merge(Account account, String device, boolean lastSyncFinished, byte[] zip) throws IOException, Refusal {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        Map<String, List<String[]>> upload = new LinkedHashMap<String, List<String[]>>();
        Map<String, byte[]> images = new HashMap<String, byte[]>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            byte[] bytes = readAll(in, Integer.MAX_VALUE - 8);
            if (entry.getName().endsWith(".csv")) {
                String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\r?\n");
                List<String[]> rows = new ArrayList<String[]>();
                for (int i = 1; i < lines.length; i++) {
                    if (!lines[i].isEmpty()) {
                        rows.add(lines[i].split(",", -1));
                    }
                }
                headers.put(entry.getName(), lines[0]);
                upload.put(entry.getName(), rows);
            } else if (entry.getName().startsWith(IMAGE_PREFIX)) {
                images.put(entry.getName().substring(IMAGE_PREFIX.length()), bytes);
            }
        }
        if (!upload.keySet().containsAll(REQUIRED_FILES) || upload.get("babies.csv").isEmpty()) {
            throw new Refusal(400, "The upload is not a backup of a baby");
        }

        Map<String, Map<Long, String>> sentBefore = lastSyncFinished ? account.sent.get(device) : null;
        if (sentBefore == null) {
            sentBefore = Collections.emptyMap();
        }
        List<String> files = new ArrayList<String>(upload.keySet());
        files.sort((a, b) -> Integer.compare(parentRank(a), parentRank(b)));
        // file: the device's id: the account's id
        Map<String, Map<String, Long>> idMaps = new HashMap<String, Map<String, Long>>();
        for (String file : files) {
            account.headers.put(file, headers.get(file));
            LinkedHashMap<Long, String[]> table = account.tables.computeIfAbsent(file, name -> new LinkedHashMap<Long, String[]>());
            Map<Long, String> sentRows = sentBefore.getOrDefault(file, Collections.<Long, String>emptyMap());
            Map<String, Long> ids = new HashMap<String, Long>();
            idMaps.put(file, ids);

            Map<String, Deque<Long>> unmatched = new HashMap<String, Deque<Long>>();
            for (Map.Entry<Long, String[]> row : table.entrySet()) {
                unmatched.computeIfAbsent(content(file, row.getValue(), imageOf(account, file, row.getKey())), c -> new ArrayDeque<Long>()).add(row.getKey());
            }
            Map<String, Deque<Long>> deletedElsewhere = new HashMap<String, Deque<Long>>();
            for (Map.Entry<Long, String> row : sentRows.entrySet()) {
                if (!table.containsKey(row.getKey())) {
                    deletedElsewhere.computeIfAbsent(row.getValue(), c -> new ArrayDeque<Long>()).add(row.getKey());
                }
            }

            Set<Long> kept = new HashSet<Long>();
            for (String[] uploaded : upload.get(file)) {
                String[] row = remap(file, uploaded, idMaps);
                byte[] image = "baby_images.csv".equals(file) ? images.get(uploaded[0]) : null;
                if ("baby_images.csv".equals(file) && image == null) {
                    continue;
                }
                String content = content(file, row, image);
                Long id;
                if (SINGLE_ROW_FILES.contains(file)) {
                    id = table.isEmpty() ? null : table.keySet().iterator().next();
                    boolean changedOnThisDevice = !sentRows.isEmpty() && !sentRows.containsValue(content);
                    if (id == null || changedOnThisDevice) {
                        id = id == null ? nextId(account, file) : id;
                        table.put(id, withId(row, id));
                    }
                    ids.put(uploaded[0], id);
                    kept.add(id);
                    break;
                }
                id = poll(unmatched, content);
                if (id == null) {
                    Long deleted = poll(deletedElsewhere, content);
                    if (deleted != null) {
                        // the device still has a row another device deleted: its dependants follow it out
                        ids.put(uploaded[0], deleted);
                        continue;
                    }
                    id = nextId(account, file);
                    table.put(id, withId(row, id));
                    if (image != null) {
                        account.images.put(id, image);
                    }
                }
                ids.put(uploaded[0], id);
                kept.add(id);
            }
            for (Long sentId : sentRows.keySet()) {
                if (!kept.contains(sentId) && table.remove(sentId) != null && "baby_images.csv".equals(file)) {
                    account.images.remove(sentId);
                }
            }
        }

        Map<String, Map<Long, String>> sentNow = new HashMap<String, Map<Long, String>>();
        for (Map.Entry<String, LinkedHashMap<Long, String[]>> table : account.tables.entrySet()) {
            Map<Long, String> contents = new HashMap<Long, String>();
            for (Map.Entry<Long, String[]> row : table.getValue().entrySet()) {
                contents.put(row.getKey(), content(table.getKey(), row.getValue(), imageOf(account, table.getKey(), row.getKey())));
            }
            sentNow.put(table.getKey(), contents);
        }
        account.sent.put(device, sentNow);
        account.version = Math.max(System.currentTimeMillis(), account.version + 1);
    }

    private static int parentRank(String file) {
        int rank = PARENT_FILES.indexOf(file);
        return rank < 0 ? PARENT_FILES.size() : rank;
    }

    /** The row with its reference, if any, turned into the account's id ("" when the device sent no such row). */
    private static String[] remap(String file, String[] row, Map<String, Map<String, Long>> idMaps) {
        Object[] reference = REFERENCES.get(file);
        if (reference == null || row.length <= (Integer) reference[0] || row[(Integer) reference[0]].trim().isEmpty()) {
            return row;
        }
        String[] remapped = row.clone();
        Map<String, Long> ids = idMaps.getOrDefault((String) reference[1], Collections.<String, Long>emptyMap());
        Long id = ids.get(row[(Integer) reference[0]]);
        remapped[(Integer) reference[0]] = id == null ? "" : String.valueOf(id);
        return remapped;
    }

    /** Every column but the id and the computed one, and an image's digest. */
    private static String content(String file, String[] row, byte[] image) {
        Integer derived = DERIVED_COLUMNS.get(file);
        StringBuilder content = new StringBuilder();
        for (int i = 1; i < row.length; i++) {
            if (derived == null || i != derived) {
                content.append(row[i]).append(',');
            }
        }
        if (image != null) {
            try {
                content.append(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(image)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return content.toString();
    }

    private static byte[] imageOf(Account account, String file, Long id) {
        return "baby_images.csv".equals(file) ? account.images.get(id) : null;
    }

    private static Long poll(Map<String, Deque<Long>> byContent, String content) {
        Deque<Long> ids = byContent.get(content);
        return ids == null ? null : ids.poll();
    }

    private static String[] withId(String[] row, long id) {
        String[] copy = row.clone();
        copy[0] = String.valueOf(id);
        return copy;
    }

    private static long nextId(Account account, String file) {
        long id = account.lastIds.getOrDefault(file, 0L) + 1;
        account.lastIds.put(file, id);
        return id;
    }

    private static byte[] zip(Account account) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (Map.Entry<String, LinkedHashMap<Long, String[]>> table : account.tables.entrySet()) {
            StringBuilder csv = new StringBuilder(account.headers.get(table.getKey())).append("\r\n");
            for (String[] row : table.getValue().values()) {
                csv.append(String.join(",", row)).append("\r\n");
            }
            out.putNextEntry(new ZipEntry(table.getKey()));
            out.write(csv.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        for (Map.Entry<Long, byte[]> image : account.images.entrySet()) {
            out.putNextEntry(new ZipEntry(IMAGE_PREFIX + image.getKey()));
            out.write(image.getValue());
            out.closeEntry();
        }
        out.close();
        return bytes.toByteArray();
    }
}
