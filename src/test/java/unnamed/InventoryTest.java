package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both tests begin and end on the pause menu's tab bar, on the inventory tab.
 */
public class InventoryTest {
    @BeforeClass
    public static void openPauseMenu() {
        Emu.start();
        Emu.press(Emu.FIRE, Emu.BACK, Emu.RIGHT, Emu.RIGHT);
    }

    @Test
    public void itemsHealRestoreRefuseAndSellBack() {
        GameMenu menu = Emu.game.menu;
        Hero hero = KeyState.hero;
        menu.addItem(0, 2);
        menu.addItem(3, 1);
        menu.addItem(6, 14);
        hero.hp = 100;
        Emu.press(Emu.FIRE, Emu.FIRE, Emu.FIRE);
        assertEquals(300, hero.getHp());
        assertEquals(1, menu.itemCounts[0]);
        assertEquals(3, Emu.menu("state"));
        // MP is full: the item stays
        Emu.press(Emu.RIGHT, Emu.FIRE, Emu.FIRE);
        assertEquals("体力己满", Tips.text);
        assertEquals(1, menu.itemCounts[3]);
        Emu.press(Emu.RIGHT, Emu.FIRE, Emu.FIRE);
        assertEquals("不可使用", Tips.text);
        assertEquals(14, menu.itemCounts[6]);
        // sell: up adds 10, right 1, capped at the 14 held; 14 of 300 pay back 1260
        int coins = Wallet.getCoins();
        Emu.press(Emu.DOWN, Emu.FIRE, Emu.UP, Emu.UP, Emu.RIGHT);
        assertEquals(14, Emu.menu("sellAmount"));
        Emu.press(Emu.FIRE);
        assertEquals(coins + 1260, Wallet.getCoins());
        assertArrayEquals(new int[] {0, 3}, menu.inventoryIds);
        Emu.press(Emu.BACK);
    }

    @Test
    public void usingTheLastItemOfATypeLeavesAWorkingInventory() {
        GameMenu menu = Emu.game.menu;
        for (int i = 0; i < 7; ++i) {
            menu.itemCounts[i] = 0;
        }
        menu.addItem(0, 1);
        menu.addItem(3, 1);
        KeyState.hero.hp = 100;
        KeyState.hero.mp = 10;
        // the last of type 3, under the cursor at the end of the list; up picks use
        Emu.press(Emu.FIRE, Emu.RIGHT, Emu.FIRE, Emu.UP, Emu.FIRE);
        assertEquals(3, Emu.menu("state"));
        assertEquals(0, Emu.menu("inventoryIndex"));
        // the last item of all: back to the tab bar
        Emu.press(Emu.FIRE, Emu.FIRE);
        assertEquals(0, menu.inventoryIds.length);
        assertEquals(0, Emu.menu("state"));
        assertTrue(Emu.looping());
    }
}
