/*
 * Tests DesktopItemHelper.saveData and addItems against the desktop item table. A first save
 * inserts rows, and later saves of the same items update those rows with new cells. Adding items
 * needs an empty slot row to fill.
 */
package desktop.manager;

import static org.junit.Assert.*;

import desktop.db.DesktopItemRecord;
import desktop.model.DesktopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DesktopItemHelperTest {

    /**
     * Builds an app icon with portrait (xP, yP) and landscape (xL, yL) cells; -1 is used here for
     * cells not yet given.
     */
    private static DesktopItem item(String label, int xP, int yP, int xL, int yL) {
        DesktopItem item = new DesktopItem();
        item.type = "AppIcon";
        item.label = label;
        item.xP = xP;
        item.yP = yP;
        item.xL = xL;
        item.yL = yL;
        return item;
    }

    private static String cells(String label) {
        DesktopItemRecord r = DesktopItemRecord.getItemByLabel(label, "Desktop").get(0);
        // Portrait cells, then landscape cells, for example "0,10 -1,-1".
        return r.xP + "," + r.yP + " " + r.xL + "," + r.yL;
    }

    @Test
    public void saveDataInsertsFirstThenCopiesTheOtherOrientation() {
        // a widget saved at A's portrait cell belongs to another page and keeps its cells
        DesktopItemRecord widget = new DesktopItemRecord();
        widget.type = "AppWidget";
        widget.parentFolder = "Widgets";
        widget.xP = 0;
        widget.yP = 10;
        widget.save();
        ArrayList<DesktopItem> items = new ArrayList<>();
        items.add(item("A", 0, 10, -1, -1));
        items.add(item("B", 0, 90, -1, -1));
        DesktopItemHelper.saveData(items, true, 20);
        // Exactly two inserts: the widget row sharing A's portrait cell neither blocks A nor
        // counts as a desktop row.
        assertEquals(2, DesktopItemRecord.getAll("Desktop", "ASC").size());
        assertEquals("0,10 -1,-1", cells("A"));

        items.get(0).xL = 100;
        items.get(0).yL = 5;
        items.get(1).xL = 200;
        items.get(1).yL = 5;
        // The same labels saved again update their rows in place with the landscape cells, and the
        // Widgets row is left untouched.
        DesktopItemHelper.saveData(items, true, 20);
        assertEquals("0,10 100,5", cells("A"));
        assertEquals("0,90 200,5", cells("B"));
        assertEquals(-1, DesktopItemRecord.getAll("Widgets", "ASC").get(0).xL);

        items.get(0).xP = 70;
        // Saving with false changes A's portrait x to 70, keeps its landscape cells and adds no
        // row.
        DesktopItemHelper.saveData(items, false, 20);
        assertEquals("70,10 100,5", cells("A"));
        assertEquals(2, DesktopItemRecord.getAll("Desktop", "ASC").size());
    }

    @Test
    public void addItemsWithoutAFreeSlotWritesNothing() {
        ArrayList<DesktopItem> full = new ArrayList<>();
        full.add(item("A", 0, 10, -1, -1));
        // Only A is inserted, so no empty slot row is left for B.
        DesktopItemHelper.saveData(full, true, 20);
        ArrayList<DesktopItem> more = new ArrayList<>();
        more.add(item("B", -1, -1, -1, -1));
        // B cannot be placed, so addItems returns false and writes nothing.
        assertFalse(DesktopItemHelper.addItems(more, "Desktop"));
        assertEquals(1, DesktopItemRecord.getAll("Desktop", "ASC").size());
        assertEquals("A", DesktopItemRecord.getAll("Desktop", "ASC").get(0).label);
    }
}
