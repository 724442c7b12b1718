/*
 * Opens the maker's fixed social-network pages; each public method passes its address to open,
 * which starts an ACTION_VIEW intent for it.
 */
package app.consent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the maker's pages on the social networks.
 */
public class SocialLinks {

    public static void openFacebook(Activity activity) {
        open(activity, "https://www.facebook.com/examplestudio");
    }

    public static void openInstagram(Activity activity) {
        open(activity, "https://www.instagram.com/examplestudio");
    }

    public static void openTwitter(Activity activity) {
        open(activity, "https://twitter.com/examplestudio");
    }

    static void open(Activity activity, String url) {
        try {
            // If no installed app handles the address, startActivity throws; the error is printed
            // and nothing else happens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
