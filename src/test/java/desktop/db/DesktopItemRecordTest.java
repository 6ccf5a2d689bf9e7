/*
 * Checks the delete helpers of the desktop item table directly on records, with no launcher
 * running. Deleting a desktop item turns its row into an empty slot that keeps its id and
 * position, while rows inside a folder are removed outright.
 */
package desktop.db;

import static org.junit.Assert.*;

import desktop.model.DesktopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesktopItemRecordTest {

    /**
     * Every saved row gets xP 5, so the test can see that a blanked slot keeps its position.
     */
    private static DesktopItemRecord save(String type, String label, String parentFolder) {
        DesktopItemRecord record = new DesktopItemRecord();
        record.type = type;
        record.label = label;
        record.parentFolder = parentFolder;
        record.xP = 5;
        record.save();
        return record;
    }

    private static DesktopItem itemOf(DesktopItemRecord record) {
        DesktopItem item = new DesktopItem();
        // Only the id is set, so deleteItem has to find the row by id alone.
        item.mID = record.getId();
        return item;
    }

    @Test
    public void deleteKeepsDesktopSlotsAndDropsFolderRows() {
        DesktopItemRecord onDesktop = save("AppIcon", "Calc", "Desktop");
        DesktopItemRecord inFolder = save("AppIcon", "Calc", "Tools");
        DesktopItemRecord.deleteItem(itemOf(onDesktop));
        DesktopItemRecord.deleteItem(itemOf(inFolder));
        DesktopItemRecord slot = DesktopItemRecord.getEmptySlots("Desktop").get(0);
        assertEquals(onDesktop.getId(), slot.getId());
        assertEquals("", slot.label);
        assertEquals(5, slot.xP);
        assertTrue(DesktopItemRecord.getFolderItems("Tools").isEmpty());

        save("AppFolderIcon", "Games", "Desktop");
        save("AppIcon", "Chess", "Games");
        save("AppIcon", "Go", "Games");
        DesktopItemRecord.deleteAppFolder("Games");
        // The folder's own slot becomes the second empty slot after Calc's earlier one, and both
        // of the folder's items are gone.
        assertEquals(2, DesktopItemRecord.getEmptySlots("Desktop").size());
        assertTrue(DesktopItemRecord.getFolderItems("Games").isEmpty());
    }

    @Test
    public void deleteTableEmptiesItAndRestartsIds() {
        save("AppIcon", "A", "Desktop");
        save("AppIcon", "B", "Tools");
        DesktopItemRecord.deleteTable();
        assertTrue(DesktopItemRecord.getAll("Desktop", "ASC").isEmpty());
        assertTrue(DesktopItemRecord.getAll("Tools", "ASC").isEmpty());
        // The id sequence restarts as well: the next save gets id 1.
        assertEquals(Long.valueOf(1), save("AppIcon", "C", "Desktop").getId());
    }
}
