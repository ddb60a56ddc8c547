package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The strip at the top of the game screen and the menus: HP, MP and coins.
 */
public final class Hud {
    public Sprite coinIcon = new Sprite("/jinbi");

    /**
     * Draws the HUD with its top-left at (x, y). clear first fills the whole screen black. Leaves
     * the colour white, the colour of the text drawn after it.
     */
    public final void draw(Graphics g, int x, int y, boolean clear) {
        if (clear) {
            g.setColor(0);
            g.fillRect(0, 0, KeyState.screenWidth, KeyState.screenHeight);
        }
        g.setColor(0xFFFFFF);
        g.drawString("HP", x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
        TextDraw.draw(g, KeyState.hero.getHp() + "/" + KeyState.hero.getMaxHp(), x + 28, y + 4, 6, 7, 11, 1, 0);
        g.drawString("MP", x + 4, y + 16, Graphics.TOP | Graphics.LEFT);
        TextDraw.draw(g, KeyState.hero.getMp() + "/" + KeyState.hero.getMaxMp(), x + 28, y + 18, 6, 7, 11, 1, 0);
        coinIcon.setFrame(0, -1);
        coinIcon.draw(g, x + 150, y + 4);
        TextDraw.draw(g, "" + Wallet.getCoins(), x + 168, y + 4, 6, 7, 13, 1, 0);
    }
}
