package unnamed;

/**
 * Whether the game may make sound; GameCore.playMusic plays only while it is enabled.
 */
public final class SoundManager {
    static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
