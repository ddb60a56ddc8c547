package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game canvas and its loop. Each tick the keys pressed since the last tick reach KeyState,
 * the current screen gets update and then paint, and the tip from Tips.show is drawn over it.
 */
public final class GameCore extends GameCanvas implements Runnable {
    /**
     * Ticks are this many milliseconds apart.
     */
    private static final int TICK_MS = 60;
    /**
     * The energy that panel 1 adds to the wallet once it is paid for.
     */
    private static final int PANEL_ENERGY = 2000;
    public static GameCore instance;
    public static SaveStore saveStore = new SaveStore();
    /**
     * The payment behind the buy-energy panel: the stand-in in stubs/, which never pays.
     */
    static Billing billing = new Billing();
    public GameScreen player;
    public TitleScreen scene;
    public GameMenu menu;
    public Screen current;
    /**
     * Counts the ticks run so far.
     */
    public int ticks;
    private GameMidlet midlet;
    /**
     * The thread that runs the loop; stop() clears it and the loop ends.
     */
    private volatile Thread loop;
    Player music;

    public GameCore(GameMidlet midlet) {
        super(false);
        setFullScreenMode(true);
        instance = this;
        this.midlet = midlet;
        KeyState.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        KeyState.lineHeight = KeyState.font.getHeight() + 2;
        sizeChanged(getWidth(), getHeight());
        player = new GameScreen(this);
        scene = new TitleScreen(this);
        menu = new GameMenu(this);
        // The menu's inventory tab reads inventoryIds, so the list exists before it first runs.
        menu.rebuildInventory();
        switchTo(scene, -1, true, true, true);
    }

    protected void sizeChanged(int w, int h) {
        KeyState.canvasWidth = w;
        KeyState.canvasHeight = h;
        KeyState.screenWidth = w;
        KeyState.screenHeight = h;
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // soft keys have no game action
        }
        KeyState.press(keyCode, action);
        current.handleEvent(new InputEvent(keyCode));
    }

    /**
     * Makes next the screen that is updated and painted from the next tick on. loadingScreen is
     * the loading screen to show in between; the game has none and passes -1. clearKeys drops the
     * keys of this tick, collect runs the garbage collector, and init calls next.init(), which a
     * screen needs before it is first painted.
     */
    public final void switchTo(Screen next, int loadingScreen, boolean clearKeys, boolean collect, boolean init) {
        if (init) {
            next.init();
        }
        if (clearKeys) {
            KeyState.clearKeys();
        }
        if (collect) {
            System.gc();
        }
        current = next;
    }

    public final void start() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public final void stop() {
        loop = null;
    }

    public final void run() {
        Graphics g = getGraphics();
        while (loop == Thread.currentThread()) {
            long begin = System.currentTimeMillis();
            KeyState.takeKeys();
            current.update();
            g.setFont(KeyState.font);
            current.paint(g);
            Tips.draw(g);
            flushGraphics();
            ++ticks;
            long rest = TICK_MS - (System.currentTimeMillis() - begin);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Starts the background music, looping, when SoundManager is enabled. A machine without a
     * sound device leaves the game silent.
     */
    public final void playMusic() {
        if (!SoundManager.enabled) {
            return;
        }
        try {
            if (music == null) {
                InputStream in = getClass().getResourceAsStream("/music.mid");
                music = Manager.createPlayer(in, "audio/midi");
                music.setLoopCount(-1);
            }
            music.start();
        } catch (Exception e) {
            System.out.println("no music: " + e);
        }
    }

    public final void stopMusic() {
        if (music != null) {
            try {
                music.stop();
            } catch (Exception e) {
                System.out.println("music did not stop: " + e);
            }
        }
    }

    /**
     * Panel 1 sells energy: once the billing service says it is paid, the energy is added to the
     * wallet.
     */
    public final void openPanel(int panel) {
        if (panel == 1 && billing.pay(panel)) {
            Wallet.addCoins(PANEL_ENERGY);
        }
    }

    /**
     * Ends the program.
     */
    public final void quit() {
        stopMusic();
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
