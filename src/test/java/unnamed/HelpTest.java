/*
 * Opens help through the pause menu and checks its text scrolls up, then starts over below the
 * window once scrolled past the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpTextScrollsInTheWindowAndStartsOver() {
        GameCore game = Emu.start();
        Emu.press(Emu.FIRE, Emu.BACK, Emu.LEFT, Emu.FIRE, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE);
        int top = game.scene.scrollY;
        Emu.until(() -> game.scene.scrollY < top - 3);
        // Jumps scrollY to minus the full text height so the restart comes within a few ticks.
        game.scene.scrollY = -KeyState.lineHeight * CreditsText.lines.length;
        Rect window = game.scene.rects[1];
        Emu.until(() -> game.scene.scrollY > 0);
        assertEquals(KeyState.screenHeight / 2 + window.y + window.h, game.scene.scrollY, 3);
    }
}
