package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a display, as the start command does with one, and
 * presses its keys. Each test class runs in its own JVM, so each starts a new game.
 */
final class Emu {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int BACK = -7;
    static GameCore game;

    /**
     * Starts the game once a JVM; later calls return the running game.
     */
    static GameCore start() {
        if (game != null) {
            return game;
        }
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "unnamed.GameMidlet"});
        until(() -> GameCore.instance != null && GameCore.instance.ticks > 0);
        game = GameCore.instance;
        return game;
    }

    /**
     * Presses each key and waits until the tick that takes it has run.
     */
    static void press(int... keys) {
        for (int key : keys) {
            int tick = game.ticks;
            game.keyPressed(key);
            until(() -> game.ticks >= tick + 2);
        }
    }

    /**
     * Waits until a whole tick has run.
     */
    static void tick() {
        int tick = game.ticks;
        until(() -> game.ticks >= tick + 2);
    }

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: the loop stopped or the condition never held");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reads a private int of the menu, such as its state.
     */
    static int menu(String field) {
        return (Integer) field(game.menu, field);
    }

    static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits a few ticks and tells whether the loop still runs them.
     */
    static boolean looping() {
        int tick = game.ticks;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return game.ticks > tick;
    }
}
