package text.labels;

/**
 * Put between the version label and the version name in the settings summary.
 */
public class VersionText {
    public static String infix = " ";
}
