package androidx.lifecycle.FV;

/**
 * Holds the class-name part that AdConsentActivity.showAds looks for before it starts an AdLoader.
 */
public class HtiqwHQawbSOdG {
    public static String kjRgtbsGKaqq = "MainActivity";
}
