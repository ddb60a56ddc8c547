package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpgradeTest {
    @Test
    public void upgradesChargeRaiseTheStatAndTheLevelOrOfferEnergy() {
        GameCore game = Emu.start();
        Hero hero = KeyState.hero;
        // the HP column of the first tab, then its price and yes
        Emu.press(Emu.FIRE, Emu.BACK, Emu.RIGHT, Emu.FIRE, Emu.FIRE, Emu.FIRE);
        assertEquals(7, Emu.menu("state"));
        Emu.press(Emu.FIRE);
        assertEquals(Wallet.START_COINS - 430, Wallet.getCoins());
        assertEquals(1700, hero.getMaxHp());
        Emu.until(() -> KeyState.hpUpgradeLevel == 1);
        assertEquals("升级成功", Tips.text);

        KeyState.hpUpgradeLevel = 4;
        Emu.press(Emu.FIRE);
        assertEquals("满级", Tips.text);
        assertEquals(2, Emu.menu("state"));

        // too few coins: the offer's yes opens panel 1, which the billing stand-in leaves unpaid
        KeyState.hpUpgradeLevel = 1;
        Wallet.coins = 100;
        Emu.press(Emu.FIRE, Emu.FIRE);
        assertEquals(8, Emu.menu("state"));
        Emu.press(Emu.FIRE);
        assertEquals(7, Emu.menu("state"));
        assertEquals(100, Wallet.getCoins());

        // paid, the panel's energy buys the upgrade
        GameCore.billing = new Billing() {
            public boolean pay(int panel) {
                return true;
            }
        };
        Emu.press(Emu.FIRE, Emu.FIRE);
        assertEquals(2100, Wallet.getCoins());
        Emu.press(Emu.FIRE);
        assertEquals(2100 - 720, Wallet.getCoins());
        Emu.until(() -> KeyState.hpUpgradeLevel == 2);

        // hero 1's special raises its attack and crit
        int attack = hero.attackOf(1);
        int crit = hero.critOf(1);
        Emu.press(Emu.BACK, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.DOWN, Emu.FIRE, Emu.FIRE);
        assertEquals(attack + 15, hero.attackOf(1));
        assertEquals(crit + 1, hero.critOf(1));
        Emu.until(() -> KeyState.specialUpgradeLevelB == 1);
    }
}
