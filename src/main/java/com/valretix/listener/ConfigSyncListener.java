package com.valretix.listener;

/**
 * Told when a config sync of a block has ended, whether or not it succeeded.
 */
public interface ConfigSyncListener {
    void onFinished(String blockId);
}
