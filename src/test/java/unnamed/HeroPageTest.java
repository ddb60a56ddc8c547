/*
 * Exercises the hero page in the pause menu: left and right cycle between the heroes, and the HP
 * bar sprite picks its frame from the hero's HP.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both tests begin and end on the pause menu's tab bar.
 */
public class HeroPageTest {
    @BeforeClass
    public static void openPauseMenu() {
        Emu.start();
        Emu.press(Emu.FIRE, Emu.BACK);
    }

    @Test
    public void leftAndRightSwitchHeroesAndThePageKeepsPainting() {
        Emu.press(Emu.FIRE);
        assertEquals(1, Emu.menu("state"));
        Emu.press(Emu.RIGHT);
        assertEquals(1, Emu.menu("heroIndex"));
        Emu.press(Emu.RIGHT);
        // Right from hero 1 wraps back to hero 0.
        assertEquals(0, Emu.menu("heroIndex"));
        Emu.press(Emu.LEFT);
        assertEquals(1, Emu.menu("heroIndex"));
        assertTrue(Emu.looping());
        Emu.press(Emu.BACK);
    }

    @Test
    public void hpBarFrameFollowsTheShareOfMaxHp() {
        int[][] hpAndFrame = {{610, 2}, {600, 1}, {450, 1}, {300, 0}};
        for (int[] row : hpAndFrame) {
            KeyState.hero.hp = row[0];
            // A tick lets the menu update the bar from the new HP before its private action is
            // read.
            Emu.tick();
            assertEquals("hp " + row[0], row[1], Emu.field(Emu.field(Emu.game.menu, "hpBar"), "action"));
        }
    }
}
