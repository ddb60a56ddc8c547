package unnamed;

/**
 * The player's coins, which the game calls energy.
 */
public final class Wallet {
    /**
     * A new game starts with this many coins; the battle that earns more is not in this program.
     */
    public static final int START_COINS = 5000;
    static int coins = START_COINS;
    /**
     * How many of item 6 the player has been given, for the battle that spends them.
     */
    static int itemBonus;

    public static int getCoins() {
        return coins;
    }

    /**
     * A negative amount spends.
     */
    public static void addCoins(int amount) {
        coins += amount;
    }

    public static void addItemBonus(int count) {
        itemBonus += count;
    }
}
