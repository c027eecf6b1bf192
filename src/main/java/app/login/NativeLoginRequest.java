/*
 * Describes a login POST: the body and URL are fixed at construction, the listener is held weakly,
 * and createResponse supplies the NativeLoginProcessor that parses the reply. Responses are never
 * cached, and the constant id 1001 tells it apart from the reset request's 1004.
 */
package app.login;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NativeLoginRequest implements ApiRequest {

    private String url;
    private String body;
    private WeakReference<ResponseListener> callbackRef;

    public NativeLoginRequest(String body, ResponseListener listener, String url) {
        this.body = body;
        // Because the reference is weak, the request does not keep the listener alive; get() may
        // return null after it has been collected.
        this.callbackRef = new WeakReference<>(listener);
        this.url = url;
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
        // A new processor is created for each call, so parsed state is never shared between
        // responses.
        return new NativeLoginProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return callbackRef;
    }

    @Override
    public int getId() {
        // The id is a constant, so every login request reports 1001.
        return 1001;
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
