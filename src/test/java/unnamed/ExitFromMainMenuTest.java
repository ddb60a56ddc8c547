/*
 * Picking exit on the main menu must stop the tick loop.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitFromMainMenuTest {
    @Test
    public void exitOnTheMainMenuEndsTheProgram() {
        GameCore game = Emu.start();
        Emu.press(Emu.DOWN);
        // press would wait for ticks that never come.
        game.keyPressed(Emu.FIRE);
        assertFalse(Emu.looping());
    }
}
