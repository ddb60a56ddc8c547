package unnamed;

/**
 * The seven item types: 0..2 heal HP, 3..5 restore MP, and 6 revives in battle.
 */
public final class ItemData {
    public static String[] names = {"小血瓶", "中血瓶", "大血瓶", "小体力药", "中体力药", "大体力药", "复活石"};
    public static String[] descriptions = {"恢复200点血量", "恢复500点血量", "恢复1000点血量", "恢复100点体力", "恢复250点体力", "恢复500点体力", "战斗中倒下时复活"};
    private static int[] values = {200, 500, 1000, 100, 250, 500, 0};

    /**
     * The HP an item 0..2 heals or the MP an item 3..5 restores.
     */
    public static int getValue(int type) {
        return values[type];
    }
}
