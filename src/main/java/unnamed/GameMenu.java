/*
 * Runs the in-game pause menu as a state machine keyed by state. update reads at most one key per
 * call from KeyState and moves between the tab bar (0), hero view (1), upgrade tabs (2), inventory
 * (3), system menu and its dialogs (4), the gem screens (5, 6, 11), the shared yes/no and
 * not-enough-coins prompts (7, 8) and the use and sell steps (9, 10). paint draws the current
 * state, and for states 0 to 4 takes the content from mainSelection. The class also holds the item
 * counts, the gem slots and their bonus totals, exposed through addItem, useItem and the bonus
 * getters. Purchases, upgrades and gem changes check and spend coins through Wallet, and a paid
 * upgrade's level counter rises only when drawUpgrade sees the upgrade animation end.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Each sub-screen has its own cursor field, so a screen keeps its position while the prompts in
 * states 7 and 8 run and then hand control back to it; reset returns most of these cursors to
 * their starting values.
 */
public final class GameMenu implements Screen {
    private GameCore game;
    /**
     * Besides steering input in state 2, it decides in drawUpgrade whether the tab list (child 25)
     * or the selected tab's panel is drawn.
     */
    private boolean columnsFocused = false;
    /**
     * Used in state 4: false means keys move the system menu cursor, true hands them to the dialog
     * chosen by dialogType, which paint then draws over the menu.
     */
    private boolean dialogOpen = false;
    private Sprite bgPanel;
    /**
     * Atlas whose child frames are fetched by number with getChild. The constructor loads it and
     * init replaces it with a new Sprite on each call.
     */
    public Sprite uiSheet;
    private Sprite hpBar;
    private Sprite frame;
    /**
     * Replaced with a new Sprite on each hero switch in state 1; paint checks it for null before
     * drawing.
     */
    private Sprite heroIcon;
    private Sprite indicator;
    private Sprite upgradePanel;
    /**
     * Created when an upgrade is confirmed in state 7 and set back to null by drawUpgrade once its
     * animation has finished.
     */
    private Sprite upgradeEffect;
    private Sprite slotMarker;
    private Sprite infoBox;
    private Sprite menuPointer;
    private Sprite itemPointer;
    private Sprite dialogPointer;
    private Sprite attrIconA;
    private Sprite attrIconB;
    private Sprite levelArrow;
    private Sprite bigPanel;
    /**
     * Top-level tab, 1 to 4: hero view, upgrades, inventory, system menu. It wraps in state 0,
     * becomes the state on confirm, and tells paint which content to draw in states 0 to 4.
     */
    private int mainSelection = 1;
    /**
     * Upgrade tab 0 to 2, wrapping: tab 0 holds the HP and energy upgrades, tabs 1 and 2 read
     * tables 0 and 1 of skillUpgradeTable.
     */
    private int tabIndex = 0;
    /**
     * Column 0 or 1 inside the upgrade tab, wrapping. It also picks the animation rect colIndex +
     * 6 and the marker rect 2 × colIndex + 2 in drawUpgrade.
     */
    private int colIndex = 0;
    /**
     * Shop cursor over item types 0 to 6, used directly as the index into itemPrices, itemCounts,
     * ItemData and the rects of child 143.
     */
    private int itemIndex = 0;
    /**
     * Yes (0) or no (1) in the system dialogs, clamped rather than wrapped, and reset to 0 on each
     * no and back path.
     */
    private int confirmIndex = 0;
    /**
     * A position in inventoryIds, not an item type; the type under the cursor is
     * inventoryIds[inventoryIndex].
     */
    private int inventoryIndex = 0;
    private int hiddenCounter = 0;
    private int pendingIndex = 0;
    /**
     * Gem screen option in state 5, clamped: 0 levels up the fitted gem, 1 opens the fuse list.
     */
    private int choiceIndex = 0;
    /**
     * Option in the overwrite prompt of state 11, clamped: 0 replaces the fitted gem, 1 cancels.
     */
    private int coverIndex = 0;
    /**
     * Option in state 9, clamped: 0 uses one item, 1 moves to the sell quantity in state 10.
     */
    private int sellChoice = 0;
    /**
     * Gem type picked in state 6, 0 or 1 with wrap. It indexes fuseCosts and gearDescriptions and
     * becomes the slot's type when a gem is fused or swapped in.
     */
    private int gearIndex = 0;
    /**
     * Yes (0) or no (1) in the state 7 prompt, wrapping at both ends.
     */
    private int confirmChoice = 0;
    /**
     * Yes (0) or no (1) in shop dialogs 7 (clamped) and 8 (wrapping).
     */
    private int buyChoice = 0;
    /**
     * Hero shown in the hero view, 0 or 1; it picks the row of heroNames, the portrait and the
     * stats passed to attackOf, critOf and dodgeOf.
     */
    private int heroIndex = 0;
    /**
     * Choice in the not-enough-coins prompt of state 8, wrapping; 0 calls game.openPanel(1).
     */
    private int offerChoice = 0;
    /**
     * Item type recorded by useItem when flag is set and KeyState.busy is false, beside
     * KeyState.useType.
     */
    public int usedType;
    /**
     * True from a paid upgrade until drawUpgrade sees the animation finish. While it is true the
     * column keys in state 2 are ignored, so the level counter that picks the price cannot be
     * charged a second time before it rises.
     */
    private boolean upgradePending = false;
    /**
     * Set on the paths that return to the gem screen and cleared only by reset; while set,
     * drawGemScreen draws itemPointer on rect 2 of child 35, the first gem slot.
     */
    private boolean dirty = false;
    /**
     * Current screen, 0 to 11; update dispatches keys on it and paint draws from it.
     */
    private int state = 0;
    /**
     * Open system dialog: 0 to 6 follow the order of menuItems, 7 is the buy prompt, 8 the
     * not-enough-coins prompt and 9 the buy quantity. It keeps its last value after a dialog
     * closes.
     */
    private int dialogType = 0;
    /**
     * System menu cursor, 0 to 6, clamped at both ends; copied into dialogType when a dialog
     * opens.
     */
    private int menuIndex = 0;
    /**
     * Subject of the prompts in states 7 and 8: 1 a stat or skill upgrade, 2 fusing a gem, 3
     * levelling the fitted gem. It chooses the price shown, the action on yes and the screen that
     * back returns to.
     */
    private int pendingAction;
    /**
     * Quantity chosen in state 10, from 0 up to the held count; set back to 0 after a sale or on
     * back.
     */
    private int sellAmount;
    /**
     * Quantity chosen in shop dialog 9, from 0 up to the room left under 99; set back to 0 after a
     * purchase and on the paths back to the shop.
     */
    private int purchaseAmount;
    /**
     * Coin price to fuse gem type gearIndex into the slot.
     */
    private static int[] fuseCosts = {1000, 1000};
    /**
     * Coin price to raise the fitted gem, read as levelUpCosts[0][level − 1]: level 1 to 2 costs
     * 200, level 2 to 3 costs 300. State 5 refuses level 3 before a price is read.
     */
    private static int[][] levelUpCosts = {{200, 300, 500}, {200, 300, 500}};
    /**
     * Coin price per unit by item type. Buying n units costs n times the price; selling pays 30%
     * of it with the fraction dropped.
     */
    private static int[] itemPrices = {20, 40, 100, 30, 50, 105, 300};
    /**
     * Item types whose count is positive, in ascending order. It starts null; rebuildInventory
     * assigns a freshly sized array after each count change.
     */
    public int[] inventoryIds;
    /**
     * Held count per item type 0 to 6; addItem caps each count at 99.
     */
    public int[] itemCounts = {0, 0, 0, 0, 0, 0, 0};
    /**
     * weaponSlots[t] holds t while type t (0 to 2) is held, and armorSlots[t − 3] holds t for
     * types 3 to 5. rebuildInventory sets these entries and useItem writes 0 when a count runs
     * out.
     */
    public int[] weaponSlots = {0, 0, 0};
    public int[] armorSlots = {0, 0, 0};
    /**
     * unlocked[0][0] records whether hero 0's first slot has a gem; the gem screens read and set
     * only that entry.
     */
    public boolean[][] unlocked = {{false, false, false}, {false, false, false}};
    /**
     * Gem type per hero and slot, −1 when empty. init sums bonuses from it and drawGemScreen shows
     * hero 0's row.
     */
    public int[][] gearTypes = {{-1, -1, -1}, {-1, -1, -1}};
    /**
     * Gem level per hero and slot, starting at 1 and raised to 3 at most by the gem screen; the
     * value tables are read at level − 1.
     */
    public int[][] gearLevels = {{1, 1, 1}, {1, 1, 1}};
    /**
     * Bonus a gem gives, as gearValuesA[type][level − 1]. Fusing, levelling and swapping in add
     * from this table.
     */
    private int[][] gearValuesA = {{10, 25, 45}, {5, 8, 15}};
    /**
     * Same layout as gearValuesA. It is read by init's rebuild and when a swapped-out gem's bonus
     * is taken off.
     */
    private int[][] gearValuesB = {{10, 25, 45}, {5, 8, 15}};
    /**
     * The fitted gems' bonus totals by gem type (kill 0, attack 1, crit 2): A for hero 0, B for
     * hero 1.
     */
    private int attackBonusA;
    private int attackBonusB;
    private int killBonusA = -1;
    private int killBonusB;
    private int critBonusA;
    private int critBonusB;
    /**
     * HP upgrades by current level 0 to 3: [0] is the health added and [1] the coin price, so
     * level 0 adds 700 for 430 coins.
     */
    private static int[][] upgradeCostsA = {{700, 430}, {1200, 720}, {1800, 910}, {2600, 1330}};
    /**
     * Energy upgrades in the same layout; level 0 adds 250 energy for 415 coins.
     */
    private static int[][] upgradeCostsB = {{250, 415}, {450, 685}, {750, 880}, {1100, 1250}};
    /**
     * Read as [table][column][level][field]: table 0 serves tab 1 and table 1 serves tab 2. Field
     * 0 is the amount given to addSkill or addSpecial. Field 1 is, in column 0, a flag that raises
     * skillLevelA in tab 1 when it is 1 (tab 2 raises skillLevelB without reading it), and in
     * column 1 the value for addBuffPercent. Field 2 is the coin price, so tab 1 column 0 at level
     * 0 costs 300 and adds 15.
     */
    private static int[][][][] skillUpgradeTable = {
        {
            {{15, 1, 300}, {25, 0, 450}, {40, 1, 700}, {60, 1, 850}},
            {{7, 1, 400}, {8, 1, 650}, {15, 1, 800}, {23, 1, 950}}
        },
        {
            {{35, 0, 500}, {50, 1, 800}, {70, 1, 1400}, {90, 1, 2300}},
            {{15, 1, 700}, {20, 1, 1100}, {27, 1, 1500}, {32, 2, 2500}}
        }
    };
    /**
     * Sprite name suffix by hero and that hero's level; the hero view loads "/HERO_" plus the
     * entry, so hero 1 at level 1 loads /HERO_DJ1. Hero 1's row has two entries, so its level has
     * to stay 0 or 1 for that lookup.
     */
    private String[][] heroNames = {{"DAO", "DAO1", "DAO2"}, {"DJ", "DJ1"}};
    /**
     * Item icons, drawn with getChild(itemType).
     */
    public Sprite itemSprites = new Sprite("/wuping");
    /**
     * System menu entries; an entry's index is the dialogType it opens, and rect j of child 37
     * places entry j.
     */
    private String[] menuItems = {"保存游戏", "读取游戏", "随身商店", "游戏帮助", "音乐", "返回主菜单", "退出游戏"};
    /**
     * Labels for the three stat lines of drawGemScreen, drawn in rects 6 to 8 of child 35.
     */
    private String[] statLabels = {"杀伤力:", "特殊攻击:", "暴击:"};
    /**
     * Gem descriptions; the fuse list draws gearDescriptions[0][gearIndex] in rect 2 of child 178.
     */
    private String[][] gearDescriptions = {
        {"提升武器杀伤力10", "击杀敌人获得能量+5"},
        {"提升武器杀伤力25", "击杀敌人获得体力+35"},
        {"提升武器杀伤力45", "击杀敌人获得体力+55"}
    };

