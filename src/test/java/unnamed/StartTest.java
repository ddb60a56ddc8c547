/*
 * Checks the start path: the game opens on the title screen's main menu, FIRE enters the player
 * screen, and BACK opens the pause menu on its tab bar.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsMainMenuAndEntersGameThenPauseMenu() {
        GameCore game = Emu.start();
        assertSame(game.scene, game.current);
        assertEquals(2, game.scene.mode);
        Emu.press(Emu.FIRE);
        assertSame(game.player, game.current);
        Emu.press(Emu.BACK);
        assertSame(game.menu, game.current);
        assertEquals(0, Emu.menu("state"));
    }
}
