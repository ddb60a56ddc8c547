package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short message shown over the current screen for a while, and the loading of a save slot.
 */
public final class Tips {
    /**
     * A tip stays this many ticks.
     */
    private static final int TICKS = 25;
    public static String text;
    static int ticksLeft;

    /**
     * Shows text. With restart false a tip that is still showing stays instead.
     */
    public static void show(String tip, boolean restart) {
        if (restart || ticksLeft <= 0) {
            text = tip;
            ticksLeft = TICKS;
        }
    }

    /**
     * Loads save slot N, written by SaveStore.save.
     */
    public static void loadSlot(int slot) {
        GameCore.saveStore.load(slot);
    }

    /**
     * Draws the tip, if one is showing, centred a quarter up from the bottom.
     */
    static void draw(Graphics g) {
        if (ticksLeft <= 0) {
            return;
        }
        --ticksLeft;
        int w = KeyState.font.stringWidth(text) + 16;
        int h = KeyState.font.getHeight() + 8;
        int x = (KeyState.screenWidth - w) / 2;
        int y = KeyState.screenHeight * 3 / 4 - h / 2;
        g.setColor(0x202020);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFD040);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawString(text, x + 8, y + 4, Graphics.TOP | Graphics.LEFT);
    }
}
