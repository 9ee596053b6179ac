package com.elvatix.adunion.callback;

/**
 * 初始化监听
 */
public interface InitListener {
    void onSucceed();

    /**
     * message is the server's message, a fixed text when the body is not JSON, or the network
     * error's message.
     */
    void onFailed(String message);
}
