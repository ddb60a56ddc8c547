package unnamed;

/**
 * The player's hero: HP and MP with their maxima, what the upgrades added, and the two heroes'
 * figures by level. Hero 0 has levels 0..2 and hero 1 levels 0..1.
 */
public final class Hero {
    /**
     * A new game starts with these maxima, at full HP and MP.
     */
    private static final int START_HP = 1000;
    private static final int START_MP = 300;
    /**
     * Each hero level adds this much dodge, in percent.
     */
    private static final int DODGE_PER_LEVEL = 5;
    int hp = START_HP;
    int maxHp = START_HP;
    int mp = START_MP;
    int maxMp = START_MP;
    /**
     * What the skill, special and buff upgrades added, per hero.
     */
    int[] skillBonus = {0, 0};
    int[] specialBonus = {0, 0};
    int[] buffPercent = {0, 0};
    public int skillLevelA;
    public int skillLevelB;
    /**
     * Mirrors skillLevelA and skillLevelB.
     */
    public int[] skillSlots = {0, 0};
    public int[] levels = {0, 0};
    /**
     * The "/UI" child that shows each hero's portrait at each level.
     */
    public int[][] portraitIds = {{60, 61, 62}, {63, 64}};
    public String[][] statTexts = {{"刀客: 刀法刚猛", "刀客: 刀气纵横", "刀客: 刀魂觉醒"}, {"剑客: 剑走轻灵", "剑客: 御剑飞行"}};
    /**
     * The hero's own damage, special attack and crit, by hero and level.
     */
    public int[][] damageBonus = {{20, 35, 55}, {15, 30}};
    public int[][] attackPercent = {{5, 10, 15}, {8, 14}};
    public int[][] critPercent = {{3, 5, 8}, {5, 9}};

    public final int getHp() {
        return hp;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    /**
     * HP never rises above the maximum.
     */
    public final void heal(int amount) {
        hp = Math.min(hp + amount, maxHp);
    }

    public final int getMp() {
        return mp;
    }

    public final int getMaxMp() {
        return maxMp;
    }

    public final void restoreMp(int amount) {
        mp = Math.min(mp + amount, maxMp);
    }

    /**
     * The HP upgrade: the maximum and the current HP both rise.
     */
    public final void addHealth(int amount) {
        maxHp += amount;
        hp += amount;
    }

    /**
     * The MP upgrade: the maximum and the current MP both rise.
     */
    public final void addEnergy(int amount) {
        maxMp += amount;
        mp += amount;
    }

    public final void addSkill(int amount, int hero) {
        skillBonus[hero] += amount;
    }

    public final void addSpecial(int amount, int hero) {
        specialBonus[hero] += amount;
    }

    public final void addBuffPercent(int percent, int hero) {
        buffPercent[hero] += percent;
    }

    /**
     * The hero's damage at its level plus what the skill and special upgrades added.
     */
    public final int attackOf(int hero) {
        return damageBonus[hero][levels[hero]] + skillBonus[hero] + specialBonus[hero];
    }

    /**
     * The crit at the hero's level plus the buff upgrades, in percent.
     */
    public final int critOf(int hero) {
        return critPercent[hero][levels[hero]] + buffPercent[hero];
    }

    public final int dodgeOf(int hero) {
        return DODGE_PER_LEVEL * (levels[hero] + 1);
    }
}
