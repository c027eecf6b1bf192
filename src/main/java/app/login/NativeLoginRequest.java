package app.login;

import api.ApiRequest;
import api.ApiResponse;
import api.HttpMethod;
import api.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NativeLoginRequest implements ApiRequest {

    private String url;
    private String tag;
    /**
     * Held weakly; the caller must keep the listener alive until the response arrives.
     */
    private WeakReference<ResponseListener> callbackRef;

    public NativeLoginRequest(String tag, ResponseListener listener, String mUrl) {
        this.tag = tag;
        this.callbackRef = new WeakReference<>(listener);
        this.url = mUrl;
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
        return new NativeLoginProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return callbackRef;
    }

    @Override
    public int getId() {
        // A fixed id for this request type; ForgotPasswordRequest uses 1004.
        return 1001;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public boolean shouldCache() {
        // Login responses are never cached.
        return false;
    }
}
