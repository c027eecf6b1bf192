/*
 * Describes a GET request for the category list at a given URL, with no headers, no body and no
 * caching. Its id is fixed at 1005, and each call to createResponse makes a new CategoryProcessor
 * to parse the reply.
 */
package recipes;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CategoryRequest implements ApiRequest {

    private String url;
    private WeakReference<ResponseListener> listener;

    public CategoryRequest(String url, ResponseListener listener) {
        this.url = url;
        // Only a weak reference to the listener is held, so this request does not keep the
        // listener alive.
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
        // After destroy the listener field is null, so getListener then returns null.
        this.listener.clear();
        this.listener = null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public ApiResponse createResponse() {
        return new CategoryProcessor();
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return listener;
    }

    @Override
    public int getId() {
        return 1005;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
