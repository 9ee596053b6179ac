/*
 * Callback of a request: the response on success, otherwise a VolleyError.
 */
package com.elvatix.library.network;

import com.elvatix.library.network.volley.VolleyError;

public interface ResponseListener<T> {
    void onResponse(T response);

    void onError(VolleyError error);
}
