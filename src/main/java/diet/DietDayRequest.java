/*
 * Describes a POST to a caller-supplied URL with a caller-supplied body, whose reply is parsed by
 * a fresh DietDayProcessor from createResponse. The listener is held only weakly, so this request
 * never keeps it alive, and destroy drops both the URL and the listener reference.
 */
package diet;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DietDayRequest implements ApiRequest {
    /**
     * Weak, so a listener that nothing else references can be garbage-collected; get() on this
     * reference then returns null.
     */
    private WeakReference<ResponseListener> listenerRef;
    private String url;
    private String body;

    public DietDayRequest(String url, String body, ResponseListener listener) {
        this.url = url;
        this.body = body;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void destroy() {
        this.url=null;
        // After destroy, getListener returns null.
        this.listenerRef.clear();
        this.listenerRef=null;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public ApiResponse createResponse() {
        // A new processor for each call, so parsed state is never shared between replies.
        return new DietDayProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return this.listenerRef;
    }

    @Override
    public int getId() {
        return 1013;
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
