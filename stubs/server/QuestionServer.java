/*
 * Stand-in for the app's server, which can't be had here: a small plain-http server on this
 * machine's loopback address that answers the app's requests from its own data file,
 * stubs/server/data.json, computing each answer from the request. Dates in the data file are
 * minutes before the server started. GET /questions pages a list; GET /signin is a plain sign-in
 * stand-in that answers with the data file's signInUid user.
 */
package server;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each connection on one daemon thread that start opens and stop closes and joins: serve
 * reads the request line, skips the headers and routes the path, turning any parse or lookup
 * failure into a 400 and an unknown path into a 404. For /questions, the matching rows are sorted
 * newest or most saved first, with the higher id breaking ties. The start and stop cursors, with
 * their skip-id lists, cut that range. The page keeps PAGE_SIZE rows from the cursor's side, and
 * hasMore tells whether more matched. addUpdates is added only when unexposeQuestions is true.
 */
public class QuestionServer {
    public static final int PAGE_SIZE = 5;
    private static final int LIVE = 0;
    private static final int ARCHIVED = 1;
    private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();

    private final JSONObject data;
    private final DateTime startedAt = DateTime.now().withMillisOfSecond(0);
    private ServerSocket socket;
    private Thread thread;

    public QuestionServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Serves one request at a time on the loopback address, on a thread of its own.
     */
    public void start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    serve(client);
                } catch (IOException e) {
                    // closed, or a request that broke off
                }
            }
        }, "QuestionServer");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Returns once the serving thread has ended, so the port is free for the next start.
     */
    public void stop() {
        try {
            socket.close();
            thread.join();
        } catch (IOException | InterruptedException e) {
            // already closed, or interrupted while waiting for the thread
        }
    }

    /**
     * Plain http only: a TLS handshake (its first byte is 22) is refused by closing the connection.
     */
    private void serve(Socket client) throws IOException {
        BufferedInputStream in = new BufferedInputStream(client.getInputStream());
        in.mark(1);
        if (in.read() == 22) {
            return;
        }
        in.reset();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
        String[] requestLine = String.valueOf(reader.readLine()).split(" ");
        for (String header = reader.readLine(); header != null && !header.isEmpty(); header = reader.readLine()) {
            // headers are not needed
        }
        URI uri = URI.create(requestLine.length > 1 ? requestLine[1] : "/");
        int status = 200;
        String body;
        try {
            if (uri.getPath().equals("/questions")) {
                body = questions(query(uri.getRawQuery())).toString();
            } else if (uri.getPath().equals("/signin")) {
                body = new JSONObject().put("user", user(data.getInt("signInUid"))).toString();
            } else {
                status = 404;
                body = "{}";
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json"
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /**
     * One page of the list, type, category, keywords and sort asked for, past the cursor given.
     */
    private JSONObject questions(Map<String, String> query) throws JSONException {
        int listType = Integer.parseInt(query.get("listType"));
        int cid = Integer.parseInt(query.get("cid"));
        int sort = Integer.parseInt(query.get("sort"));
        String keywords = query.get("keywords");
        String[] words = keywords == null ? new String[0] : keywords.toLowerCase().split(" ");
        Integer days = sort == 1 ? Integer.valueOf(7) : sort == 2 ? Integer.valueOf(30) : null;
        JSONArray all = data.getJSONArray("questions");
        List<JSONObject> list = new ArrayList<>();
        int totalLive = 0;
        int totalArchived = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject question = all.getJSONObject(i);
            if (question.has("unexposedMinutesAgo")) {
                continue;
            }
            int type = question.getInt("list_type");
            totalLive += type == LIVE ? 1 : 0;
            totalArchived += type == ARCHIVED ? 1 : 0;
            if (type == listType && (cid == -1 || question.getInt("cid") == cid) && matches(question, words)
                    && (days == null || date(question, "refreshedMinutesAgo").isAfter(startedAt.minusDays(days)))) {
                list.add(question);
            }
        }
        // newest first, or most saved first; the cursor keys order the same way
        list.sort((a, b) -> {
            int order = compare(key(b, sort), key(a, sort));
            return order != 0 ? order : Integer.compare(b.optInt("id"), a.optInt("id"));
        });
        List<JSONObject> page = new ArrayList<>();
        long[] stop = cursor(query, "stop", sort);
        long[] start = cursor(query, "start", sort);
        List<String> stopSkip = ids(query.get("stopSkipIds"));
        List<String> startSkip = ids(query.get("startSkipIds"));
        for (JSONObject question : list) {
            long[] key = key(question, sort);
            String id = String.valueOf(question.getInt("id"));
            boolean olderThanStop = stop == null || compare(key, stop) < 0 || (compare(key, stop) == 0 && !stopSkip.contains(id));
            boolean newerThanStart = start == null || compare(key, start) > 0 || (compare(key, start) == 0 && !startSkip.contains(id));
            if (olderThanStop && newerThanStart) {
                page.add(question);
            }
        }
        boolean hasMore = page.size() > PAGE_SIZE;
        // paging to newer questions takes those next to the cursor
        page = start != null ? page.subList(Math.max(0, page.size() - PAGE_SIZE), page.size())
                : page.subList(0, Math.min(PAGE_SIZE, page.size()));
        JSONArray questions = new JSONArray();
        for (JSONObject question : page) {
            questions.put(questionJson(question));
        }
        JSONObject response = new JSONObject().put("questions", questions).put("hasMore", hasMore)
                .put("total_live_questions", totalLive).put("total_archived_questions", totalArchived);
        if ("true".equals(query.get("unexposeQuestions"))) {
            addUpdates(response, Integer.parseInt(query.get("uid")), FORMAT.parseDateTime(query.get("lastRequestDate")));
        }
        return response;
    }

    /**
     * The saved ids, the ids unexposed or archived since the last request, and the notifications of
     * the user.
     */
    private void addUpdates(JSONObject response, int uid, DateTime since) throws JSONException {
        JSONArray saved = new JSONArray();
        JSONArray allSaved = data.getJSONArray("saved");
        for (int i = 0; i < allSaved.length(); i++) {
            JSONObject entry = allSaved.getJSONObject(i);
            if (entry.getInt("uid") == uid && date(entry, "minutesAgo").isAfter(since)) {
                saved.put(new JSONObject().put("qid", entry.getInt("qid")).put("updated_at", FORMAT.print(date(entry, "minutesAgo"))));
            }
        }
        List<String> unexposed = new ArrayList<>();
        List<String> archived = new ArrayList<>();
        JSONArray all = data.getJSONArray("questions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject question = all.getJSONObject(i);
            if (question.has("unexposedMinutesAgo") && date(question, "unexposedMinutesAgo").isAfter(since)) {
                unexposed.add(String.valueOf(question.getInt("id")));
            }
            if (question.has("archivedMinutesAgo") && date(question, "archivedMinutesAgo").isAfter(since)) {
                archived.add(String.valueOf(question.getInt("id")));
            }
        }
        JSONArray notifications = new JSONArray();
        JSONArray allNotifications = data.getJSONArray("notifications");
        for (int i = 0; i < allNotifications.length(); i++) {
            if (allNotifications.getJSONObject(i).getInt("uid") == uid) {
                notifications.put(questionJson(allNotifications.getJSONObject(i)).put("is_notification", true));
            }
        }
        response.put("updatedSavedQuestionIds", saved).put("notifications", notifications)
                .put("updatedQuestionIds", new JSONObject().put("unexposedIds", String.join(",", unexposed))
                        .put("archivedIds", String.join(",", archived))
                        .put("lastRequestDate", FORMAT.print(DateTime.now())));
    }

    private JSONObject questionJson(JSONObject question) throws JSONException {
        JSONObject json = new JSONObject().put("id", question.getInt("id"))
                .put("title", question.getString("title")).put("detail", question.getString("detail"))
                .put("list_type", question.optInt("list_type", LIVE))
                .put("total_saved", question.optInt("total_saved"))
                .put("previously_answered", question.optBoolean("previously_answered"))
                .put("unread", question.optBoolean("unread"))
                .put("updated_at", FORMAT.print(date(question, "updatedMinutesAgo")))
                .put("refreshed_at", FORMAT.print(date(question, "refreshedMinutesAgo")));
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getInt("cid") == question.getInt("cid")) {
                json.put("category", categories.getJSONObject(i));
            }
        }
        if (question.has("locked_by")) {
            json.put("locked_by", user(question.getInt("locked_by")));
        }
        return json;
    }

    private JSONObject user(int uid) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("uid") == uid) {
                return users.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("No user " + uid);
    }

    /**
     * Every keyword in the title, or every keyword in the detail.
     */
    private static boolean matches(JSONObject question, String[] words) throws JSONException {
        String title = question.getString("title").toLowerCase();
        String detail = question.getString("detail").toLowerCase();
        boolean inTitle = true;
        boolean inDetail = true;
        for (String word : words) {
            inTitle &= title.contains(word);
            inDetail &= detail.contains(word);
        }
        return inTitle || inDetail;
    }

    /**
     * RECENT orders by the update date; the saved sorts by total_saved, then the refresh date.
     */
    private long[] key(JSONObject question, int sort) {
        if (sort == 0) {
            return new long[]{date(question, "updatedMinutesAgo").getMillis()};
        }
        return new long[]{question.optInt("total_saved"), date(question, "refreshedMinutesAgo").getMillis()};
    }

    private static long[] cursor(Map<String, String> query, String name, int sort) {
        String date = query.get(name + "AtDate");
        if (date == null) {
            return null;
        }
        long millis = FORMAT.parseDateTime(date).getMillis();
        return sort == 0 ? new long[]{millis} : new long[]{Long.parseLong(query.get(name + "Limit")), millis};
    }

    private static int compare(long[] a, long[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return Long.compare(a[i], b[i]);
            }
        }
        return 0;
    }

    private DateTime date(JSONObject json, String minutesAgoKey) {
        return startedAt.minusMinutes(json.optInt(minutesAgoKey));
    }

    private static List<String> ids(String text) {
        return text == null ? new ArrayList<>() : Arrays.asList(text.split(","));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
