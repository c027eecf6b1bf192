/*
 * Queues each request with execute, and the worker thread runs it in submission order. send
 * performs the HTTP exchange and hands status and body to the request's processor. deliver then
 * posts the outcome to the main thread, where the listener is resolved, called and the request
 * destroyed. A failed connection, a status of 400 or more, or a processor that rejects or throws
 * all end in onFailure.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests one after another off the main thread and reports each answer on the main thread.
 * The system property "feed.server" (e.g. http://127.0.0.1:8080) replaces the scheme and host of
 * every request URL; without it URLs go out unchanged.
 */
public class RequestManager {
    /**
     * Read again on every send, so setting or clearing it applies from the next request on.
     */
    public static final String SERVER_PROPERTY = "feed.server";

    private static RequestManager instance;

    /**
     * One worker thread, so a slow request holds up every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void execute(final ApiRequest request) {
        // The URL is read on the caller's thread. The processor and everything else are obtained
        // later on the worker.
        final String url = request.getUrl();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponse processor = request.createResponse();
                CommunicationException error = send(request, url, processor);
                deliver(request, processor, error);
            }
        });
    }

    /** Returns null when the processor accepted the answer, otherwise the error to report. */
    private CommunicationException send(ApiRequest request, String url, ApiResponse processor) {
        int status;
        String body;
        try {
            // serverUrl runs inside the try, so an IllegalArgumentException from URI.create on a
            // malformed URL becomes a GENERAL_ERROR, like a network failure.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setUseCaches(request.shouldCache());
            connection.setRequestMethod(request.getMethod().name());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getMethod() == RequestMethod.POST) {
                connection.setDoOutput(true);
                // Set after the request's own headers, so it replaces any Content-Type they gave.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    String form = request.getBody();
                    // A null body goes out as an empty form. The stream is closed before
                    // getResponseCode waits for the answer.
                    out.write((form == null ? "" : form).getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // Error statuses carry their body on the error stream, which can be null; read turns
            // null into an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = read(in);
            connection.disconnect();
        } catch (IOException | IllegalArgumentException e) {
            // No answer was received, so the status is 0 and the body null. An exception without a
            // message gives the text "null".
            return new CommunicationException(String.valueOf(e.getMessage()), CommunicationException.GENERAL_ERROR, null, 0);
        }
        boolean accepted = false;
        CommunicationException error = null;
        try {
            accepted = processor.process(status, body);
        } catch (CommunicationException e) {
            error = e;
        }
        // Success needs both checks. For example, a 404 whose body the processor accepts still
        // fails as "HTTP 404" with code 404.
        if (accepted && status < 400) {
            return null;
        }
        // An HTTP error keeps its status as the error code, whatever the processor made of the body.
        String message = error != null ? error.getErrorMessage() : "HTTP " + status;
        if (status >= 400) {
            return new CommunicationException(message, status, body, status);
        }
        // Below 400, the processor's own exception is passed on as thrown. A plain false, say on a
        // 200, becomes "HTTP 200" with GENERAL_ERROR.
        return error != null ? error : new CommunicationException(message, CommunicationException.GENERAL_ERROR, body, status);
    }

    private void deliver(final ApiRequest request, final ApiResponse processor, final CommunicationException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WeakReference<ResponseListener> reference = request.getListener();
                // A listener that has already been collected is skipped without any callback.
                ResponseListener listener = reference == null ? null : reference.get();
                if (listener != null && error == null) {
                    listener.onSuccess(request.getId(), processor);
                } else if (listener != null) {
                    listener.onFailure(request.getId(), error);
                }
                // Runs last, after any callback, for every request whether it succeeded, failed or
                // had no listener.
                request.destroy();
            }
        });
    }

    /**
     * Keeps only the raw path and query of url and appends them to the property's value, dropping
     * scheme, authority and fragment. For example, with the property set to S, a URL with path /a
     * and query b=1 becomes S/a?b=1. An empty value counts as unset.
     */
    static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    /**
     * Collects every byte before decoding as UTF-8, so a character split across two 8192-byte
     * reads still decodes whole.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
