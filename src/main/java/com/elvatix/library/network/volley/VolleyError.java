/*
 * Exception that carries only a message, used to report request failures.
 */
package com.elvatix.library.network.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
