// Stand-in for the consent SDK's debug switch: debug mode is on when the caller allows it and the system property consentsdk.debug is "true".
package consentsdk;

public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isEnabled(boolean allowed) {
        return allowed && Boolean.getBoolean("consentsdk.debug");
    }
}
