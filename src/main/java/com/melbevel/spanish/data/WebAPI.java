/*
 * Builds GET requests from list parameters and paging cursors, runs them one at a time on a
 * background thread, and posts the parsed JSON to the main looper. downloadQuestions encodes the
 * query, appendCursor adds each cursor, get makes the network round trip, and read drains the
 * body. MySettings supplies the uid and the protocol, and DB supplies the date formatter and the
 * last-request date.
 */
package com.melbevel.spanish.data;

import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melbevel.spanish.R;
import com.melbevel.spanish.data.types.QuestionListType;
import com.melbevel.spanish.data.types.QuestionType;
import com.melbevel.spanish.data.types.SortByType;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server's requests. Each runs off the main thread and answers on it. The server's address is
 * the string resource server_address; the scheme is MySettings.preferredProtocol.
 */
public class WebAPI {

    /**
     * Called on the main thread. succeeded is true only for status 200 with a parsed body.
     * statusCode is 0 when no attempt got a response.
     */
    public interface JSONCompletionHandler {
        void handle(boolean succeeded, JSONObject response, int statusCode);
    }

    private final MySettings mSettings;
    private final DB mDb;
    private final String mServerAddress;
    /**
     * A single thread runs requests in submission order, so they never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WebAPI(ContextWrapper context, MySettings settings, DB db) {
        mSettings = settings;
        mDb = db;
        mServerAddress = context.getString(R.string.server_address);
    }

    /**
     * One page of a question list. The stop cursor pages to older questions, the start cursor to
     * newer ones; each carries the ids already stored at its date and, for the saved sorts, a
     * total-saved bound. unexposeQuestions also asks for the totals, saved ids, updated ids since
     * the last request and notifications. A cid of -1 means every category.
     */
    public void downloadQuestions(ContextWrapper context, QuestionListType listType, QuestionType questionType,
                                  int cid, SortByType sortByType, String[] keywords,
                                  DateTime stopAtDate, Integer[] stopAtDateSkipIds, Integer stopAtDateLimit,
                                  DateTime startAtDate, Integer[] startAtDateSkipIds, Integer startAtDateLimit,
                                  boolean unexposeQuestions, JSONCompletionHandler handler) {
        // The path is relative, and get prefixes the protocol, the address and a slash. For
        // example, uid 5, LIVE_QUESTIONS, UNKNOWN, cid -1 and RECENT give
        // questions?uid=5&listType=0&questionType=0&cid=-1&sort=0.
        Uri.Builder builder = new Uri.Builder().path("questions")
                .appendQueryParameter("uid", String.valueOf(mSettings.getCurrentUid()))
                .appendQueryParameter("listType", String.valueOf(listType.value))
                .appendQueryParameter("questionType", String.valueOf(questionType.value))
                .appendQueryParameter("cid", String.valueOf(cid))
                .appendQueryParameter("sort", String.valueOf(sortByType.value));
        if (keywords != null) {
            // Words are joined with single spaces. Uri.Builder percent-encodes them, so "hola
            // mundo" is sent as hola%20mundo.
            builder.appendQueryParameter("keywords", String.join(" ", keywords));
        }
        appendCursor(builder, "stop", stopAtDate, stopAtDateSkipIds, stopAtDateLimit);
        appendCursor(builder, "start", startAtDate, startAtDateSkipIds, startAtDateLimit);
        if (unexposeQuestions) {
            // The last-request date comes from MiscShared and is sent only together with
            // unexposeQuestions.
            builder.appendQueryParameter("unexposeQuestions", "true")
                    .appendQueryParameter("lastRequestDate",
                            mDb.serverDateFormatter.print(mDb.miscShared.updatedQuestionIdsLastRequestDate()));
        }
        get(builder.build().toString(), handler);
    }

    /**
     * Signs in through the server, which answers {"user": {...}}.
     */
    public void signIn(SocialHandlingCompletionHandler handler) {
        get("signin", (succeeded, response, statusCode) -> handler.handle(succeeded,
                statusCode == HttpURLConnection.HTTP_UNAUTHORIZED, succeeded ? null : "Sign-in failed", response));
    }

    /**
     * Each parameter name is prefixed with the cursor's name. A null date adds nothing, so skip
     * ids and a limit without a date are dropped. For example, "stop", ids [4,9] and limit 12 give
     * stopAtDate, stopSkipIds=4,9 and stopLimit=12. An empty id array adds no SkipIds parameter.
     */
    private void appendCursor(Uri.Builder builder, String name, DateTime date, Integer[] skipIds, Integer limit) {
        if (date == null) {
            return;
        }
        builder.appendQueryParameter(name + "AtDate", mDb.serverDateFormatter.print(date));
        if (skipIds != null && skipIds.length > 0) {
            StringBuilder ids = new StringBuilder();
            for (Integer id : skipIds) {
                // No comma goes before the first id.
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
            builder.appendQueryParameter(name + "SkipIds", ids.toString());
        }
        if (limit != null) {
            builder.appendQueryParameter(name + "Limit", String.valueOf(limit));
        }
    }

    /**
     * A request that can't reach the server switches the protocol and is tried once more.
     */
    private void get(String pathAndQuery, JSONCompletionHandler handler) {
        // The whole request runs on the executor, because HttpURLConnection blocks.
        mExecutor.execute(() -> {
            int statusCode = 0;
            JSONObject response = null;
            // Makes at most two attempts, and stops as soon as any status arrives, error codes
            // included. Only failures before a response lead to a retry. For example, if the first
            // attempt throws IOException before a status arrives, the protocol is switched and the
            // second attempt uses the other one.
            for (int attempt = 0; attempt < 2 && statusCode == 0; attempt++) {
                try {
                    // The URL is rebuilt on each attempt so that the retry picks up the switched
                    // protocol.
                    URL url = new URL(mSettings.preferredProtocol + "://" + mServerAddress + "/" + pathAndQuery);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        statusCode = connection.getResponseCode();
                        // Codes of 400 and above read the error stream, so an error body is parsed
                        // too, but succeeded stays false.
                        InputStream stream = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                        response = stream == null ? null : new JSONObject(read(stream));
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // An IOException after a status arrived, while reading the body, leaves the
                    // protocol unchanged. It also ends the loop with a null response.
                    if (statusCode == 0) {
                        mSettings.switchPreferredProtocol();
                    }
                } catch (JSONException e) {
                    // An unparseable body keeps its status code and ends the loop, and the request
                    // is reported as failed.
                    response = null;
                }
            }
            // Final copies are needed for capture by the posted lambda.
            final boolean succeeded = statusCode == HttpURLConnection.HTTP_OK && response != null;
            final JSONObject finalResponse = response;
            final int finalStatusCode = statusCode;
            mMainHandler.post(() -> handler.handle(succeeded, finalResponse, finalStatusCode));
        });
    }

    private static String read(InputStream stream) throws IOException {
        // Try-with-resources closes the stream even if reading fails. The whole body is buffered
        // in memory and decoded as UTF-8.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