    /**
     * The slot is the hero: 0 adds to killBonusA and 1 to killBonusB; any other slot is ignored.
     */
    private void addKillBonus(int amount, int slot) {
        switch (slot) {
            case 0:
                killBonusA += amount;
                return;
            case 1:
                killBonusB += amount;
                break;
        }
    }

    /**
     * Reads the total kept by addKillBonus; a slot other than 0 or 1 yields 0.
     */
    public final int getKillBonus(int slot) {
        switch (slot) {
            case 0:
                return killBonusA;
            case 1:
                return killBonusB;
            default:
                return 0;
        }
    }

    /**
     * Same hero rule as addKillBonus, applied to the attack totals.
     */
    private void addAttackBonus(int amount, int slot) {
        switch (slot) {
            case 0:
                attackBonusA += amount;
                return;
            case 1:
                attackBonusB += amount;
                break;
        }
    }

    /**
     * Yields 0 for a hero other than 0 or 1. drawGemScreen prints hero 0's value on the line it
     * draws for a type 1 gem.
     */
    public final int getAttackBonus(int slot) {
        switch (slot) {
            case 0:
                return attackBonusA;
            case 1:
                return attackBonusB;
            default:
                return 0;
        }
    }

    /**
     * Same hero rule as addKillBonus, applied to the crit totals.
     */
    private void addCritBonus(int amount, int slot) {
        switch (slot) {
            case 0:
                critBonusA += amount;
                return;
            case 1:
                critBonusB += amount;
                break;
        }
    }

    /**
     * Yields 0 for a hero other than 0 or 1; drawGemScreen prints hero 0's value with a percent
     * sign for a type 2 gem.
     */
    public final int getCritBonus(int slot) {
        switch (slot) {
            case 0:
                return critBonusA;
            case 1:
                return critBonusB;
            default:
                return 0;
        }
    }

    /**
     * Adds count units of an item type, caps the total at 99 and rebuilds the inventory list. With
     * 95 held, adding 10 leaves 99. Type 6 also passes count, not the capped gain, to
     * Wallet.addItemBonus, so that call gets 10 in the same case. A type outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException at the first read of itemCounts.
     */
    public final void addItem(int type, int count) {
        // Console trace of the type and the counts before and after the change; it does not affect
        // state.
        System.out.println("  type ----------------------- " + type + "  cur ================= " + count);
        System.out.println("000   物品ID     ======== " + type + "  数量 === " + itemCounts[type]);
        itemCounts[type] += count;
        System.out.println("111   物品ID     ======== " + type + "  数量 === " + itemCounts[type]);
        if (itemCounts[type] > 99) {
            itemCounts[type] = 99;
        }
        System.out.println("222   物品ID     ======== " + type + "  数量 === " + itemCounts[type]);
        if (type == 6) {
            Wallet.addItemBonus(count);
        }
        // Rebuilding here keeps inventoryIds and the slot arrays in step with the new count.
        rebuildInventory();
    }

    /**
     * Works in two passes: the first counts the types with a positive count so the array can be
     * sized exactly, the second fills it in type order. Counts {2, 0, 0, 5, 0, 0, 1} give
     * inventoryIds {0, 3, 6}. Zero and negative counts leave their type out.
     */
    public final void rebuildInventory() {
        int count = 0;
        for (int i = 0; i < itemCounts.length; ++i) {
            if (itemCounts[i] > 0) {
                ++count;
            }
        }
        // A new array on every call, so an inventoryIndex into the old list can point past the end
        // of the new one; states 9 and 10 re-clamp or reset the cursor after changing counts.
        inventoryIds = new int[count];
        int idx = 0;
        for (int i = 0; i < itemCounts.length; ++i) {
            if (itemCounts[i] > 0) {
                inventoryIds[idx] = i;
                // The slot arrays are refilled from the held types here, the counterpart of
                // useItem writing 0 when a count runs out.
                if (inventoryIds[idx] < 3) {
                    weaponSlots[inventoryIds[idx]] = inventoryIds[idx];
                } else if (inventoryIds[idx] >= 3 && inventoryIds[idx] < 6) {
                    armorSlots[inventoryIds[idx] - 3] = inventoryIds[idx];
                }
                ++idx;
            }
        }
    }

    /**
     * Removes amount units of an item type and, unless fromBattle is true, applies the item's
     * effect first. Nothing happens while game.player.busy is set or when none of the type are
     * held. Types 0 to 2 heal by ItemData.getValue and types 3 to 5 restore MP; each returns early
     * and keeps the item when its stat is already full. Other types are removed with no effect.
     * Selling in state 10 passes fromBattle true, so sold items leave without healing.
     */
    public final void useItem(int type, int amount, boolean fromBattle, boolean flag) {
        if (!game.player.busy) {
            if (itemCounts[type] <= 0) {
                System.out.println("   type ============= " + type + "  num[type] ============" + itemCounts[type]);
                return;
            }
            if (!fromBattle) {
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                        if (KeyState.hero.getHp() >= KeyState.hero.getMaxHp()) {
                            Tips.show("血量己满", true);
                            return;
                        }
                        KeyState.hero.heal(ItemData.getValue(type));
                        // With flag false a success tip is shown. With flag true no tip is shown;
                        // instead, unless KeyState.busy is set, useRequested, useType 1 and
                        // usedType record the use.
                        if (!flag) {
                            Tips.show("使用成功", true);
                            break;
                        }
                        if (!KeyState.busy) {
                            KeyState.useRequested = true;
                            KeyState.useType = 1;
                            usedType = type;
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        if (KeyState.hero.getMp() >= KeyState.hero.getMaxMp()) {
                            Tips.show("体力己满", true);
                            return;
                        }
                        KeyState.hero.restoreMp(ItemData.getValue(type));
                        if (!flag) {
                            Tips.show("使用成功", true);
                            break;
                        }
                        // Same recording as the heal branch, with useType 2.
                        if (!KeyState.busy) {
                            KeyState.useRequested = true;
                            KeyState.useType = 2;
                            usedType = type;
                        }
                        break;
                    default:
                        break;
                }
            }
            // The count drops by amount on both the effect and the fromBattle paths; reaching 0 or
            // below writes 0 to the type's slot entry.
            itemCounts[type] -= amount;
            if (itemCounts[type] <= 0) {
                if (type < 3) {
                    weaponSlots[type] = 0;
                } else if (type >= 3 && type < 6) {
                    armorSlots[type - 3] = 0;
                }
            }
            // Rebuilt after the slot change so a used-up type drops out of inventoryIds.
            rebuildInventory();
            // With flag set the player is marked busy, which makes later useItem calls return at
            // once while it stays set.
            if (flag) {
                game.player.busy = true;
            }
        }
    }

    /**
     * Keeps the core and loads uiSheet at once; the other sprites are created in init, which paint
     * needs to have run first.
     */
    public GameMenu(GameCore game) {
        this.game = game;
        state = 0;
        uiSheet = new Sprite("/UI");
    }

    /**
     * Returns navigation to the tab bar with the hero tab selected and clears the cursors, the
     * dialog flags and the pending action. Item counts, gems, bonus totals, coverIndex, sellChoice
     * and the two quantities are kept.
     */
    public final void reset() {
        columnsFocused = false;
        dialogOpen = false;
        state = 0;
        mainSelection = 1;
        tabIndex = 0;
        colIndex = 0;
        itemIndex = 0;
        confirmIndex = 0;
        inventoryIndex = 0;
        hiddenCounter = 0;
        pendingIndex = 0;
        choiceIndex = 0;
        gearIndex = 0;
        confirmChoice = 0;
        buyChoice = 0;
        heroIndex = 0;
        offerChoice = 0;
        upgradePending = false;
        dirty = false;
        menuIndex = 0;
        dialogType = 0;
        pendingAction = 0;
    }

