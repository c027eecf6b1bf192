/*
 * Carries the id, URL and listener for a location request and picks the reply parser from the id:
 * 1015 selects LocationProcessor, and any other id falls back to RecipeProcessor. getId returns
 * that same id, nothing is cached, and destroy drops the URL and the listener.
 */
package recipes;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * GET request for location data. getUrl returns the url that was passed in, and there are no
 * headers or body.
 */
public class LocationRequest implements ApiRequest {

    private int id;
    private String url;
    private WeakReference<ResponseListener> listener;

    public LocationRequest(int id, String url, ResponseListener listener) {
        this.id = id;
        this.url = url;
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
        // Call destroy at most once. It sets the listener field to null, so a second call throws
        // NullPointerException and getListener then returns null.
        this.listener.clear();
        this.listener = null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public ApiResponse createResponse() {
        if (this.id == 1015) {
            return new LocationProcessor();
        } else {
            return new RecipeProcessor();
        }
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return this.listener;
    }

    @Override
    public int getId() {
        return this.id;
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
