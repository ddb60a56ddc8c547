/*
 * Leaves the game for the main menu through the pause menu, starts again, then exits from the
 * pause menu's list and checks the loop stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void returnToMainMenuEntersAgainAndExitGameEnds() {
        GameCore game = Emu.start();
        Emu.press(Emu.FIRE, Emu.BACK, Emu.LEFT, Emu.FIRE);
        Emu.press(Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.FIRE);
        assertSame(game.scene, game.current);
        assertEquals(2, game.scene.mode);
        // The main menu comes back on its first entry, so the FIRE below starts the game.
        assertEquals(0, game.scene.subIndex);
        Emu.press(Emu.FIRE);
        assertSame(game.player, game.current);
        Emu.press(Emu.BACK, Emu.LEFT, Emu.FIRE);
        Emu.press(Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE);
        game.keyPressed(Emu.FIRE);
        assertFalse(Emu.looping());
    }
}
