/*
 * Saves, changes and loads back one game through the pause menu's list, checking that loading
 * restores the coins, items, fitted gem, MP upgrade level, maximum MP and hero level, and replaces
 * the menu with a new one that still takes keys.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SaveLoadTest {
    @Test
    public void loadBringsBackWhatWasSaved() {
        GameCore game = Emu.start();
        // load with no save
        Emu.press(Emu.FIRE, Emu.BACK, Emu.LEFT, Emu.FIRE, Emu.DOWN, Emu.FIRE, Emu.FIRE);
        assertEquals("没有存档", Tips.text);
        // fuse a gem, then save
        Emu.press(Emu.BACK, Emu.RIGHT, Emu.FIRE, Emu.FIRE, Emu.DOWN, Emu.FIRE, Emu.FIRE, Emu.FIRE);
        GameMenu saved = game.menu;
        saved.addItem(2, 5);
        // Set outside the menu, so the save must carry KeyState and hero state as well.
        KeyState.mpUpgradeLevel = 2;
        KeyState.hero.addEnergy(250);
        KeyState.hero.levels[1] = 1;
        Emu.press(Emu.BACK, Emu.BACK, Emu.LEFT, Emu.FIRE, Emu.UP, Emu.FIRE, Emu.FIRE);
        assertEquals("存档成功", Tips.text);
        // change it all
        Emu.press(Emu.BACK, Emu.RIGHT, Emu.FIRE, Emu.FIRE, Emu.UP, Emu.FIRE, Emu.FIRE);
        // The level-up from 1 to 2 has raised the kill bonus from 10 to 25.
        assertEquals(25, saved.getKillBonus(0));
        saved.addItem(2, 3);
        KeyState.mpUpgradeLevel = 3;
        KeyState.hero.addEnergy(450);
        KeyState.hero.levels[1] = 0;
        // Seven coins, so any other count after loading comes from the save.
        Wallet.coins = 7;
        // load
        Emu.press(Emu.BACK, Emu.BACK, Emu.LEFT, Emu.FIRE, Emu.DOWN, Emu.FIRE, Emu.FIRE);
        assertNotSame(saved, game.menu);
        assertSame(game.menu, game.current);
        assertEquals(0, Emu.menu("state"));
        // 5000 less the 1000 paid for the fuse.
        assertEquals(Wallet.START_COINS - 1000, Wallet.getCoins());
        assertEquals(5, game.menu.itemCounts[2]);
        assertArrayEquals(new int[] {2}, game.menu.inventoryIds);
        assertEquals(1, game.menu.gearLevels[0][0]);
        assertEquals(10, game.menu.getKillBonus(0));
        assertEquals(2, KeyState.mpUpgradeLevel);
        // 300 plus the 250 saved; the later 450 is gone.
        assertEquals(550, KeyState.hero.getMaxMp());
        assertEquals(1, KeyState.hero.levels[1]);
        // the loaded menu runs: the hero page shows hero 1 at level 1
        Emu.press(Emu.FIRE, Emu.RIGHT, Emu.FIRE);
        assertEquals(5, Emu.menu("state"));
    }
}
