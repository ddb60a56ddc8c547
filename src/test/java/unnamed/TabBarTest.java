/*
 * Walks the pause menu's tab bar: LEFT from where the bar opens lands on tab 4, each tab opens its
 * own state, and back twice returns to the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TabBarTest {
    @Test
    public void tabsWrapOpenAndReturnToTheGame() {
        GameCore game = Emu.start();
        Emu.press(Emu.FIRE, Emu.BACK, Emu.LEFT);
        assertEquals(4, Emu.menu("mainSelection"));
        Emu.press(Emu.RIGHT, Emu.RIGHT, Emu.RIGHT, Emu.FIRE);
        // the inventory tab stays shut without items
        assertEquals(3, Emu.menu("mainSelection"));
        assertEquals(0, Emu.menu("state"));
        // With one item the inventory tab opens, to state 3.
        game.menu.addItem(0, 1);
        Emu.press(Emu.FIRE);
        assertEquals(3, Emu.menu("state"));
        Emu.press(Emu.BACK, Emu.RIGHT, Emu.FIRE);
        assertEquals(4, Emu.menu("state"));
        Emu.press(Emu.BACK, Emu.RIGHT, Emu.RIGHT, Emu.FIRE);
        assertEquals(2, Emu.menu("state"));
        Emu.press(Emu.BACK, Emu.LEFT, Emu.FIRE);
        assertEquals(1, Emu.menu("state"));
        // The first BACK leaves the tab's page, the second leaves the pause menu.
        Emu.press(Emu.BACK, Emu.BACK);
        assertSame(game.player, game.current);
    }
}
