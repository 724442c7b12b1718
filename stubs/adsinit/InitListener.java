// Stand-in for the Google Mobile Ads SDK's initialization listener: told once the SDK has started.
package adsinit;

public interface InitListener {

    void onInitialized(InitStatus initStatus);
}
