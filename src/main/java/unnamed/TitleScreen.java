package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The title screen. Mode 2 is its main menu: start enters the game screen, exit ends the program.
 * It also holds the scrolling of the help text, which GameMenu's help draws in rect 1, the help
 * window's text area.
 */
public final class TitleScreen implements Screen {
    private GameCore game;
    public int mode;
    /**
     * The highlighted entry of the main menu.
     */
    public int subIndex;
    public int scrollY;
    public int scrollSpeed;
    /**
     * The rects of the help window, "/UI" child 139.
     */
    public Rect[] rects;
    private String[] entries = {"开始游戏", "退出游戏"};

    public TitleScreen(GameCore game) {
        this.game = game;
    }

    public final void init() {
        mode = 2;
        subIndex = 0;
        rects = new Sprite("/UI").getChild(139).getRects();
        scrollSpeed = 1;
        scrollY = (KeyState.screenHeight >> 1) + rects[1].y;
    }

    public final void update() {
        switch (mode) {
            case 2:
                if (KeyState.up()) {
                    subIndex = (subIndex + entries.length - 1) % entries.length;
                } else if (KeyState.down()) {
                    subIndex = (subIndex + 1) % entries.length;
                } else if (KeyState.confirm()) {
                    switch (subIndex) {
                        case 0:
                            game.switchTo(game.player, -1, true, true, true);
                            break;
                        case 1:
                            game.quit();
                            break;
                    }
                }
                break;
        }
        KeyState.clearKeys();
    }

    public final void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, KeyState.screenWidth, KeyState.screenHeight);
        switch (mode) {
            case 2:
                g.setColor(0xFFFFFF);
                g.drawString("主菜单", KeyState.screenWidth / 2, KeyState.screenHeight / 3, Graphics.TOP | Graphics.HCENTER);
                for (int i = 0; i < entries.length; ++i) {
                    int y = KeyState.screenHeight / 2 + i * 30;
                    g.setColor(i == subIndex ? 0xFFD040 : 0xA0A0A0);
                    if (i == subIndex) {
                        g.drawRect(KeyState.screenWidth / 2 - 50, y - 4, 100, KeyState.lineHeight + 6);
                    }
                    g.drawString(entries[i], KeyState.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                }
                break;
        }
    }

    public final void load(DataInputStream in) {
    }

    public final void handleEvent(InputEvent e) {
    }
}
