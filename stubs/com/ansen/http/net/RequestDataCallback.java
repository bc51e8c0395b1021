// Replacement for ansen HTTPCaller (com.ansen.http.net, not served): receives a request's result on the main thread.
package com.ansen.http.net;

public abstract class RequestDataCallback<T> {
    public void dataCallback(T obj) {
    }
}
