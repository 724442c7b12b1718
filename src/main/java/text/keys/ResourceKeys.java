package text.keys;

/**
 * The settings screen binds its version entry under this key.
 */
public class ResourceKeys {
    public static String settingKey = "VersionName";
}
