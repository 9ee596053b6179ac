package com.elvatix.library.util;

public class ClassUtils {
    /**
     * True when the class can't be loaded, e.g. the platform SDK is not in the app.
     */
    public static boolean isClassNotExists(String className) {
        try {
            Class.forName(className);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
