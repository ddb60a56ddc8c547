/*
 * Tests Hero directly, without the emulator: heal and restoreMp stop at the maximum, and each
 * upgrade moves the figure it is for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HeroTest {
    @Test
    public void healAndRestoreStopAtTheMaximum() {
        Hero hero = new Hero();
        assertEquals(hero.getMaxHp(), hero.getHp());
        assertEquals(hero.getMaxMp(), hero.getMp());
        hero.hp = 900;
        // 900 plus 500 is cut to the maximum of 1000.
        hero.heal(500);
        assertEquals(1000, hero.getHp());
        hero.mp = 10;
        hero.restoreMp(20);
        assertEquals(30, hero.getMp());
        // 30 plus 1000 is cut to the maximum MP, 300.
        hero.restoreMp(1000);
        assertEquals(300, hero.getMp());
    }

    @Test
    public void eachUpgradeChangesAFigureOfTheHeroPage() {
        Hero hero = new Hero();
        // addHealth raises the maximum from 1000 to 1700 and fills HP to it.
        hero.addHealth(700);
        assertEquals(1700, hero.getMaxHp());
        assertEquals(1700, hero.getHp());
        hero.addEnergy(250);
        assertEquals(550, hero.getMaxMp());
        int attack = hero.attackOf(0);
        hero.addSkill(15, 0);
        hero.addSpecial(7, 0);
        // Skill 15 and special 7 both add to hero 0's attack, 22 in all, and leave hero 1 at its
        // base.
        assertEquals(attack + 22, hero.attackOf(0));
        assertEquals(hero.damageBonus[1][0], hero.attackOf(1));
        int crit = hero.critOf(1);
        hero.addBuffPercent(2, 1);
        assertEquals(crit + 2, hero.critOf(1));
        assertEquals(hero.critPercent[0][0], hero.critOf(0));
        hero.levels[0] = 2;
        assertEquals(hero.damageBonus[0][2] + 22, hero.attackOf(0));
        assertEquals(3 * hero.dodgeOf(1), hero.dodgeOf(0));
    }
}
