package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuCallsTest {
    @Test
    public void callsFromTheRestOfTheGame() {
        GameCore game = Emu.start();
        GameMenu menu = game.menu;
        menu.addItem(0, 95);
        menu.addItem(0, 10);
        assertEquals(99, menu.itemCounts[0]);
        menu.addItem(6, 3);
        assertEquals(3, Wallet.itemBonus);
        // battle use with the animation: the heal, the request, and the player busy
        KeyState.hero.hp = 100;
        menu.useItem(0, 1, false, true);
        assertEquals(300, KeyState.hero.getHp());
        assertTrue(KeyState.useRequested);
        assertEquals(1, KeyState.useType);
        assertEquals(0, menu.usedType);
        assertTrue(game.player.busy);
        menu.useItem(0, 1, false, true);
        assertEquals(98, menu.itemCounts[0]);
        assertEquals(300, KeyState.hero.getHp());
        // the game screen plays the animation, then the player is free again
        Emu.press(Emu.FIRE);
        Emu.until(() -> !game.player.busy);
        assertFalse(KeyState.busy);
        menu.useItem(0, 1, false, false);
        assertEquals(97, menu.itemCounts[0]);
        assertEquals(0, menu.getKillBonus(5) + menu.getAttackBonus(5) + menu.getCritBonus(5));
        // reset opens the menu on the tab bar
        Emu.press(Emu.BACK, Emu.RIGHT, Emu.FIRE);
        assertEquals(2, Emu.menu("state"));
        menu.reset();
        assertEquals(0, Emu.menu("state"));
        assertEquals(1, Emu.menu("mainSelection"));
    }
}
