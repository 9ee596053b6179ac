/* Stand-in for the optional checker tool's config builder (a top-level class named a$a). */
package com.valretix.ads.checker;

import android.content.Context;

/**
 * Setters store values and return this for chaining, though nothing reads them; build() only sets
 * a.built, letting a keep later reports.
 */
public class a$a {
    private final Context context;
    private String packageName;
    private String sdkVersion;
    private String appName;
    private String environment;
    private int height;
    private String channelId;
    private String checkTasks;

    a$a(Context context) {
        this.context = context;
    }

    public a$a setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public a$a setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public a$a setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public a$a setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public a$a setHeight(int height) {
        this.height = height;
        return this;
    }

    public a$a setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public a$a setCheckTasksFromAssets(String checkTasks) {
        this.checkTasks = checkTasks;
        return this;
    }

    public void build() {
        a.built = true;
    }
}
