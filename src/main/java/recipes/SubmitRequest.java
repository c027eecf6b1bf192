/*
 * Carries a caller-chosen id, a URL, a body and a weakly held listener for one submission. getId
 * passes the id back unchanged, and each createResponse call makes a fresh StatusProcessor.
 * Headers are null and replies are not cached.
 */
package recipes;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * POST that sends the given body to the URL. The reply is read by StatusProcessor.
 */
public class SubmitRequest implements ApiRequest {

    private int id;
    private String url, body;
    private WeakReference<ResponseListener> listener;

    /**
     * The argument order is id, url, body, listener. url and body are both strings, so swapping
     * them still compiles; check the call sites when changing this order.
     */
    public SubmitRequest(int id, String url, String body, ResponseListener listener) {
        this.id = id;
        this.url = url;
        this.body = body;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void destroy() {
        // destroy clears the url and the listener but keeps the body.
        this.url = null;
        this.listener.clear();
        this.listener = null;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public ApiResponse createResponse() {
        return new StatusProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return listener;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
