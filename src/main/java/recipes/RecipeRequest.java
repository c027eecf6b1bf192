/*
 * Describes a GET request for recipe data at a given URL, with a caller-chosen id, no headers, no
 * body and no caching. The id decides how the reply is parsed: 1008 selects SuggestionProcessor
 * and every other id selects RecipeProcessor, and getId returns that same id.
 */
package recipes;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RecipeRequest implements ApiRequest {

    private int id;
    private String url;
    private WeakReference<ResponseListener> listener;

    public RecipeRequest(int id, String url, ResponseListener listener) {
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
        this.listener.clear();
        this.listener = null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public ApiResponse createResponse() {
        // For example, id 1008 gives a SuggestionProcessor, while 1015 here still gives a
        // RecipeProcessor, unlike in LocationRequest.
        if (this.id == 1008) {
            return new SuggestionProcessor();
        } else {
            return new RecipeProcessor();
        }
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
        return RequestMethod.GET;
    }
}
