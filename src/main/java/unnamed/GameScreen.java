package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The game screen: the HUD and the current hero. The back key opens the pause menu. When
 * GameMenu.useItem asks for the use animation it plays here, and the player is busy until it
 * ends.
 */
public final class GameScreen implements Screen {
    private GameCore game;
    /**
     * Set while an item's use animation plays; GameMenu.useItem does nothing meanwhile.
     */
    public boolean busy;
    public Hud hud;
    private Sprite hero;
    private Sprite useEffect;

    public GameScreen(GameCore game) {
        this.game = game;
    }

    public final void init() {
        hud = new Hud();
        refresh();
    }

    /**
     * Reloads the hero's sprite for its level, as after a load.
     */
    public final void refresh() {
        int level = KeyState.hero.levels[0];
        hero = new Sprite(level == 0 ? "/HERO_DAO" : "/HERO_DAO" + level);
    }

    public final void update() {
        if (KeyState.useRequested) {
            KeyState.useRequested = false;
            KeyState.busy = true;
            useEffect = new Sprite("/UI");
        } else if (!KeyState.busy) {
            busy = false;
        }
        if (KeyState.back()) {
            game.menu.reset();
            game.switchTo(game.menu, -1, true, true, true);
        }
        KeyState.clearKeys();
    }

    public final void paint(Graphics g) {
        hud.draw(g, 0, 0, true);
        hero.setFrame(0, -1);
        hero.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2 + 40);
        if (KeyState.busy) {
            // the play-once effect of the upgrades
            useEffect.setFrame(10, 1);
            useEffect.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2 + 40);
            KeyState.busy = !useEffect.isFinished();
        }
    }

    public final void load(DataInputStream in) {
    }

    public final void handleEvent(InputEvent e) {
    }
}
