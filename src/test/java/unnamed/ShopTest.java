/*
 * Buys from the shop in the pause menu's list: the amount runs up to 99, the price taken matches
 * the count, and an offer for too few coins charges nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {
    @Test
    public void shopSellsOneToNinetyNineForTheTotalShown() {
        GameCore game = Emu.start();
        Emu.press(Emu.FIRE, Emu.BACK, Emu.LEFT, Emu.FIRE, Emu.DOWN, Emu.DOWN, Emu.FIRE);
        assertEquals(2, Emu.menu("dialogType"));
        // item 4, quantity 0 can't be confirmed
        Emu.press(Emu.DOWN, Emu.RIGHT, Emu.FIRE, Emu.FIRE);
        assertEquals(9, Emu.menu("dialogType"));
        // Eleven ups end at 99, the cap.
        for (int i = 0; i < 11; ++i) {
            Emu.press(Emu.UP);
        }
        assertEquals(99, Emu.menu("purchaseAmount"));
        // LEFT takes one off, leaving 98.
        Emu.press(Emu.LEFT, Emu.FIRE);
        assertEquals(7, Emu.menu("dialogType"));
        Emu.press(Emu.FIRE);
        assertEquals(98, game.menu.itemCounts[4]);
        // 98 at 50 each is 4900, leaving 100 coins.
        assertEquals(Wallet.START_COINS - 98 * 50, Wallet.getCoins());
        assertEquals("购买成功", Tips.text);
        // too few coins for ten of item 6: the offer, whose yes returns to the buy confirm with
        // nothing paid
        Emu.press(Emu.RIGHT, Emu.RIGHT, Emu.FIRE, Emu.UP, Emu.FIRE, Emu.FIRE);
        assertEquals(8, Emu.menu("dialogType"));
        Emu.press(Emu.FIRE);
        assertEquals(7, Emu.menu("dialogType"));
        // Still 100 coins: the offer's yes bought nothing.
        assertEquals(Wallet.START_COINS - 98 * 50, Wallet.getCoins());
        assertEquals(0, game.menu.itemCounts[6]);
    }
}
