package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class MicroEmulator starts: creates the game canvas, shows it and runs its loop.
 */
public final class GameMidlet extends MIDlet {
    private GameCore core;

    protected void startApp() {
        if (core == null) {
            core = new GameCore(this);
        }
        Display.getDisplay(this).setCurrent(core);
        core.start();
    }

    protected void pauseApp() {
        core.stop();
    }

    protected void destroyApp(boolean unconditional) {
        if (core != null) {
            core.stop();
        }
    }
}
