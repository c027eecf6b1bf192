/*
 * Builds a POST request from a URL, body and plan id. createResponse passes the id into a new
 * DietPlanProcessor, so the parsed reply can report which plan it belongs to. The listener is held
 * weakly, and destroy drops it together with the URL.
 */
package diet;

import network.ApiRequest;
import network.ApiResponse;
import network.RequestMethod;
import network.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DietPlanRequest implements ApiRequest {
    private WeakReference<ResponseListener> listenerRef;
    /**
     * Read only by createResponse, so every processor made from this request carries the same plan
     * id.
     */
    private int dietPlanId;
    private String url;
    private String body;

    public DietPlanRequest(String url, String body, int id, ResponseListener listener) {
        this.url = url;
        this.body = body;
        this.dietPlanId = id;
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
        this.listenerRef.clear();
        // After destroy, getListener returns null.
        this.listenerRef=null;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public ApiResponse createResponse() {
        return new DietPlanProcessor(this.dietPlanId);
    }

    @Override
    public WeakReference<ResponseListener> getListener() {
        return this.listenerRef;
    }

    @Override
    public int getId() {
        // Constant for the class, and set apart from DietDayRequest's 1013 and DietOptionRequest's
        // 1014.
        return 1012;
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
