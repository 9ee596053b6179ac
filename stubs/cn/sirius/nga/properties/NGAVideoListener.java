/* Stand-in for the NGA SDK's NGAVideoListener: the events of one video ad. */
package cn.sirius.nga.properties;

public interface NGAVideoListener {
    void onClickAd();

    void onCloseAd();

    void onCompletedAd();

    void onErrorAd(int code, String message);

    <T extends NGAdController> void onReadyAd(T controller);

    void onRequestAd();

    void onShowAd();
}
