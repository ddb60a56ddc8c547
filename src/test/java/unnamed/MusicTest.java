/*
 * Checks the music setting in the pause menu's list: yes starts the game's player and sets
 * KeyState.musicOn, no stops it and clears the flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    @Test
    public void yesPlaysTheMusicAndNoStopsIt() {
        GameCore game = Emu.start();
        Emu.press(Emu.FIRE, Emu.BACK, Emu.LEFT, Emu.FIRE, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.FIRE);
        assertTrue(KeyState.musicOn);
        assertEquals(Player.STARTED, game.music.getState());
        // FIRE opens the dialog again, RIGHT moves to no, FIRE picks it.
        Emu.press(Emu.FIRE, Emu.RIGHT, Emu.FIRE);
        assertFalse(KeyState.musicOn);
        assertTrue(game.music.getState() != Player.STARTED);
        // the open dialog leaves the setting alone, tick after tick, and so does its back
        Emu.press(Emu.FIRE);
        for (int i = 0; i < 3; ++i) {
            int tick = game.ticks;
            // Any new tick will do; the dialog stays open.
            Emu.until(() -> game.ticks > tick);
            assertFalse(KeyState.musicOn);
        }
        Emu.press(Emu.BACK);
        assertFalse(KeyState.musicOn);
    }
}
