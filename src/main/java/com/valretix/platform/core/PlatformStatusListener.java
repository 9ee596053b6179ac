/*
 * A single shared instance, created lazily with double-checked locking, holds its subscribers in
 * the order they were added. None is ever removed, so a subscriber added twice hears each event
 * twice. publish delivers on the caller's thread, and a code outside 10 to 16, such as 0, reaches
 * no subscriber.
 */
package com.valretix.platform.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the status events of platforms to every subscriber: codes 10-12 as load status, 13-16 as
 * show status.
 */
public class PlatformStatusListener {

    private static PlatformStatusListener instance;

    private List<StatusSubscriber> subscribers = new ArrayList<>();

    public interface StatusSubscriber {
        void receiveLoadStatus(StatusEvent statusEvent);

        void receiveShowStatus(StatusEvent statusEvent);
    }

    public static PlatformStatusListener get() {
        if (instance == null) {
            // The lock is taken only while no instance exists, and the second check stops two
            // threads that both passed the first check from each creating one.
            synchronized (PlatformStatusListener.class) {
                if (instance == null) {
                    instance = new PlatformStatusListener();
                }
            }
        }
        return instance;
    }

    public void subscribe(StatusSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void publish(StatusEvent statusEvent) {
        int code = statusEvent.getLifeCode();
        for (StatusSubscriber subscriber : subscribers) {
            // For example, code 14 (render failure) skips this branch and goes to
            // receiveShowStatus.
            if (code >= 10 && code <= 12) {
                subscriber.receiveLoadStatus(statusEvent);
            } else if (code >= 13 && code <= 16) {
                subscriber.receiveShowStatus(statusEvent);
            }
        }
    }

    public static class StatusEvent {
        private String platformId;
        /**
         * The block that the platform was bound to when the event was made, or null if it was
         * unbound.
         */
        private String ourBlockId;
        private int lifeCode;
        private String msg;

        public StatusEvent(String platformId, String ourBlockId, int lifeCode, String msg) {
            this.platformId = platformId;
            this.ourBlockId = ourBlockId;
            this.lifeCode = lifeCode;
            this.msg = msg;
        }

        public String getPlatformId() {
            return platformId;
        }

        public String getOurBlockId() {
            return ourBlockId;
        }

        public int getLifeCode() {
            return lifeCode;
        }

        public String getMsg() {
            return msg;
        }
    }
}
