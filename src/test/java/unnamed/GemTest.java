package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GemTest {
    /**
     * The totals that init() rebuilds from the menu's fitted gem.
     */
    private static int[] rebuilt(GameMenu menu) {
        GameMenu fresh = new GameMenu(Emu.game);
        fresh.gearTypes[0][0] = menu.gearTypes[0][0];
        fresh.gearLevels[0][0] = menu.gearLevels[0][0];
        fresh.init();
        return new int[] {fresh.getKillBonus(0), fresh.getAttackBonus(0)};
    }

    private static void assertTotals(GameMenu menu, int kill, int attack) {
        assertEquals(kill, menu.getKillBonus(0));
        assertEquals(attack, menu.getAttackBonus(0));
        int[] rebuilt = rebuilt(menu);
        assertEquals(kill, rebuilt[0]);
        assertEquals(attack, rebuilt[1]);
    }

    @Test
    public void fuseLevelUpOverwriteAndBackOut() {
        GameCore game = Emu.start();
        GameMenu menu = game.menu;
        Emu.press(Emu.FIRE, Emu.BACK, Emu.FIRE, Emu.FIRE);
        assertEquals(5, Emu.menu("state"));
        Emu.press(Emu.BACK);
        assertEquals(1, Emu.menu("state"));
        Emu.press(Emu.FIRE, Emu.FIRE);
        assertEquals("没有宝石", Tips.text);
        // fuse type 0: back from its confirm, then yes
        Emu.press(Emu.DOWN, Emu.FIRE, Emu.FIRE, Emu.BACK);
        assertEquals(5, Emu.menu("state"));
        Emu.press(Emu.FIRE, Emu.FIRE, Emu.FIRE);
        assertEquals(5, Emu.menu("state"));
        assertEquals(Wallet.START_COINS - 1000, Wallet.getCoins());
        assertTotals(menu, 10, 0);
        // level-up to 2 for 200, then overwrite with type 1 for free, keeping level 2
        Emu.press(Emu.UP, Emu.FIRE, Emu.FIRE);
        assertEquals(2, menu.gearLevels[0][0]);
        assertEquals(Wallet.START_COINS - 1200, Wallet.getCoins());
        assertTotals(menu, 25, 0);
        Emu.press(Emu.DOWN, Emu.FIRE, Emu.RIGHT, Emu.FIRE, Emu.FIRE);
        assertEquals(5, Emu.menu("state"));
        assertEquals(Wallet.START_COINS - 1200, Wallet.getCoins());
        assertTotals(menu, 0, 8);
        Emu.press(Emu.FIRE, Emu.FIRE, Emu.FIRE);
        assertEquals("已有此基因", Tips.text);
        // level 3 for 300, with the pick's type back at 0 and the fitted gem of type 1
        Emu.press(Emu.FIRE, Emu.BACK);
        Emu.press(Emu.UP, Emu.FIRE, Emu.FIRE);
        assertEquals(Wallet.START_COINS - 1500, Wallet.getCoins());
        assertTotals(menu, 0, 15);
        Emu.press(Emu.FIRE);
        assertEquals("最高等级", Tips.text);
        // too few coins for a fuse: the offer's back returns to the gem screen
        menu.unlocked[0][0] = false;
        Wallet.coins = 10;
        Emu.press(Emu.DOWN, Emu.FIRE, Emu.FIRE, Emu.FIRE);
        assertEquals(8, Emu.menu("state"));
        Emu.press(Emu.BACK);
        assertEquals(5, Emu.menu("state"));
        Emu.press(Emu.BACK);
        assertEquals(1, Emu.menu("state"));
    }
}
