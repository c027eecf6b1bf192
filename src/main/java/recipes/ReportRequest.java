package recipes;

import app.login.ForgotPasswordProcessor;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * POST that sends the body to the URL with a fixed id. Its reply is read by
 * ForgotPasswordProcessor from the login package.
 */
public class ReportRequest implements ApiRequest {

    private String url, body;
    private WeakReference<ResponseListener> listener;

    /**
     * The argument order is url, listener, body, which differs from SubmitRequest.
     */
    public ReportRequest(String url, ResponseListener listener, String body) {
        this.url = url;
        this.body = body;
        // Held weakly so that the request never keeps the listener alive.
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
        return new ForgotPasswordProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return listener;
    }

    @Override
    public int getId() {
        return 1011;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
