// Stand-in for the consent SDK's request parameters: the debug settings a consent request is made with.
package app.ads.consent;

public class ConsentRequestParams {

    private final AdRequestConfig debugConfig;

    public ConsentRequestParams(AdRequestConfig debugConfig) {
        this.debugConfig = debugConfig;
    }
}