    @Override
    public final void init() {
        // Each call loads a new set of sprites from "/UI", apart from the hero icon, which starts
        // as /HERO_DAO (heroNames[0][0]), and the HP bar.
        bgPanel = new Sprite("/UI");
        frame = new Sprite("/UI");
        bigPanel = new Sprite("/UI");
        heroIcon = new Sprite("/HERO_DAO");
        indicator = new Sprite("/UI");
        menuPointer = new Sprite("/UI");
        upgradePanel = new Sprite("/UI");
        slotMarker = new Sprite("/UI");
        infoBox = new Sprite("/UI");
        uiSheet = new Sprite("/UI");
        itemPointer = new Sprite("/UI");
        dialogPointer = new Sprite("/UI");
        attrIconA = new Sprite("/UI");
        attrIconB = new Sprite("/UI");
        levelArrow = new Sprite("/UI");
        hpBar = new Sprite("/xuetiao");
        // killBonusA starts at -1 to mark that gear bonuses have not been applied yet. This block
        // moves killBonusA off -1 to 0 and rebuilds the totals from gearTypes and gearLevels
        // once, so later init calls skip it.
        if (killBonusA == -1) {
            killBonusA = 0;
            // The outer index is used as the slot and j as the hero, reading gearTypes[j][i]. A
            // type 1 gem at level 2 on hero 0 adds gearValuesB[1][1] = 8 to attackBonusA.
            // gearTypes and gearLevels need their values before the first init, because later
            // calls skip this rebuild.
            for (int i = 0; i < gearTypes.length; ++i) {
                for (int j = 0; j < 2; ++j) {
                    // Empty slots hold −1 and fall to the default, adding nothing.
                    switch (gearTypes[j][i]) {
                        case 0:
                            addKillBonus(gearValuesB[0][gearLevels[j][i] - 1], j);
                            break;
                        case 1:
                            addAttackBonus(gearValuesB[1][gearLevels[j][i] - 1], j);
                            break;
                        case 2:
                            addCritBonus(gearValuesB[2][gearLevels[j][i] - 1], j);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void update() {
        // Each call acts on at most one key, taken in the order of the if chains, and each state
        // case ends with KeyState.clearKeys before returning.
        switch (state) {
            case 0:
                // Back leaves the menu for the player screen and puts the selection back on the
                // hero tab.
                if (KeyState.back()) {
                    game.switchTo(game.player, -1, true, true, false);
                    mainSelection = 1;
                } else if (KeyState.right()) {
                    ++mainSelection;
                    if (mainSelection > 4) {
                        mainSelection = 1;
                    }
                } else if (KeyState.left()) {
                    --mainSelection;
                    if (mainSelection < 1) {
                        mainSelection = 4;
                    }
                } else if (KeyState.confirm()) {
                    if (mainSelection != 3) {
                        state = mainSelection;
                    } else if (inventoryIds.length > 0) {
                        state = mainSelection;
                    }
                }
                KeyState.clearKeys();
                return;
            case 1:
                if (KeyState.right()) {
                    ++heroIndex;
                    if (heroIndex > 1) {
                        heroIndex = 0;
                    }
                    // Cycling heroes reloads the icon from heroNames; hero 1 at level 0 loads
                    // /HERO_DJ.
                    heroIcon = new Sprite("/HERO_" + heroNames[heroIndex][KeyState.hero.levels[heroIndex]]);
                } else if (KeyState.left()) {
                    --heroIndex;
                    if (heroIndex < 0) {
                        heroIndex = 1;
                    }
                    heroIcon = new Sprite("/HERO_" + heroNames[heroIndex][KeyState.hero.levels[heroIndex]]);
                } else if (KeyState.back()) {
                    state = 0;
                } else if (KeyState.confirm()) {
                    // Confirm opens the gem screen, whose back returns here.
                    state = 5;
                }
                KeyState.clearKeys();
                return;
            case 2:
                // There are two focus levels. With columnsFocused false the cursor walks the three
                // tabs; with it true it walks the two columns of the selected tab.
                if (!columnsFocused) {
                    // Back from the tab list returns to the tab bar with the first tab selected
                    // and tab focus kept.
                    if (KeyState.back()) {
                        state = 0;
                        tabIndex = 0;
                        columnsFocused = false;
                    } else if (KeyState.down()) {
                        ++tabIndex;
                        if (tabIndex > 2) {
                            tabIndex = 0;
                        }
                        columnsFocused = false;
                    } else if (KeyState.up()) {
                        --tabIndex;
                        if (tabIndex < 0) {
                            tabIndex = 2;
                        }
                        columnsFocused = false;
                    } else if (KeyState.confirm()) {
                        columnsFocused = true;
                    }
                } else if (!upgradePending && KeyState.back()) {
                    columnsFocused = false;
                    upgradePending = false;
                    colIndex = 0;
                } else if (!upgradePending && KeyState.down()) {
                    ++colIndex;
                    if (colIndex > 1) {
                        colIndex = 0;
                    }
                } else if (!upgradePending && KeyState.up()) {
                    --colIndex;
                    if (colIndex < 0) {
                        colIndex = 1;
                    }
                } else if (!upgradePending && KeyState.confirm()) {
                    // Each branch refuses level 4 and above because the cost tables have four
                    // rows, levels 0 to 3, and otherwise opens the shared prompt in state 7 with
                    // pendingAction 1. At level 4 a max-level tip is shown instead.
                    switch (tabIndex) {
                        case 0:
                            if (colIndex == 0) {
                                if (KeyState.hpUpgradeLevel < 4) {
                                    state = 7;
                                    pendingAction = 1;
                                } else {
                                    Tips.show("满级", true);
                                }
                            } else if (KeyState.mpUpgradeLevel < 4) {
                                state = 7;
                                pendingAction = 1;
                            } else {
                                Tips.show("满级", true);
                            }
                            break;
                        case 1:
                            if (colIndex == 0) {
                                if (KeyState.skillUpgradeLevelA < 4) {
                                    state = 7;
                                    pendingAction = 1;
                                } else {
                                    Tips.show("满级", true);
                                }
                            } else if (KeyState.specialUpgradeLevelA < 4) {
                                state = 7;
                                pendingAction = 1;
                            } else {
                                Tips.show("满级", true);
                            }
                            break;
                        case 2:
                            if (colIndex == 0) {
                                if (KeyState.skillUpgradeLevelB < 4) {
                                    state = 7;
                                    pendingAction = 1;
                                } else {
                                    Tips.show("满级", true);
                                }
                            } else if (KeyState.specialUpgradeLevelB < 4) {
                                state = 7;
                                pendingAction = 1;
                            } else {
                                Tips.show("满级", true);
                            }
                            break;
                        default:
                            break;
                    }
                }
                KeyState.clearKeys();
                return;
            case 3:
                if (KeyState.back()) {
                    state = 0;
                    inventoryIndex = 0;
                } else if (inventoryIds != null && KeyState.right()) {
                    if (inventoryIndex < inventoryIds.length - 1) {
                        ++inventoryIndex;
                    }
                } else if (inventoryIds != null && KeyState.left()) {
                    if (inventoryIndex <= 0) {
                        inventoryIndex = 0;
                    } else {
                        --inventoryIndex;
                    }
                } else if (inventoryIds != null && KeyState.pageDown()) {
                    if (inventoryIndex < inventoryIds.length - 3) {
                        inventoryIndex += 3;
                    }
                } else if (inventoryIds != null && KeyState.up()) {
                    if (inventoryIndex >= 3) {
                        inventoryIndex -= 3;
                    }
                } else if (inventoryIds != null && KeyState.action()) {
                    state = 9;
                }
                KeyState.clearKeys();
                return;
            case 4:
                if (!dialogOpen) {
                    if (KeyState.back()) {
                        state = 0;
                        menuIndex = 0;
                    } else if (KeyState.down()) {
                        ++menuIndex;
                        if (menuIndex > 6) {
                            menuIndex = 6;
                        }
                    } else if (KeyState.up()) {
                        --menuIndex;
                        if (menuIndex < 0) {
                            menuIndex = 0;
                        }
                    } else if (KeyState.action() || KeyState.left()) {
                        dialogType = menuIndex;
                        dialogOpen = true;
                    }
                } else {
                    switch (dialogType) {
                        case 0:
                            if (KeyState.right()) {
                                ++confirmIndex;
                                if (confirmIndex > 1) {
                                    confirmIndex = 1;
                                }
                            } else if (KeyState.left()) {
                                --confirmIndex;
                                if (confirmIndex < 0) {
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.confirm()) {
                                // Yes saves to slot 0 through GameCore.saveStore and leaves the
                                // system menu open with a success tip.
                                if (confirmIndex == 0) {
                                    dialogOpen = false;
                                    Tips.show("存档成功", true);
                                    GameCore.saveStore.save(0);
                                    state = 4;
                                } else {
                                    state = 4;
                                    dialogOpen = false;
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.back()) {
                                state = 4;
                                dialogOpen = false;
                                confirmIndex = 0;
                            }
                            break;
                        case 1:
                            if (KeyState.right()) {
                                ++confirmIndex;
                                if (confirmIndex > 1) {
                                    confirmIndex = 1;
                                }
                            } else if (KeyState.left()) {
                                --confirmIndex;
                                if (confirmIndex < 0) {
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.confirm()) {
                                if (confirmIndex == 0) {
                                    // Load checks for the slot-0 record under saveKeyPrefix before
                                    // Tips.loadSlot and then returns to the tab bar; with no
                                    // record a tip is shown. game.player.refresh runs in both
                                    // cases.
                                    if (KeyState.hasRecord(KeyState.saveKeyPrefix + 0)) {
                                        Tips.loadSlot(0);
                                        state = 0;
                                        dialogOpen = false;
                                    } else {
                                        state = 4;
                                        dialogOpen = false;
                                        Tips.show("没有存档", true);
                                    }
                                    game.player.refresh();
                                } else {
                                    state = 4;
                                    dialogOpen = false;
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.back()) {
                                state = 4;
                                dialogOpen = false;
                                confirmIndex = 0;
                            }
                            break;
                        case 2:
                            // Right and left wrap over the seven items. Down adds three only from
                            // indexes 0 to 3 and up subtracts three from 3 upward, so index 3 goes
                            // down to 6 while index 4 stays put.
                            if (KeyState.back()) {
                                state = 4;
                                dialogOpen = false;
                                itemIndex = 0;
                            } else if (KeyState.right()) {
                                ++itemIndex;
                                if (itemIndex > 6) {
                                    itemIndex = 0;
                                }
                            } else if (KeyState.left()) {
                                --itemIndex;
                                if (itemIndex < 0) {
                                    itemIndex = 6;
                                }
                            } else if (KeyState.down()) {
                                if (itemIndex <= 3) {
                                    itemIndex += 3;
                                }
                            } else if (KeyState.up()) {
                                if (itemIndex >= 3) {
                                    itemIndex -= 3;
                                }
                            } else if (KeyState.action()) {
                                dialogType = 9;
                            }
                            KeyState.clearKeys();
                            break;
                        case 3:
                            // This entry handles back alone; while it is open, drawCredits scrolls
                            // its text on each paint.
                            if (KeyState.back()) {
                                state = 4;
                                dialogOpen = false;
                            }
                            break;
                        case 4:
                            if (KeyState.right()) {
                                ++confirmIndex;
                                if (confirmIndex > 1) {
                                    confirmIndex = 1;
                                }
                            } else if (KeyState.left()) {
                                --confirmIndex;
                                if (confirmIndex < 0) {
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.confirm()) {
                                // Yes sets KeyState.musicOn, enables SoundManager and calls
                                // game.playMusic; no clears musicOn and calls game.stopMusic. Both
                                // close the dialog and reset the choice.
                                if (confirmIndex == 0) {
                                    KeyState.musicOn = true;
                                    SoundManager.setEnabled(true);
                                    game.playMusic();
                                    state = 4;
                                    dialogOpen = false;
                                    confirmIndex = 0;
                                } else {
                                    KeyState.musicOn = false;
                                    game.stopMusic();
                                    state = 4;
                                    dialogOpen = false;
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.back()) {
                                state = 4;
                                dialogOpen = false;
                                confirmIndex = 0;
                            }
                            KeyState.clearKeys();
                            break;
                        case 5:
                            if (KeyState.right()) {
                                ++confirmIndex;
                                if (confirmIndex > 1) {
                                    confirmIndex = 1;
                                }
                            } else if (KeyState.left()) {
                                --confirmIndex;
                                if (confirmIndex < 0) {
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.confirm()) {
                                // Yes hands control to game.scene and then writes its mode 2 and
                                // subIndex 0; this screen's state stays at 4.
                                if (confirmIndex == 0) {
                                    dialogOpen = false;
                                    game.switchTo(game.scene, -1, true, true, true);
                                    game.scene.mode = 2;
                                    game.scene.subIndex = 0;
                                } else {
                                    state = 4;
                                    dialogOpen = false;
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.back()) {
                                state = 4;
                                dialogOpen = false;
                                confirmIndex = 0;
                            }
                            KeyState.clearKeys();
                            break;
                        case 6:
                            if (KeyState.right()) {
                                ++confirmIndex;
                                if (confirmIndex > 1) {
                                    confirmIndex = 1;
                                }
                            } else if (KeyState.left()) {
                                --confirmIndex;
                                if (confirmIndex < 0) {
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.confirm()) {
                                if (confirmIndex == 0) {
                                    dialogOpen = false;
                                    GameCore.instance.quit();
                                } else {
                                    state = 4;
                                    dialogOpen = false;
                                    confirmIndex = 0;
                                }
                            } else if (KeyState.back()) {
                                state = 4;
                                dialogOpen = false;
                                confirmIndex = 0;
                            }
                            break;
                        case 7:
                            if (KeyState.right()) {
                                ++buyChoice;
                                if (buyChoice > 1) {
                                    buyChoice = 1;
                                }
                            } else if (KeyState.left()) {
                                --buyChoice;
                                if (buyChoice < 0) {
                                    buyChoice = 0;
                                }
                            } else if (KeyState.confirm()) {
                                // The price is quantity times unit price and is checked against
                                // Wallet before anything changes: 3 of item 2 need 300 coins. On
                                // success the items are added, the coins taken and the shop shown
                                // again. Short of coins, dialog 8 opens with the quantity kept.
                                if (buyChoice == 0) {
                                    if (Wallet.getCoins() >= purchaseAmount * itemPrices[itemIndex]) {
                                        if (itemIndex < 7) {
                                            addItem(itemIndex, purchaseAmount);
                                            Wallet.addCoins(-purchaseAmount * itemPrices[itemIndex]);
                                            dialogType = 2;
                                            purchaseAmount = 0;
                                        }
                                        Tips.show("购买成功", true);
                                    } else {
                                        dialogType = 8;
                                    }
                                } else {
                                    dialogType = 2;
                                    buyChoice = 0;
                                }
                            } else if (KeyState.back()) {
                                dialogType = 2;
                                buyChoice = 0;
                                purchaseAmount = 0;
                            }
                            break;
                        case 8:
                            if (KeyState.right()) {
                                ++buyChoice;
                                if (buyChoice > 1) {
                                    buyChoice = 0;
                                }
                            } else if (KeyState.left()) {
                                --buyChoice;
                                if (buyChoice < 0) {
                                    buyChoice = 1;
                                }
                            } else if (KeyState.confirm()) {
                                // Yes opens panel 1 through game.openPanel and returns to the buy
                                // prompt with the same quantity, so the purchase can be tried
                                // again; no goes back to the shop and clears the quantity.
                                if (buyChoice == 0) {
                                    game.openPanel(1);
                                    dialogType = 7;
                                } else {
                                    dialogType = 2;
                                    buyChoice = 0;
                                    purchaseAmount = 0;
                                }
                            } else if (KeyState.back()) {
                                dialogType = 2;
                                buyChoice = 0;
                                purchaseAmount = 0;
                            }
                            break;
                        case 9:
                            if (KeyState.back()) {
                                dialogType = 2;
                                purchaseAmount = 0;
                            } else if (KeyState.up()) {
                                // The quantity stays within 0 and the room left under the
                                // count's cap of 99: up and down step by 10, left and right by 1.
                                // Confirm needs at least 1.
                                purchaseAmount += 10;
                                // With 95 held the room left is 4, so right from 3 gives 4 and up
                                // from 0 also gives 4.
                                if (purchaseAmount >= 99 - itemCounts[itemIndex]) {
                                    purchaseAmount = 99 - itemCounts[itemIndex];
                                }
                            } else if (KeyState.down()) {
                                purchaseAmount -= 10;
                                if (purchaseAmount <= 0) {
                                    purchaseAmount = 0;
                                }
                            } else if (KeyState.left()) {
                                --purchaseAmount;
                                if (purchaseAmount <= 0) {
                                    purchaseAmount = 0;
                                }
                            } else if (KeyState.right()) {
                                ++purchaseAmount;
                                if (purchaseAmount >= 99 - itemCounts[itemIndex]) {
                                    purchaseAmount = 99 - itemCounts[itemIndex];
                                }
                            } else if (KeyState.confirm() && purchaseAmount > 0) {
                                dialogType = 7;
                            }
                            KeyState.clearKeys();
                            break;
                        default:
                            break;
                    }
                }
                KeyState.clearKeys();
                return;
            case 5:
                // Back returns to the hero view and sets dirty.
                if (KeyState.back()) {
                    state = 1;
                    dirty = true;
                    choiceIndex = 0;
                } else if (KeyState.up()) {
                    --choiceIndex;
                    if (choiceIndex < 0) {
                        choiceIndex = 0;
                    }
                } else if (KeyState.pageDown()) {
                    ++choiceIndex;
                    if (choiceIndex > 1) {
                        choiceIndex = 1;
                    }
                } else if (KeyState.confirm()) {
                    // Levelling needs a fitted gem below level 3 and leads to the state 7 prompt
                    // with pendingAction 3; level 3 shows a top-level tip and an empty slot a
                    // no-gem tip. Option 1 opens the fuse list whether or not a gem is fitted.
                    if (choiceIndex == 0) {
                        if (unlocked[0][0]) {
                            if (gearLevels[0][0] >= 3) {
                                gearLevels[0][0] = 3;
                                Tips.show("最高等级", true);
                            } else {
                                state = 7;
                                pendingAction = 3;
                            }
                        } else {
                            Tips.show("没有宝石", true);
                        }
                    } else {
                        state = 6;
                    }
                }
                KeyState.clearKeys();
                return;
            case 6:
                if (KeyState.back()) {
                    state = 5;
                    dirty = true;
                    gearIndex = 0;
                } else if (KeyState.right()) {
                    ++gearIndex;
                    if (gearIndex > 1) {
                        gearIndex = 0;
                    }
                } else if (KeyState.left()) {
                    --gearIndex;
                    if (gearIndex < 0) {
                        gearIndex = 1;
                    }
                } else if (KeyState.confirm()) {
                    if (unlocked[0][0]) {
                        state = 11;
                    } else {
                        state = 7;
                        pendingAction = 2;
                    }
                }
                KeyState.clearKeys();
                return;
            case 7:
                // Back goes to the screen that raised the prompt: the upgrade columns for
                // pendingAction 1, the gem screen for 2 and 3.
                if (KeyState.back()) {
                    switch (pendingAction) {
                        case 1:
                            state = 2;
                            confirmChoice = 0;
                            columnsFocused = true;
                            break;
                        case 2:
                            state = 5;
                            confirmChoice = 0;
                            dirty = true;
                            break;
                        case 3:
                            state = 5;
                            confirmChoice = 0;
                            dirty = true;
                            break;
                        default:
                            break;
                    }
                } else if (KeyState.right()) {
                    ++confirmChoice;
                    if (confirmChoice > 1) {
                        confirmChoice = 0;
                    }
                } else if (KeyState.left()) {
                    --confirmChoice;
                    if (confirmChoice < 0) {
                        confirmChoice = 1;
                    }
                } else if (KeyState.confirm()) {
                    switch (pendingAction) {
                        case 1:
                            if (confirmChoice == 0) {
                                // Created here when absent; drawUpgrade plays it and sets it back
                                // to null when it ends.
                                if (upgradeEffect == null) {
                                    upgradeEffect = new Sprite("/UI");
                                }
                                switch (tabIndex) {
                                    case 0:
                                        switch (colIndex) {
                                            case 0:
                                                // Coins are taken and health added now, but
                                                // hpUpgradeLevel rises only when the animation ends
                                                // in drawUpgrade; at level 0 this charges 430 and
                                                // adds 700.
                                                if (Wallet.getCoins() >= upgradeCostsA[KeyState.hpUpgradeLevel][1]) {
                                                    Wallet.addCoins(-upgradeCostsA[KeyState.hpUpgradeLevel][1]);
                                                    KeyState.hero.addHealth(upgradeCostsA[KeyState.hpUpgradeLevel][0]);
                                                    upgradePending = true;
                                                    state = 2;
                                                } else {
                                                    state = 8;
                                                    pendingAction = 1;
                                                }
                                                break;
                                            case 1:
                                                // Same for energy with mpUpgradeLevel: level 0
                                                // charges 415 and adds 250 through addEnergy.
                                                if (Wallet.getCoins() >= upgradeCostsB[KeyState.mpUpgradeLevel][1]) {
                                                    Wallet.addCoins(-upgradeCostsB[KeyState.mpUpgradeLevel][1]);
                                                    KeyState.hero.addEnergy(upgradeCostsB[KeyState.mpUpgradeLevel][0]);
                                                    upgradePending = true;
                                                    state = 2;
                                                } else {
                                                    state = 8;
                                                    pendingAction = 1;
                                                }
                                                break;
                                        }
                                        break;
                                    case 1:
                                        switch (colIndex) {
                                            case 0:
                                                // Pays field 2, passes field 0 to addSkill with 0
                                                // and, when field 1 is 1, raises skillLevelA up to 3
                                                // and copies it into skillSlots[0]. Level 0 costs
                                                // 300 and adds 15.
                                                if (Wallet.getCoins() >= skillUpgradeTable[0][colIndex][KeyState.skillUpgradeLevelA][2]) {
                                                    Wallet.addCoins(-skillUpgradeTable[0][colIndex][KeyState.skillUpgradeLevelA][2]);
                                                    KeyState.hero.addSkill(skillUpgradeTable[0][colIndex][KeyState.skillUpgradeLevelA][0], 0);
                                                    if (skillUpgradeTable[0][colIndex][KeyState.skillUpgradeLevelA][1] == 1) {
                                                        if (KeyState.hero.skillLevelA < 3) {
                                                            ++KeyState.hero.skillLevelA;
                                                            KeyState.hero.skillSlots[0] = KeyState.hero.skillLevelA;
                                                        } else {
                                                            KeyState.hero.skillLevelA = 3;
                                                        }
                                                    }
                                                    upgradePending = true;
                                                    state = 2;
                                                } else {
                                                    state = 8;
                                                    pendingAction = 1;
                                                }
                                                break;
                                            case 1:
                                                // Column 1 pays field 2, passes field 0 to
                                                // addSpecial and field 1 to addBuffPercent; level 0
                                                // of table 0 costs 400 for 7 and 1.
                                                if (Wallet.getCoins() >= skillUpgradeTable[0][colIndex][KeyState.specialUpgradeLevelA][2]) {
                                                    Wallet.addCoins(-skillUpgradeTable[0][colIndex][KeyState.specialUpgradeLevelA][2]);
                                                    KeyState.hero.addSpecial(skillUpgradeTable[0][colIndex][KeyState.specialUpgradeLevelA][0], 0);
                                                    KeyState.hero.addBuffPercent(skillUpgradeTable[0][colIndex][KeyState.specialUpgradeLevelA][1], 0);
                                                    upgradePending = true;
                                                    state = 2;
                                                } else {
                                                    state = 8;
                                                    pendingAction = 1;
                                                }
                                                break;
                                        }
                                        break;
                                    case 2:
                                        switch (colIndex) {
                                            case 0:
                                                // Tab 2 reads table 1 and raises skillLevelB up to 3
                                                // without testing field 1; level 0 costs 500 and
                                                // adds 35.
                                                if (Wallet.getCoins() >= skillUpgradeTable[1][colIndex][KeyState.skillUpgradeLevelB][2]) {
                                                    Wallet.addCoins(-skillUpgradeTable[1][colIndex][KeyState.skillUpgradeLevelB][2]);
                                                    KeyState.hero.addSkill(skillUpgradeTable[1][colIndex][KeyState.skillUpgradeLevelB][0], 1);
                                                    if (KeyState.hero.skillLevelB < 3) {
                                                        ++KeyState.hero.skillLevelB;
                                                        KeyState.hero.skillSlots[1] = KeyState.hero.skillLevelB;
                                                    } else {
                                                        KeyState.hero.skillLevelB = 3;
                                                    }
                                                    upgradePending = true;
                                                    state = 2;
                                                } else {
                                                    state = 8;
                                                    pendingAction = 1;
                                                }
                                                break;
                                            case 1:
                                                // Level 0 of table 1, column 1 costs 700 and passes
                                                // 15 and 1.
                                                if (Wallet.getCoins() >= skillUpgradeTable[1][colIndex][KeyState.specialUpgradeLevelB][2]) {
                                                    Wallet.addCoins(-skillUpgradeTable[1][colIndex][KeyState.specialUpgradeLevelB][2]);
                                                    KeyState.hero.addSpecial(skillUpgradeTable[1][colIndex][KeyState.specialUpgradeLevelB][0], 1);
                                                    KeyState.hero.addBuffPercent(skillUpgradeTable[1][colIndex][KeyState.specialUpgradeLevelB][1], 1);
                                                    upgradePending = true;
                                                    state = 2;
                                                } else {
                                                    state = 8;
                                                    pendingAction = 1;
                                                }
                                                break;
                                        }
                                        break;
                                }
                            } else {
                                confirmChoice = 0;
                                state = 2;
                            }
                            // columnsFocused stays true on every path, so returning to state 2
                            // lands on the column list of the same tab rather than the tab list.
                            columnsFocused = true;
                            break;
                        case 2:
                            // Paying fuseCosts[gearIndex] fits the gem and adds its bonus at the
                            // slot's current level: fusing type 0 at level 1 costs 1000 and adds
                            // 10 to killBonusA. The bonus is added and the coins taken only when
                            // the type differs from the fitted one; either way the flow returns to
                            // the gem screen. Short of coins, the state 8 prompt opens.
                            if (confirmChoice == 0) {
                                if (Wallet.getCoins() >= fuseCosts[gearIndex]) {
                                    if (gearTypes[0][0] != gearIndex) {
                                        gearTypes[0][0] = gearIndex;
                                        unlocked[0][0] = true;
                                        switch (gearIndex) {
                                            case 0:
                                                addKillBonus(gearValuesA[gearIndex][gearLevels[0][0] - 1], 0);
                                                break;
                                            case 1:
                                                addAttackBonus(gearValuesA[gearIndex][gearLevels[0][0] - 1], 0);
                                                break;
                                            case 2:
                                                addCritBonus(gearValuesA[gearIndex][gearLevels[0][0] - 1], 0);
                                                break;
                                            default:
                                                break;
                                        }
                                        Wallet.addCoins(-fuseCosts[gearIndex]);
                                    }
                                    state = 5;
                                    dirty = true;
                                } else {
                                    state = 8;
                                    pendingAction = 2;
                                }
                            } else {
                                state = 5;
                                dirty = true;
                                confirmChoice = 0;
                            }
                            break;
                        case 3:
                            if (confirmChoice == 0) {
                                // Level 1 to 2 of a type 1 gem costs 200 and adds 8 − 5 = 3 to
                                // attackBonusA.
                                if (Wallet.getCoins() >= levelUpCosts[0][gearLevels[0][0] - 1]) {
                                    Wallet.addCoins(-levelUpCosts[0][gearLevels[0][0] - 1]);
                                    // The level rises first. Each entry is the fitted gem's whole
                                    // value at that level, so its total grows by the new level's
                                    // value less the old one's.
                                    ++gearLevels[0][0];
                                    switch (gearTypes[0][0]) {
                                        case 0:
                                            addKillBonus(gearValuesA[0][gearLevels[0][0] - 1] - gearValuesA[0][gearLevels[0][0] - 2], 0);
                                            break;
                                        case 1:
                                            addAttackBonus(gearValuesA[1][gearLevels[0][0] - 1] - gearValuesA[1][gearLevels[0][0] - 2], 0);
                                            break;
                                        case 2:
                                            addCritBonus(gearValuesA[2][gearLevels[0][0] - 1] - gearValuesA[2][gearLevels[0][0] - 2], 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    state = 5;
                                    dirty = true;
                                } else {
                                    state = 8;
                                    pendingAction = 3;
                                }
                            } else {
                                state = 5;
                                dirty = true;
                                confirmChoice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
                KeyState.clearKeys();
                return;
            case 8:
                if (KeyState.back()) {
                    switch (pendingAction) {
                        case 1:
                            state = 2;
                            offerChoice = 0;
                            columnsFocused = true;
                            break;
                        case 2:
                            state = 5;
                            offerChoice = 0;
                            dirty = true;
                            break;
                        case 3:
                            state = 5;
                            offerChoice = 0;
                            dirty = true;
                            break;
                        default:
                            break;
                    }
                } else if (KeyState.right()) {
                    ++offerChoice;
                    if (offerChoice > 1) {
                        offerChoice = 0;
                    }
                } else if (KeyState.left()) {
                    --offerChoice;
                    if (offerChoice < 0) {
                        offerChoice = 1;
                    }
                } else if (KeyState.confirm()) {
                    // Only choice 0 opens panel 1; both choices then return to the state 7 prompt
                    // for the same pendingAction, so the price is asked again.
                    switch (offerChoice) {
                        case 0:
                            game.openPanel(1);
                            break;
                    }
                    switch (pendingAction) {
                        case 1:
                            state = 7;
                            offerChoice = 0;
                            columnsFocused = true;
                            break;
                        case 2:
                            state = 7;
                            offerChoice = 0;
                            dirty = true;
                            break;
                        case 3:
                            state = 7;
                            offerChoice = 0;
                            dirty = true;
                            break;
                        default:
                            break;
                    }
                }
                KeyState.clearKeys();
                return;
            case 9:
                if (KeyState.back()) {
                    state = 3;
                    sellChoice = 0;
                } else if (KeyState.up()) {
                    --sellChoice;
                    if (sellChoice < 0) {
                        sellChoice = 0;
                    }
                } else if (KeyState.pageDown()) {
                    ++sellChoice;
                    if (sellChoice > 1) {
                        sellChoice = 1;
                    }
                } else if (KeyState.confirm()) {
                    switch (sellChoice) {
                        case 0:
                            // Type 6 cannot be used here and shows a tip. Using removes one unit;
                            // when useItem declines, as with HP already full, the count and the
                            // list stay as they were.
                            if (inventoryIds.length > 0) {
                                if (inventoryIds[inventoryIndex] != 6) {
                                    useItem(inventoryIds[inventoryIndex], 1, false, false);
                                    // The used type may have left the list: the cursor stays
                                    // inside it, and with nothing left the tab bar is used
                                    // instead, as after selling.
                                    if (inventoryIndex >= inventoryIds.length) {
                                        inventoryIndex = Math.max(0, inventoryIds.length - 1);
                                    }
                                    if (inventoryIds.length > 0) {
                                        state = 3;
                                    } else {
                                        state = 0;
                                    }
                                } else {
                                    Tips.show("不可使用", true);
                                }
                            }
                            break;
                        case 1:
                            state = 10;
                            break;
                        default:
                            break;
                    }
                }
                KeyState.clearKeys();
                return;
            case 10:
                if (KeyState.back()) {
                    state = 3;
                    sellAmount = 0;
                } else if (KeyState.up()) {
                    sellAmount += 10;
                    if (sellAmount >= itemCounts[inventoryIds[inventoryIndex]]) {
                        sellAmount = itemCounts[inventoryIds[inventoryIndex]];
                    }
                } else if (KeyState.down()) {
                    sellAmount -= 10;
                    if (sellAmount <= 0) {
                        sellAmount = 0;
                    }
                } else if (KeyState.left()) {
                    --sellAmount;
                    if (sellAmount <= 0) {
                        sellAmount = 0;
                    }
                } else if (KeyState.right()) {
                    ++sellAmount;
                    if (sellAmount >= itemCounts[inventoryIds[inventoryIndex]]) {
                        sellAmount = itemCounts[inventoryIds[inventoryIndex]];
                    }
                } else if (KeyState.confirm()) {
                    // Console trace of the sale; it does not affect state.
                    System.out.println("  sell ====================   " + sellAmount + " , " + inventoryIndex + " type === " + inventoryIds[inventoryIndex]);
                    // Selling 1 unit of type 5 pays 105 × 1 × 30 / 100 = 31 coins, the fraction
                    // dropped.
                    if (sellAmount <= itemCounts[inventoryIds[inventoryIndex]]) {
                        // selling pays back 30% of the item price
                        Wallet.addCoins(itemPrices[inventoryIds[inventoryIndex]] * sellAmount * 30 / 100);
                        useItem(inventoryIds[inventoryIndex], sellAmount, true, false);
                    }
                    // The cursor goes back to the first entry, or to the tab bar when nothing is
                    // left.
                    if (inventoryIds.length > 0) {
                        inventoryIndex = 0;
                        state = 3;
                    } else {
                        state = 0;
                    }
                    sellAmount = 0;
                }
                KeyState.clearKeys();
                return;
            case 11:
                if (KeyState.back()) {
                    state = 5;
                    dirty = true;
                    coverIndex = 0;
                } else if (KeyState.left()) {
                    --coverIndex;
                    if (coverIndex < 0) {
                        coverIndex = 0;
                    }
                } else if (KeyState.right()) {
                    ++coverIndex;
                    if (coverIndex > 1) {
                        coverIndex = 1;
                    }
                } else if (KeyState.confirm()) {
                    // Choosing the type already fitted changes nothing and shows a tip; replacing,
                    // that case and cancelling all return to the gem screen.
                    if (coverIndex == 0) {
                        if (gearTypes[0][0] != gearIndex) {
                            switch (gearTypes[0][0]) {
                                case 0:
                                    // The old gem's bonus is removed with gearValuesB and the new
                                    // one is added with gearValuesA at the same level, so the two
                                    // tables must hold equal values for a swap to net out. For
                                    // example, swapping a level-2 type-0 gem for type 1 subtracts
                                    // 25 from killBonusA and adds 8 to attackBonusA.
                                    addKillBonus(-gearValuesB[0][gearLevels[0][0] - 1], 0);
                                    break;
                                case 1:
                                    addAttackBonus(-gearValuesB[1][gearLevels[0][0] - 1], 0);
                                    break;
                                case 2:
                                    addCritBonus(-gearValuesB[2][gearLevels[0][0] - 1], 0);
                                    break;
                                default:
                                    break;
                            }
                            gearTypes[0][0] = gearIndex;
                            unlocked[0][0] = true;
                            switch (gearIndex) {
                                case 0:
                                    addKillBonus(gearValuesA[0][gearLevels[0][0] - 1], 0);
                                    break;
                                case 1:
                                    addAttackBonus(gearValuesA[1][gearLevels[0][0] - 1], 0);
                                    break;
                                case 2:
                                    addCritBonus(gearValuesA[2][gearLevels[0][0] - 1], 0);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Tips.show("已有此基因", true);
                        }
                        state = 5;
                        dirty = true;
                    } else {
                        state = 5;
                        dirty = true;
                        coverIndex = 0;
                    }
                }
                KeyState.clearKeys();
                return;
            default:
                break;
        }
    }

    @Override
    public final void paint(Graphics g) {
        // States 0 to 4 share a backdrop and draw the content chosen by mainSelection; in state 0
        // this previews the highlighted tab with its cursors hidden, since they are drawn only
        // when state matches. States 5 to 11 draw their own screens, redrawing the content behind
        // each prompt.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                game.player.hud.draw(g, 0, 0, true);
                bgPanel.setFrame(4, -1);
                bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                frame.setFrame(9, -1);
                frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                switch (mainSelection) {
                    case 1:
                        // Rects of the background panel's current frame lay out the hero view: 14
                        // clips the hero icon, 0 places it, 9 the portrait, 4 the HP bar, 5 to 7
                        // the attackOf, critOf and dodgeOf texts, 2 and 3 the HP and MP numbers, 8
                        // and 10 the coins, 11 and 12 the gauge covers, 1 and 13 the cursor marks.
                        Rect[] heroRects = bgPanel.getCurrentFrame().getRects();
                        g.setClip(KeyState.canvasWidth / 2 + heroRects[14].x, KeyState.canvasHeight / 2 + heroRects[14].y, heroRects[14].w, heroRects[14].h);
                        if (heroIcon != null) {
                            heroIcon.setFrame(0, -1);
                            heroIcon.draw(g, KeyState.canvasWidth / 2 + heroRects[0].x, KeyState.canvasHeight / 2 + heroRects[0].y);
                        }
                        // Restores the full-screen clip so later drawing is not cut to the icon
                        // rect.
                        g.setClip(0, 0, KeyState.screenWidth, KeyState.screenHeight);
                        uiSheet.getChild(KeyState.hero.portraitIds[heroIndex][KeyState.hero.levels[heroIndex]]).draw(g, KeyState.canvasWidth / 2 + heroRects[9].x, KeyState.canvasHeight / 2 + heroRects[9].y);
                        // The cursor and arrow appear only while the hero view has focus, not in
                        // the state 0 preview.
                        if (state == 1) {
                            indicator.setFrame(0, -1);
                            indicator.draw(g, KeyState.canvasWidth / 2 + heroRects[1].x, KeyState.canvasHeight / 2 + heroRects[1].y);
                            levelArrow.setFrame(77, -1);
                            levelArrow.draw(g, KeyState.canvasWidth / 2 + heroRects[13].x, KeyState.canvasHeight / 2 + heroRects[13].y);
                        }
                        // Above 60% of max HP uses frame 2, above 30% up to 60% frame 1, otherwise
                        // frame 0. With max 100, hp 61 gives 2, exactly 60 and 45 give 1, and 30
                        // gives 0.
                        if (KeyState.hero.getHp() > KeyState.hero.getMaxHp() * 6 / 10) {
                            hpBar.setFrame(2, -1);
                        } else if (KeyState.hero.getHp() <= KeyState.hero.getMaxHp() * 6 / 10 && KeyState.hero.getHp() > KeyState.hero.getMaxHp() * 3 / 10) {
                            hpBar.setFrame(1, -1);
                        } else {
                            hpBar.setFrame(0, -1);
                        }
                        hpBar.draw(g, KeyState.canvasWidth / 2 + heroRects[4].x, KeyState.canvasHeight / 2 + heroRects[4].y);
                        TextDraw.draw(g, "+" + KeyState.hero.attackOf(heroIndex), KeyState.canvasWidth / 2 + heroRects[5].x, KeyState.canvasHeight / 2 + heroRects[5].y, 6, 7, 13, 2, 0);
                        TextDraw.draw(g, "+" + KeyState.hero.critOf(heroIndex) + "%", KeyState.canvasWidth / 2 + heroRects[6].x, KeyState.canvasHeight / 2 + heroRects[6].y, 6, 7, 13, 2, 0);
                        TextDraw.draw(g, "+" + KeyState.hero.dodgeOf(heroIndex) + "%", KeyState.canvasWidth / 2 + heroRects[7].x, KeyState.canvasHeight / 2 + heroRects[7].y, 6, 7, 13, 2, 0);
                        TextDraw.draw(g, KeyState.hero.getHp() + "/" + KeyState.hero.getMaxHp(), KeyState.canvasWidth / 2 + heroRects[2].x, KeyState.canvasHeight / 2 + heroRects[2].y, 6, 7, 11, 2, 0);
                        TextDraw.draw(g, KeyState.hero.getMp() + "/" + KeyState.hero.getMaxMp(), KeyState.canvasWidth / 2 + heroRects[3].x, KeyState.canvasHeight / 2 + heroRects[3].y, 6, 7, 11, 2, 0);
                        game.player.hud.coinIcon.setFrame(0, -1);
                        game.player.hud.coinIcon.draw(g, KeyState.canvasWidth / 2 + heroRects[8].x, KeyState.canvasHeight / 2 + heroRects[8].y);
                        TextDraw.draw(g, "" + Wallet.getCoins(), KeyState.canvasWidth / 2 + heroRects[10].x, KeyState.canvasHeight / 2 + heroRects[10].y, 6, 7, 11, 2, 0);
                        g.setColor(0);
                        // Black boxes cover the empty part of a 55-pixel gauge and end at the
                        // rect's x: HP 40 of 100 keeps 40 × 55 / 100 = 22 pixels and covers 33.
                        g.fillRect(KeyState.canvasWidth / 2 + heroRects[11].x - (55 - KeyState.hero.getHp() * 55 / KeyState.hero.getMaxHp()), KeyState.canvasHeight / 2 + heroRects[11].y, 55 - KeyState.hero.getHp() * 55 / KeyState.hero.getMaxHp(), 7);
                        g.fillRect(KeyState.canvasWidth / 2 + heroRects[12].x - (55 - KeyState.hero.getMp() * 55 / KeyState.hero.getMaxMp()), KeyState.canvasHeight / 2 + heroRects[12].y, 55 - KeyState.hero.getMp() * 55 / KeyState.hero.getMaxMp(), 7);
                        break;
                    case 2:
                        drawUpgrade(g);
                        break;
                    case 3:
                        drawInventory(g);
                        break;
                    case 4:
                        bigPanel.setFrame(16, -1);
                        bigPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                        uiSheet.getChild(37).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                        // The frame is drawn unless dialogType is 2; since dialogType keeps its
                        // last value after a dialog closes, this follows the last dialog opened.
                        if (dialogType != 2) {
                            frame.setFrame(9, -1);
                            frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                        }
                        // Rect j of child 37 is the row of menu entry j and the place of the
                        // pointer when menuIndex is j.
                        Rect[] menuRects = uiSheet.getChild(37).getRects();
                        // White entries, each centred on the panel.
                        g.setColor(0xFFFFFF);
                        for (int j = 0; j < menuItems.length; ++j) {
                            g.drawString(menuItems[j], KeyState.canvasWidth / 2 - 2, KeyState.canvasHeight / 2 + 5 + menuRects[j].y, Graphics.HCENTER | Graphics.TOP);
                        }
                        if (state == 4) {
                            menuPointer.setFrame(1, -1);
                            menuPointer.draw(g, KeyState.canvasWidth / 2 + menuRects[menuIndex].x, KeyState.canvasHeight / 2 + menuRects[menuIndex].y);
                        }
                        if (dialogOpen) {
                            switch (dialogType) {
                                // Child 148 is the two-button prompt used across the menu: rect 0
                                // holds the question and rects 1 and 2 the yes and no buttons, so
                                // the pointer goes to rect choice + 1.
                                case 0:
                                    uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                                    Rect[] saveRects = uiSheet.getChild(148).getRects();
                                    dialogPointer.setFrame(33, -1);
                                    dialogPointer.draw(g, saveRects[confirmIndex + 1].x + KeyState.screenWidth / 2, saveRects[confirmIndex + 1].y + KeyState.screenHeight / 2);
                                    drawCenteredText(g, "是否存档", saveRects[0]);
                                    break;
                                case 1:
                                    uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                                    Rect[] loadRects = uiSheet.getChild(148).getRects();
                                    dialogPointer.setFrame(33, -1);
                                    dialogPointer.draw(g, loadRects[confirmIndex + 1].x + KeyState.screenWidth / 2, loadRects[confirmIndex + 1].y + KeyState.screenHeight / 2);
                                    drawCenteredText(g, "是否读档", loadRects[0]);
                                    break;
                                case 2:
                                    drawShop(g);
                                    break;
                                case 3:
                                    drawCredits(g);
                                    break;
                                case 4:
                                    uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                                    Rect[] musicRects = uiSheet.getChild(148).getRects();
                                    dialogPointer.setFrame(33, -1);
                                    dialogPointer.draw(g, musicRects[confirmIndex + 1].x + KeyState.screenWidth / 2, musicRects[confirmIndex + 1].y + KeyState.screenHeight / 2);
                                    drawCenteredText(g, "是否开启音乐", musicRects[0]);
                                    break;
                                case 5:
                                    uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                                    Rect[] menuExitRects = uiSheet.getChild(148).getRects();
                                    dialogPointer.setFrame(33, -1);
                                    dialogPointer.draw(g, menuExitRects[confirmIndex + 1].x + KeyState.screenWidth / 2, menuExitRects[confirmIndex + 1].y + KeyState.screenHeight / 2);
                                    drawCenteredText(g, "返回主菜单", menuExitRects[0]);
                                    break;
                                case 6:
                                    uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                                    Rect[] quitRects = uiSheet.getChild(148).getRects();
                                    dialogPointer.setFrame(33, -1);
                                    dialogPointer.draw(g, quitRects[confirmIndex + 1].x + KeyState.screenWidth / 2, quitRects[confirmIndex + 1].y + KeyState.screenHeight / 2);
                                    drawCenteredText(g, "是否退出游戏", quitRects[0]);
                                    break;
                                // Dialogs 7 to 9 repaint the HUD and background over the system
                                // menu, so the shop shows alone behind the prompt.
                                case 7:
                                    game.player.hud.draw(g, 0, 0, true);
                                    bgPanel.setFrame(4, -1);
                                    bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                                    drawShop(g);
                                    uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                                    Rect[] buyRects = uiSheet.getChild(148).getRects();
                                    dialogPointer.setFrame(33, -1);
                                    dialogPointer.draw(g, buyRects[buyChoice + 1].x + KeyState.screenWidth / 2, buyRects[buyChoice + 1].y + KeyState.screenHeight / 2);
                                    // The total shown is the same product of quantity and price
                                    // that update checks and charges.
                                    drawCenteredText(g, "是否花费" + purchaseAmount * itemPrices[itemIndex] + "能量", buyRects[0]);
                                    break;
                                case 8:
                                    game.player.hud.draw(g, 0, 0, true);
                                    bgPanel.setFrame(4, -1);
                                    bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                                    drawShop(g);
                                    uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                                    Rect[] noMoneyRects = uiSheet.getChild(148).getRects();
                                    dialogPointer.setFrame(33, -1);
                                    dialogPointer.draw(g, noMoneyRects[buyChoice + 1].x + KeyState.screenWidth / 2, noMoneyRects[buyChoice + 1].y + KeyState.screenHeight / 2);
                                    drawCenteredText(g, "能量不足，是否购买", noMoneyRects[0]);
                                    break;
                                case 9:
                                    game.player.hud.draw(g, 0, 0, true);
                                    bgPanel.setFrame(4, -1);
                                    bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                                    drawShop(g);
                                    uiSheet.getChild(44).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                                    Rect[] qtyRects = bgPanel.getChild(44).getRects();
                                    TextDraw.draw(g, "" + purchaseAmount, KeyState.canvasWidth / 2 + qtyRects[0].x, KeyState.canvasHeight / 2 + qtyRects[0].y, 6, 7, 13, 2, 0);
                                    break;
                            }
                        }
                        break;
                }
                break;
            // The gem screen with its two-option box: rects 3 and 4 of child 148 hold the upgrade
            // and fuse labels.
            case 5:
                game.player.hud.draw(g, 0, 0, true);
                bgPanel.setFrame(4, -1);
                bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                frame.setFrame(9, -1);
                frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                drawGemScreen(g);
                uiSheet.getChild(148).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                Rect[] enhanceRects = uiSheet.getChild(148).getRects();
                drawCenteredText(g, "升级", enhanceRects[3]);
                drawCenteredText(g, "融合", enhanceRects[4]);
                dialogPointer.setFrame(33, -1);
                // The pointer is moved into the chosen rect by half the difference between its
                // size and 45 by 28; a rect 65 wide shifts it 10 pixels.
                dialogPointer.draw(g, enhanceRects[choiceIndex + 3].x + KeyState.screenWidth / 2 + (enhanceRects[choiceIndex + 3].w - 45) / 2, enhanceRects[choiceIndex + 3].y + KeyState.screenHeight / 2 + (enhanceRects[choiceIndex + 3].h - 28) / 2);
                break;
            case 6:
                game.player.hud.draw(g, 0, 0, true);
                bgPanel.setFrame(4, -1);
                bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                frame.setFrame(9, -1);
                frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                drawGemScreen(g);
                // Child 178 lays out the fuse list: rects 0 and 1 hold the two gem icons, rect 2
                // the description, and the pointer sits 8 pixels up and left of the chosen icon.
                uiSheet.getChild(178).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                Rect[] gemRects = uiSheet.getChild(178).getRects();
                attrIconA.setFrame(44, -1);
                attrIconA.draw(g, KeyState.canvasWidth / 2 + gemRects[0].x, KeyState.canvasHeight / 2 + gemRects[0].y);
                attrIconB.setFrame(45, -1);
                attrIconB.draw(g, KeyState.canvasWidth / 2 + gemRects[1].x, KeyState.canvasHeight / 2 + gemRects[1].y);
                itemPointer.setFrame(35, -1);
                itemPointer.draw(g, KeyState.canvasWidth / 2 + gemRects[gearIndex].x - 8, KeyState.canvasHeight / 2 + gemRects[gearIndex].y - 8);
                drawCenteredText(g, gearDescriptions[0][gearIndex], gemRects[2]);
                break;
            case 7:
                game.player.hud.draw(g, 0, 0, true);
                bgPanel.setFrame(4, -1);
                bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                frame.setFrame(9, -1);
                frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                // The screen behind the prompt follows pendingAction: the upgrade panel for 1, the
                // gem screen for 2 and 3.
                switch (pendingAction) {
                    case 1:
                        drawUpgrade(g);
                        break;
                    case 2:
                    case 3:
                        drawGemScreen(g);
                        break;
                }
                uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                Rect[] confirmRects = uiSheet.getChild(148).getRects();
                dialogPointer.setFrame(33, -1);
                dialogPointer.draw(g, confirmRects[confirmChoice + 1].x + KeyState.screenWidth / 2, confirmRects[confirmChoice + 1].y + KeyState.screenHeight / 2);
                // These prices read the same table entries that update charges in state 7, so the
                // two have to change together.
                switch (pendingAction) {
                    case 1:
                        switch (tabIndex) {
                            case 0:
                                if (colIndex == 0) {
                                    drawCenteredText(g, "是否花费" + upgradeCostsA[KeyState.hpUpgradeLevel][1] + "能量升级", confirmRects[0]);
                                } else {
                                    drawCenteredText(g, "是否花费" + upgradeCostsB[KeyState.mpUpgradeLevel][1] + "能量升级", confirmRects[0]);
                                }
                                break;
                            case 1:
                                if (colIndex == 0) {
                                    drawCenteredText(g, "是否花费" + skillUpgradeTable[0][colIndex][KeyState.skillUpgradeLevelA][2] + "能量升级", confirmRects[0]);
                                } else {
                                    drawCenteredText(g, "是否花费" + skillUpgradeTable[0][colIndex][KeyState.specialUpgradeLevelA][2] + "能量升级", confirmRects[0]);
                                }
                                break;
                            case 2:
                                if (colIndex == 0) {
                                    drawCenteredText(g, "是否花费" + skillUpgradeTable[1][colIndex][KeyState.skillUpgradeLevelB][2] + "能量升级", confirmRects[0]);
                                } else {
                                    drawCenteredText(g, "是否花费" + skillUpgradeTable[1][colIndex][KeyState.specialUpgradeLevelB][2] + "能量升级", confirmRects[0]);
                                }
                                break;
                        }
                        break;
                    case 2:
                        drawCenteredText(g, "是否花费" + fuseCosts[gearIndex] + "能量", confirmRects[0]);
                        break;
                    case 3:
                        drawCenteredText(g, "是否花费" + levelUpCosts[0][gearLevels[0][0] - 1] + "能量", confirmRects[0]);
                        break;
                }
                break;
            case 8:
                game.player.hud.draw(g, 0, 0, true);
                bgPanel.setFrame(4, -1);
                bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                frame.setFrame(9, -1);
                frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                switch (pendingAction) {
                    case 1:
                        drawUpgrade(g);
                        break;
                    case 2:
                    case 3:
                        drawGemScreen(g);
                        break;
                }
                uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                Rect[] offerRects = uiSheet.getChild(148).getRects();
                dialogPointer.setFrame(33, -1);
                dialogPointer.draw(g, offerRects[offerChoice + 1].x + KeyState.screenWidth / 2, offerRects[offerChoice + 1].y + KeyState.screenHeight / 2);
                drawCenteredText(g, "能量不足，是否购买", offerRects[0]);
                break;
            case 9:
                drawItemMenu(g);
                break;
            case 10:
                drawItemMenu(g);
                uiSheet.getChild(44).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                Rect[] sellRects = bgPanel.getChild(44).getRects();
                TextDraw.draw(g, "" + sellAmount, KeyState.canvasWidth / 2 + sellRects[0].x, KeyState.canvasHeight / 2 + sellRects[0].y, 6, 7, 13, 2, 0);
                break;
            case 11:
                game.player.hud.draw(g, 0, 0, true);
                bgPanel.setFrame(4, -1);
                bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                frame.setFrame(9, -1);
                frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
                drawGemScreen(g);
                uiSheet.getChild(148).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
                Rect[] coverRects = uiSheet.getChild(148).getRects();
                dialogPointer.setFrame(33, -1);
                dialogPointer.draw(g, coverRects[coverIndex + 1].x + KeyState.screenWidth / 2, coverRects[coverIndex + 1].y + KeyState.screenHeight / 2);
                drawCenteredText(g, "是否覆盖", coverRects[0]);
                break;
        }
    }

    /**
     * Draws the item grid: each held type's icon and count in rect i of child 34, in inventoryIds
     * order, then the frame, the cursor and item text while in state 3, and the coin total from
     * rects 0 and 1 of bigPanel's frame 0. Icons sit 6 pixels inside their rect and counts near
     * its bottom right.
     */
    private void drawInventory(Graphics g) {
        bigPanel.setFrame(16, -1);
        bigPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] menuRects = bigPanel.getFrame(0).getRects();
        uiSheet.getChild(34).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] inventoryRects = uiSheet.getChild(34).getRects();
        if (inventoryIds != null) {
            for (int i = 0; i < inventoryIds.length; ++i) {
                itemSprites.getChild(inventoryIds[i]).draw(g, KeyState.canvasWidth / 2 + inventoryRects[i].x + 6, KeyState.canvasHeight / 2 + inventoryRects[i].y + 6);
                TextDraw.draw(g, "" + itemCounts[inventoryIds[i]], KeyState.canvasWidth / 2 + inventoryRects[i].x + inventoryRects[i].w - 10, KeyState.canvasHeight / 2 + inventoryRects[i].y + inventoryRects[i].h - 3, 6, 7, 11, 2, 0);
            }
        }
        frame.setFrame(9, -1);
        frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        // Cursor and text appear only in state 3, so states 9 and 10 show the grid without them.
        if (state == 3) {
            itemPointer.setFrame(35, -1);
            itemPointer.draw(g, KeyState.canvasWidth / 2 + inventoryRects[inventoryIndex].x, KeyState.canvasHeight / 2 + inventoryRects[inventoryIndex].y);
            // Rect 15 holds the name and description. Indexing inventoryIds[inventoryIndex] needs
            // a non-empty list and an index inside it.
            g.drawString(ItemData.names[inventoryIds[inventoryIndex]], KeyState.canvasWidth / 2 + inventoryRects[15].x, KeyState.canvasHeight / 2 + inventoryRects[15].y, Graphics.TOP | Graphics.LEFT);
            g.drawString(ItemData.descriptions[inventoryIds[inventoryIndex]], KeyState.canvasWidth / 2 + inventoryRects[15].x, KeyState.canvasHeight / 2 + inventoryRects[15].y + 30, Graphics.TOP | Graphics.LEFT);
        }
        game.player.hud.coinIcon.setFrame(0, -1);
        game.player.hud.coinIcon.draw(g, KeyState.canvasWidth / 2 + menuRects[0].x, KeyState.canvasHeight / 2 + menuRects[0].y);
        TextDraw.draw(g, "" + Wallet.getCoins(), KeyState.canvasWidth / 2 + menuRects[1].x, KeyState.canvasHeight / 2 + menuRects[1].y, 6, 7, 11, 2, 0);
    }

    /**
     * Draws the upgrade screen. Without column focus it shows the tab list; with it, the selected
     * tab's panel, the two level readouts, any running upgrade animation and the column marker. It
     * also completes a paid upgrade: when the animation ends it raises the level counter of the
     * current tab and column, so the next price read moves down a row.
     */
    private void drawUpgrade(Graphics g) {
        bigPanel.setFrame(16, -1);
        bigPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] menuRects = bigPanel.getFrame(0).getRects();
        if (!columnsFocused) {
            uiSheet.getChild(25).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        } else {
            // Frames 12 to 14 are the three tab panels; rects 8 and 9 of frame 1 take the two
            // columns' level images, child 200 plus the level.
            upgradePanel.setFrame(12 + tabIndex, 1);
            upgradePanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
            Rect[] panelRects = upgradePanel.getFrame(1).getRects();
            switch (tabIndex) {
                case 0:
                    uiSheet.getChild(KeyState.hpUpgradeLevel + 200).drawChild(g, KeyState.canvasWidth / 2 + panelRects[8].x, KeyState.canvasHeight / 2 + panelRects[8].y);
                    uiSheet.getChild(KeyState.mpUpgradeLevel + 200).drawChild(g, KeyState.canvasWidth / 2 + panelRects[9].x, KeyState.canvasHeight / 2 + panelRects[9].y);
                    break;
                case 1:
                    uiSheet.getChild(KeyState.skillUpgradeLevelA + 200).drawChild(g, KeyState.canvasWidth / 2 + panelRects[8].x, KeyState.canvasHeight / 2 + panelRects[8].y);
                    uiSheet.getChild(KeyState.specialUpgradeLevelA + 200).drawChild(g, KeyState.canvasWidth / 2 + panelRects[9].x, KeyState.canvasHeight / 2 + panelRects[9].y);
                    break;
                case 2:
                    uiSheet.getChild(KeyState.skillUpgradeLevelB + 200).drawChild(g, KeyState.canvasWidth / 2 + panelRects[8].x, KeyState.canvasHeight / 2 + panelRects[8].y);
                    uiSheet.getChild(KeyState.specialUpgradeLevelB + 200).drawChild(g, KeyState.canvasWidth / 2 + panelRects[9].x, KeyState.canvasHeight / 2 + panelRects[9].y);
                    break;
            }
            if (upgradePending) {
                upgradeEffect.setFrame(10, 1);
                upgradeEffect.draw(g, KeyState.canvasWidth / 2 + panelRects[colIndex + 6].x, KeyState.canvasHeight / 2 + panelRects[colIndex + 6].y);
                // the level is only raised once the upgrade animation has finished
                if (upgradeEffect.isFinished()) {
                    // Nulling the effect lets the next confirm in state 7 build a new one.
                    upgradeEffect = null;
                    upgradePending = false;
                    switch (tabIndex) {
                        case 0:
                            switch (colIndex) {
                                case 0:
                                    ++KeyState.hpUpgradeLevel;
                                    break;
                                case 1:
                                    ++KeyState.mpUpgradeLevel;
                                    break;
                            }
                            break;
                        case 1:
                            switch (colIndex) {
                                case 0:
                                    ++KeyState.skillUpgradeLevelA;
                                    break;
                                case 1:
                                    ++KeyState.specialUpgradeLevelA;
                                    break;
                            }
                            break;
                        case 2:
                            switch (colIndex) {
                                case 0:
                                    ++KeyState.skillUpgradeLevelB;
                                    break;
                                case 1:
                                    ++KeyState.specialUpgradeLevelB;
                                    break;
                            }
                            break;
                    }
                    Tips.show("升级成功", true);
                }
            }
            // The marker sits on rect 2 for column 0 and rect 4 for column 1.
            slotMarker.setFrame(17, -1);
            slotMarker.draw(g, KeyState.canvasWidth / 2 + panelRects[(colIndex << 1) + 2].x, KeyState.canvasHeight / 2 + panelRects[(colIndex << 1) + 2].y);
        }
        frame.setFrame(9, -1);
        frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] tabRects = uiSheet.getChild(25).getRects();
        // The tab pointer is drawn in state 2 whether or not the columns have focus, and is hidden
        // under the prompts of states 7 and 8.
        if (state == 2) {
            menuPointer.setFrame(3, -1);
            menuPointer.draw(g, KeyState.canvasWidth / 2 + tabRects[tabIndex].x, KeyState.canvasHeight / 2 + tabRects[tabIndex].y);
        }
        game.player.hud.coinIcon.setFrame(0, -1);
        game.player.hud.coinIcon.draw(g, KeyState.canvasWidth / 2 + menuRects[0].x, KeyState.canvasHeight / 2 + menuRects[0].y);
        TextDraw.draw(g, "" + Wallet.getCoins(), KeyState.canvasWidth / 2 + menuRects[1].x, KeyState.canvasHeight / 2 + menuRects[1].y + 5, 6, 7, 11, 2, 0);
    }

    /**
     * Draws hero 0's gem screen from child 35's rects: portrait in 1, stat text in 5, the dirty
     * pointer in 2, info box in 10, gem icons in 2 to 4, stat lines in 6 to 8, red bonus lines in
     * 9, 11 and 12, gem levels in 13 to 15. Only hero 0's rows of gearTypes, gearLevels and the
     * hero tables are read.
     */
    private void drawGemScreen(Graphics g) {
        bigPanel.setFrame(16, -1);
        bigPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] menuRects = bigPanel.getFrame(0).getRects();
        uiSheet.getChild(35).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        frame.setFrame(9, -1);
        frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] skillRects = uiSheet.getChild(35).getRects();
        uiSheet.getChild(KeyState.hero.portraitIds[0][KeyState.hero.levels[0]]).draw(g, KeyState.canvasWidth / 2 + skillRects[1].x, KeyState.canvasHeight / 2 + skillRects[1].y);
        drawCenteredText(g, KeyState.hero.statTexts[0][KeyState.hero.levels[0]], skillRects[5]);
        if (dirty) {
            itemPointer.setFrame(35, -1);
            itemPointer.draw(g, KeyState.canvasWidth / 2 + skillRects[2].x, KeyState.canvasHeight / 2 + skillRects[2].y);
        }
        infoBox.setFrame(28, -1);
        infoBox.draw(g, KeyState.canvasWidth / 2 + skillRects[10].x, KeyState.canvasHeight / 2 + skillRects[10].y);
        for (int i = 0; i < gearTypes[0].length; ++i) {
            // Types 0 and 1 have icons, frames 44 and 45; other types draw none.
            if (gearTypes[0][i] != -1) {
                switch (gearTypes[0][i]) {
                    case 0:
                        attrIconA.setFrame(44, -1);
                        attrIconA.draw(g, KeyState.canvasWidth / 2 + skillRects[i + 2].x + 6, KeyState.canvasHeight / 2 + skillRects[i + 2].y + 6);
                        break;
                    case 1:
                        attrIconB.setFrame(45, -1);
                        attrIconB.draw(g, KeyState.canvasWidth / 2 + skillRects[i + 2].x + 6, KeyState.canvasHeight / 2 + skillRects[i + 2].y + 6);
                        break;
                }
            }
        }
        for (int i = 0; i < statLabels.length; ++i) {
            switch (i) {
                case 0:
                    g.drawString(statLabels[i] + " + " + KeyState.hero.damageBonus[0][KeyState.hero.levels[0]], KeyState.canvasWidth / 2 + skillRects[i + 6].x, KeyState.canvasHeight / 2 + skillRects[i + 6].y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    g.drawString(statLabels[i] + " + " + KeyState.hero.attackPercent[0][KeyState.hero.levels[0]] + " %", KeyState.canvasWidth / 2 + skillRects[i + 6].x, KeyState.canvasHeight / 2 + skillRects[i + 6].y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    g.drawString(statLabels[i] + " + " + KeyState.hero.critPercent[0][KeyState.hero.levels[0]] + " %", KeyState.canvasWidth / 2 + skillRects[i + 6].x, KeyState.canvasHeight / 2 + skillRects[i + 6].y, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        }
        // Red for the gem bonus lines.
        g.setColor(0xFF0000);
        // The bonus line is chosen by each slot's type, so two slots of one type draw the same
        // line at the same place.
        for (int i = 0; i < 3; ++i) {
            if (gearTypes[0][i] == 1) {
                g.drawString("击杀敌人获得能量 +" + getAttackBonus(0), KeyState.canvasWidth / 2 + skillRects[9].x, KeyState.canvasHeight / 2 + skillRects[9].y, Graphics.TOP | Graphics.LEFT);
            } else if (gearTypes[0][i] == 0) {
                g.drawString(" (+" + getKillBonus(0) + ")", KeyState.canvasWidth / 2 + skillRects[11].x, KeyState.canvasHeight / 2 + skillRects[11].y, Graphics.TOP | Graphics.LEFT);
            } else if (gearTypes[0][i] == 2) {
                g.drawString(" (+" + getCritBonus(0) + "%)", KeyState.canvasWidth / 2 + skillRects[12].x, KeyState.canvasHeight / 2 + skillRects[12].y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // gearLevels run from 1, so + 199 reaches the same children 200 and up that drawUpgrade
        // shows for levels 0 and up.
        for (int i = 0; i < 3; ++i) {
            uiSheet.getChild(gearLevels[0][i] + 199).drawChild(g, KeyState.canvasWidth / 2 + skillRects[i + 13].x, KeyState.canvasHeight / 2 + skillRects[i + 13].y);
        }
        game.player.hud.coinIcon.setFrame(0, -1);
        game.player.hud.coinIcon.draw(g, KeyState.canvasWidth / 2 + menuRects[0].x, KeyState.canvasHeight / 2 + menuRects[0].y);
        TextDraw.draw(g, "" + Wallet.getCoins(), KeyState.canvasWidth / 2 + menuRects[1].x, KeyState.canvasHeight / 2 + menuRects[1].y, 6, 7, 11, 2, 0);
    }

    /**
     * Draws the inventory under the use and sell box: rects 3 and 4 of child 148 hold the two
     * labels, and the pointer is centred on sellChoice the same way as on the gem screen.
     */
    private void drawItemMenu(Graphics g) {
        game.player.hud.draw(g, 0, 0, true);
        bgPanel.setFrame(4, -1);
        bgPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        frame.setFrame(9, -1);
        frame.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        drawInventory(g);
        uiSheet.getChild(148).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] rects = uiSheet.getChild(148).getRects();
        drawCenteredText(g, "使用", rects[3]);
        drawCenteredText(g, "卖出", rects[4]);
        dialogPointer.setFrame(33, -1);
        dialogPointer.draw(g, rects[sellChoice + 3].x + KeyState.screenWidth / 2 + (rects[sellChoice + 3].w - 45) / 2, rects[sellChoice + 3].y + KeyState.screenHeight / 2 + (rects[sellChoice + 3].h - 28) / 2);
    }

    /**
     * Scrolls the text up by scrollSpeed on each paint, so the speed is per frame; the scroll
     * position lives in game.scene and the visible box is rect 1 of game.scene.rects.
     */
    private void drawCredits(Graphics g) {
        uiSheet.getChild(139).draw(g, KeyState.screenWidth >> 1, KeyState.screenHeight >> 1);
        game.scene.scrollY -= game.scene.scrollSpeed;
        // Once the text has fully passed the top it restarts just below the box: with 30 lines of
        // 20 pixels it wraps when scrollY drops under −600.
        if (game.scene.scrollY < -KeyState.lineHeight * CreditsText.lines.length) {
            game.scene.scrollY = (KeyState.screenHeight >> 1) + game.scene.rects[1].y + game.scene.rects[1].h;
        }
        g.setColor(0xFFFFFF);
        g.setClip((KeyState.screenWidth >> 1) + game.scene.rects[1].x, (KeyState.screenHeight >> 1) + game.scene.rects[1].y, game.scene.rects[1].w, game.scene.rects[1].h);
        int y = game.scene.scrollY;
        // Lines at or above the top are skipped but still advance y; the loop stops at the first
        // line that starts below screenHeight − lineHeight.
        for (int i = 0; i < CreditsText.lines.length; ++i) {
            if (y > 0 && y < KeyState.screenHeight - KeyState.lineHeight) {
                g.drawString(CreditsText.lines[i], (KeyState.screenWidth >> 1) + game.scene.rects[1].x, y, Graphics.TOP | Graphics.LEFT);
            } else if (y > KeyState.screenHeight - KeyState.lineHeight) {
                break;
            }
            y += KeyState.lineHeight;
        }
        // Restores the full-screen clip after drawing inside the box.
        g.setClip(0, 0, KeyState.screenWidth, KeyState.screenHeight);
    }

    /**
     * Draws the shop grid from child 143: the pointer on rect itemIndex, the item name and
     * description in rect 15 with a 30-pixel gap, and the coin total.
     */
    private void drawShop(Graphics g) {
        bigPanel.setFrame(16, -1);
        bigPanel.draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] menuRects = bigPanel.getFrame(0).getRects();
        uiSheet.getChild(143).draw(g, KeyState.canvasWidth / 2, KeyState.canvasHeight / 2);
        Rect[] rects = uiSheet.getChild(143).getRects();
        itemPointer.setFrame(35, -1);
        itemPointer.draw(g, KeyState.canvasWidth / 2 + rects[itemIndex].x, KeyState.canvasHeight / 2 + rects[itemIndex].y);
        if (itemIndex < 7) {
            g.drawString(ItemData.names[itemIndex], KeyState.canvasWidth / 2 + rects[15].x, KeyState.canvasHeight / 2 + rects[15].y, Graphics.TOP | Graphics.LEFT);
            g.drawString(ItemData.descriptions[itemIndex], KeyState.canvasWidth / 2 + rects[15].x, KeyState.canvasHeight / 2 + rects[15].y + 30, Graphics.TOP | Graphics.LEFT);
        }
        game.player.hud.coinIcon.setFrame(0, -1);
        game.player.hud.coinIcon.draw(g, KeyState.canvasWidth / 2 + menuRects[0].x, KeyState.canvasHeight / 2 + menuRects[0].y);
        TextDraw.draw(g, "" + Wallet.getCoins(), KeyState.canvasWidth / 2 + menuRects[1].x, KeyState.canvasHeight / 2 + menuRects[1].y, 6, 7, 11, 2, 0);
    }

    /**
     * Wraps the text to the rect's width. Several lines start at the rect's corner, 20 pixels
     * apart; a single line is centred both ways using the font's width and height, so a rect 100
     * wide with text 60 wide starts 20 pixels in. Rect positions are taken relative to the screen
     * centre, and MIDP treats anchor 0 as TOP | LEFT.
     */
    private static void drawCenteredText(Graphics g, String text, Rect r) {
        String[] lines = TextWrap.wrap(KeyState.font, text, r.w);
        if (lines.length > 1) {
            for (int i = 0; i < lines.length; ++i) {
                g.drawString(lines[i], r.x + KeyState.screenWidth / 2, r.y + KeyState.screenHeight / 2 + i * 20, 0);
            }
        } else {
            g.drawString(lines[0], r.x + KeyState.screenWidth / 2 + (r.w - KeyState.font.stringWidth(text)) / 2, r.y + KeyState.screenHeight / 2 + (r.h - KeyState.font.getHeight()) / 2, 0);
        }
    }

    /**
     * Both load and handleEvent have empty bodies, so this screen takes no data or events through
     * them and reads its keys by polling KeyState in update.
     */
    @Override
    public final void load(DataInputStream in) {
    }

    @Override
    public final void handleEvent(InputEvent e) {
    }
}
