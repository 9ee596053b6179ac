/* Stand-in for the GDT SDK's ADSize: the size asked for a native express ad. */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int w, int h) {
        this.width = w;
        this.height = h;
    }
}
