package app.consent;

import com.cyvania.voicerec.R;

/**
 * View ids the ad helpers look up in an activity.
 */
public class Ids {
    public static final int bannerContainer = R.id.banner_container;
}
