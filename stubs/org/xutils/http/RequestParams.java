// Stand-in for xUtils3's RequestParams (not served by any registry): a URL with query-string and body parameters.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final String uri;
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** A null value is not sent. */
    public void addQueryStringParameter(String name, Object value) {
        if (value != null) {
            queryParams.put(name, String.valueOf(value));
        }
    }

    /** A null value is not sent. GET sends body parameters in the query string. */
    public void addBodyParameter(String name, Object value) {
        if (value != null) {
            bodyParams.put(name, String.valueOf(value));
        }
    }

    /** The full URL; for GET the body parameters are appended to the query string too. */
    public String buildUrl(boolean isGet) {
        Map<String, String> params = new LinkedHashMap<>(queryParams);
        if (isGet) {
            params.putAll(bodyParams);
        }
        String query = encode(params);
        if (query.isEmpty()) {
            return uri;
        }
        return uri + (uri.contains("?") ? "&" : "?") + query;
    }

    /** The urlencoded UTF-8 form body of a POST. */
    public String buildFormBody() {
        return encode(bodyParams);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return buildUrl(true);
    }
}
