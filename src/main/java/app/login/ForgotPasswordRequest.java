package app.login;

import api.ApiRequest;
import api.ApiResponse;
import api.HttpMethod;
import api.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ForgotPasswordRequest implements ApiRequest {

    private String url;
    private String tag;
    /**
     * Held weakly, so the listener survives only while something else keeps a strong reference to
     * it.
     */
    private WeakReference<ResponseListener> callbackRef;

    public ForgotPasswordRequest(String tag, ResponseListener listener, String url) {
        this.tag = tag;
        this.url = url;
        callbackRef = new WeakReference<>(listener);
    }

    @Override
    public Map<String, String> getParams() {
        // Sends no parameter map; callers must accept null here.
        return null;
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Call at most once: a second call dereferences the nulled reference. Afterwards getTag and
     * getListener return null.
     */
    @Override
    public void destroy() {
        tag = null;
        callbackRef.clear();
        callbackRef = null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public ApiResponse getResponseProcessor() {
        return new ForgotPasswordProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return callbackRef;
    }

    @Override
    public int getId() {
        // A fixed id for this request type; NativeLoginRequest uses 1001.
        return 1004;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public boolean shouldCache() {
        // Responses are never cached.
        return false;
    }
}
