// Stand-in for the consent SDK's form error: an error code and a message (success is passed as null).
package app.ads.consent;

public class ConsentInfo {

    private final int errorCode;
    private final String message;

    public ConsentInfo(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
