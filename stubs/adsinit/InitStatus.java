// Stand-in for the Google Mobile Ads SDK's initialization status: what MobileAds.a(...) reports to its listener.
package adsinit;

public final class InitStatus {

    private final boolean ready;

    public InitStatus(boolean ready) {
        this.ready = ready;
    }

    @Override
    public String toString() {
        return ready ? "InitStatus[ready]" : "InitStatus[not ready]";
    }
}
