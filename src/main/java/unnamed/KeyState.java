package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

/**
 * The keys of the current tick, the screen sizes and the game state the menus share.
 */
public final class KeyState {
    private static final int UP = 1;
    private static final int DOWN = 2;
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    private static final int FIRE = 16;
    private static final int BACK = 32;
    /**
     * The key codes of the left and right soft keys.
     */
    private static final int SOFT_LEFT = -6;
    private static final int SOFT_RIGHT = -7;
    /**
     * Keys pressed since the last tick, and the keys of this tick.
     */
    private static int pending;
    static int keys;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static Font font;
    public static int lineHeight;
    public static Hero hero = new Hero();
    /**
     * Set while the use animation plays.
     */
    public static boolean busy;
    /**
     * Set by GameMenu.useItem to ask the game screen for the use animation of useType (1 HP, 2
     * MP).
     */
    public static boolean useRequested;
    public static int useType;
    public static boolean musicOn;
    public static int hpUpgradeLevel;
    public static int mpUpgradeLevel;
    public static int skillUpgradeLevelA;
    public static int specialUpgradeLevelA;
    public static int skillUpgradeLevelB;
    public static int specialUpgradeLevelB;
    /**
     * Save slot N is kept in the record store named saveKeyPrefix + N.
     */
    public static String saveKeyPrefix = "save";

    static synchronized void press(int keyCode, int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
                pending |= UP;
                break;
            case Canvas.DOWN:
                pending |= DOWN;
                break;
            case Canvas.LEFT:
                pending |= LEFT;
                break;
            case Canvas.RIGHT:
                pending |= RIGHT;
                break;
            case Canvas.FIRE:
                pending |= FIRE;
                break;
            default:
                switch (keyCode) {
                    case SOFT_LEFT:
                        pending |= FIRE;
                        break;
                    case SOFT_RIGHT:
                        pending |= BACK;
                        break;
                }
        }
    }

    /**
     * Makes the keys pressed since the last tick this tick's keys.
     */
    static synchronized void takeKeys() {
        keys = pending;
        pending = 0;
    }

    public static boolean back() {
        return (keys & BACK) != 0;
    }

    public static boolean confirm() {
        return (keys & FIRE) != 0;
    }

    /**
     * The same key as confirm: it opens what the cursor is on.
     */
    public static boolean action() {
        return (keys & FIRE) != 0;
    }

    public static boolean up() {
        return (keys & UP) != 0;
    }

    public static boolean down() {
        return (keys & DOWN) != 0;
    }

    /**
     * The down key where a list moves a row or a page at a time.
     */
    public static boolean pageDown() {
        return (keys & DOWN) != 0;
    }

    public static boolean left() {
        return (keys & LEFT) != 0;
    }

    public static boolean right() {
        return (keys & RIGHT) != 0;
    }

    public static void clearKeys() {
        keys = 0;
    }

    /**
     * Whether a record store of that name exists.
     */
    public static boolean hasRecord(String name) {
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                if (names[i].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
