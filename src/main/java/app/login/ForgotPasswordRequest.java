/*
 * Describes a password-reset POST: the body and URL are fixed at construction, the listener is
 * held weakly, and createResponse supplies the processor that parses the reply. Responses are
 * never cached, and the fixed id 1004 tells this request apart from the login request's 1001.
 */
package app.login;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ForgotPasswordRequest implements ApiRequest {

    private String url;
    private String body;
    private WeakReference<ResponseListener> callbackRef;

    public ForgotPasswordRequest(String body, ResponseListener listener, String url) {
        this.body = body;
        this.url = url;
        // Because the reference is weak, this request does not keep the listener alive; get() on
        // it may return null once the listener is collected.
        callbackRef = new WeakReference<>(listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Sends no headers; callers must accept null here.
        return null;
    }

    @Override
    public String getBody() {
        return body;
    }

    /**
     * Call at most once: a second call dereferences the nulled reference. Afterwards getBody and
     * getListener return null.
     */
    @Override
    public void destroy() {
        body = null;
        callbackRef.clear();
        callbackRef = null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public ApiResponse createResponse() {
        // Returns a new processor on each call, so parsed state is never shared between responses.
        return new ForgotPasswordProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return callbackRef;
    }

    @Override
    public int getId() {
        // The id is a constant, so every instance of this request reports 1004.
        return 1004;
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
