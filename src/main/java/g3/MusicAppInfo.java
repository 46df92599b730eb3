/*
 * Holds the fixed details of one music player entry, for display and for launching it.
 */
package g3;

/**
 * A known music player: its 1-based number in MusicApps, label, package name and icon drawable.
 */
public class MusicAppInfo {
    /**
     * The 1-based position, which is also the value stored as the default app.
     */
    private int number;
    private String name;
    /**
     * The package name used to find or open the player.
     */
    private String packageName;
    private int iconRes;

    public MusicAppInfo(int number, String name, String packageName, int iconRes) {
        this.number = number;
        this.name = name;
        this.packageName = packageName;
        this.iconRes = iconRes;
    }

    // The value PreferenceStore keeps as the default music app.
    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    // The icon's drawable resource id.
    public int getIconRes() {
        return iconRes;
    }
}
