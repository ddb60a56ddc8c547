/*
 * Packs the game into bytes with a DataOutputStream, keeps them as record 1 of the slot's record
 * store, and unpacks them in the same order into a new Hero and GameMenu. No lengths or version
 * are stored, so save and load must list the same fields in the same order, and every array must
 * have the same length on both sides. Load swaps the new objects in last and then switches to the
 * menu.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Writes the game to the record store of a save slot and reads it back. A save holds the coins,
 * the menu's items and gems, the six upgrade levels and the hero.
 */
public final class SaveStore {
    /**
     * Writes the game to the record store named KeyState.saveKeyPrefix + slot.
     */
    public final void save(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            GameMenu menu = GameCore.instance.menu;
            Hero hero = KeyState.hero;
            // Any field added here must be read at the same point in load, or every later value
            // shifts.
            out.writeInt(Wallet.coins);
            out.writeInt(Wallet.itemBonus);
            writeInts(out, menu.itemCounts);
            for (int i = 0; i < 2; ++i) {
                writeInts(out, menu.gearTypes[i]);
                writeInts(out, menu.gearLevels[i]);
                for (int j = 0; j < menu.unlocked[i].length; ++j) {
                    out.writeBoolean(menu.unlocked[i][j]);
                }
            }
            out.writeInt(KeyState.hpUpgradeLevel);
            out.writeInt(KeyState.mpUpgradeLevel);
            out.writeInt(KeyState.skillUpgradeLevelA);
            out.writeInt(KeyState.specialUpgradeLevelA);
            out.writeInt(KeyState.skillUpgradeLevelB);
            out.writeInt(KeyState.specialUpgradeLevelB);
            out.writeInt(hero.hp);
            out.writeInt(hero.maxHp);
            out.writeInt(hero.mp);
            out.writeInt(hero.maxMp);
            out.writeInt(hero.skillLevelA);
            out.writeInt(hero.skillLevelB);
            writeInts(out, hero.skillSlots);
            writeInts(out, hero.levels);
            writeInts(out, hero.skillBonus);
            writeInts(out, hero.specialBonus);
            writeInts(out, hero.buffPercent);
            byte[] data = bytes.toByteArray();
            // true creates the store if it is missing; a new store has no records, so the first
            // save adds record 1 and later saves overwrite it.
            RecordStore store = RecordStore.openRecordStore(KeyState.saveKeyPrefix + slot, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("save failed: " + e);
        }
    }

    /**
     * Reads save slot N back. The items and gems go into a new GameMenu, which becomes the
     * current screen: its init() rebuilds the gem bonus totals from the loaded gems.
     */
    public final void load(int slot) {
        try {
            // false makes a slot that was never saved throw here, before any state changes; the
            // catch below prints it.
            RecordStore store = RecordStore.openRecordStore(KeyState.saveKeyPrefix + slot, false);
            // The record is copied into memory, so the store can be closed before parsing.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            GameCore game = GameCore.instance;
            // Hero and menu are fresh objects; KeyState.hero and game.menu point to them only
            // after every read has succeeded. Wallet and the upgrade levels are statics and are
            // set as they are read.
            GameMenu menu = new GameMenu(game);
            Hero hero = new Hero();
            Wallet.coins = in.readInt();
            Wallet.itemBonus = in.readInt();
            readInts(in, menu.itemCounts);
            for (int i = 0; i < 2; ++i) {
                readInts(in, menu.gearTypes[i]);
                readInts(in, menu.gearLevels[i]);
                for (int j = 0; j < menu.unlocked[i].length; ++j) {
                    menu.unlocked[i][j] = in.readBoolean();
                }
            }
            KeyState.hpUpgradeLevel = in.readInt();
            KeyState.mpUpgradeLevel = in.readInt();
            KeyState.skillUpgradeLevelA = in.readInt();
            KeyState.specialUpgradeLevelA = in.readInt();
            KeyState.skillUpgradeLevelB = in.readInt();
            KeyState.specialUpgradeLevelB = in.readInt();
            hero.hp = in.readInt();
            hero.maxHp = in.readInt();
            hero.mp = in.readInt();
            hero.maxMp = in.readInt();
            hero.skillLevelA = in.readInt();
            hero.skillLevelB = in.readInt();
            readInts(in, hero.skillSlots);
            readInts(in, hero.levels);
            readInts(in, hero.skillBonus);
            readInts(in, hero.specialBonus);
            readInts(in, hero.buffPercent);
            KeyState.hero = hero;
            // inventoryIds must exist before switchTo, because init=true runs menu.init() and the
            // inventory tab reads that list.
            menu.rebuildInventory();
            game.menu = menu;
            game.switchTo(menu, -1, true, true, true);
        } catch (Exception e) {
            System.out.println("load failed: " + e);
        }
    }

    /**
     * Writes no count; readInts must fill an array of exactly this length to stay in step.
     */
    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        for (int i = 0; i < values.length; ++i) {
            out.writeInt(values[i]);
        }
    }

    /**
     * Fills values.length ints into the caller's array; the fresh arrays' lengths decide how much
     * is read.
     */
    private static void readInts(DataInputStream in, int[] values) throws IOException {
        for (int i = 0; i < values.length; ++i) {
            values[i] = in.readInt();
        }
    }
}
