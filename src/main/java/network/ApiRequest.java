/*
 * RequestManager reads the URL, method, headers, body and cache flag, gets a processor from
 * createResponse, reports by id and finally calls destroy.
 */
package network;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One request for RequestManager: where it goes, what it sends and which processor reads the answer.
 */
public interface ApiRequest {
    Map<String, String> getHeaders();

    String getUrl();

    void destroy();

    String getBody();

    ApiResponse createResponse();

    WeakReference<ResponseListener> getListener();

    int getId();

    RequestMethod getMethod();

    boolean shouldCache();
}
