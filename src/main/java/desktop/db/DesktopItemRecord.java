package desktop.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * DesktopItemRecord class is used as database class to store all desktop
 * launcher items in database as table.
 */
@Table(name = "ViewItemDB")
public class DesktopItemRecord extends TableModel {
    /**
     * icon x position in landscape mode
     */
    @Column(name = "xL")
    public int xL = -1;
    /**
     * icon y position in landscape mode
     */
    @Column(name = "yL")
    public int yL = -1;
    /**
     * icon x-position in potrait mode
     */
    @Column(name = "xP")
    public int xP = -1;
    /**
     * icon y-position in potrait mode
     */
    @Column(name = "yP")
    public int yP = -1;
    /**
     * Noti_count
     */
    @Column(name = "noti_count")
    public int noti_count;
    /**
     * Time as string
     */
    @Column(name = "time")
    public String time;
    /**
     * Type
     */
    @Column(name = "type")
    public String type;
    /**
     * NotiColor
     */
    @Column(name = "notiColor")
    public int notiColor;
    /**
     * Info Name
     */
    @Column(name = "infoName")
    public String infoName;
    /**
     * If is set
     */
    @Column(name = "isSet")
    public boolean isSet;
    /**
     * Label
     */
    @Column(name = "label")
    public String label = "";
    /**
     * If use mask
     */
    @Column(name = "useMask")
    public boolean useMask = false;
    /**
     * folder icon index
     */
    @Column(name = "folderIconIndex")
    public int folderIconIndex;
    /**
     * Theme package
     */
    @Column(name = "themePackage")
    public String themePackage;
    /**
     * Widget id
     */
    @Column(name = "widgetId")
    public int widgetId;
    /**
     * Url
     */
    @Column(name = "url")
    public String url;
    /**
     * Parent folder
     */
    @Column(name = "parentFolder")
    public String parentFolder = "Desktop";
    /**
     * If use theme
     */
    @Column(name = "useTheme")
    public boolean useTheme = false;
    /**
     * Package string
     */
    @Column(name = "pkg")
    public String pkg;
    /**
     * Res id from theme
     */
    @Column(name = "themeResIdName")
    public String themeResIdName;
    /**
     * Res icon id
     */
    @Column(name = "resIdName")
    public String resIdName;
    /**
     * if widget is system widget
     */
    @Column(name = "isSystemWidget")
    public boolean isSystemWidget = false;
    /**
     * if this view is hidden from desktop
     */
    @Column(name = "isHidden")
    public boolean isHidden;

    /**
     * Get all items of a folder ordered by id
     *
     * @param parentFolder parent folder
     * @param orderBy ascending or de-scending
     * @return list of records
     */
    public static List<DesktopItemRecord> getAll(String parentFolder,
                                                 String orderBy) {

        // orderBy is joined into the SQL text unescaped, so callers must pass only "ASC" or
        // "DESC"; any other text changes or breaks the query.
        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder =?", parentFolder).orderBy("id " + orderBy)
                .execute();
    }

    /**
     * Get at most limit items of a folder ordered by id
     *
     * @param parentFolder parent folder
     * @param orderBy ascending or de-scending
     * @param limit maximum number of items
     * @return list of records
     */
    public static List<DesktopItemRecord> getGridData(String parentFolder,
                                                      String orderBy, int limit) {
        // The limit is applied to the id-ordered result, so with "DESC" and limit 5 this returns
        // the five newest rows of the folder.
        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder =?", parentFolder).limit(limit)
                .orderBy("id " + orderBy).execute();
    }

    /**
     * Update db values when update icon theme to set default icon
     *
     */
    public static void setDefaultIcons() {

        // Loads every row into memory and saves each one separately; each save is its own write,
        // so a failure part way leaves some rows reset and others not.
        List<DesktopItemRecord> data = new Select()
                .from(DesktopItemRecord.class).execute();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).useTheme = false;
            data.get(i).useMask = false;

            data.get(i).themeResIdName = null;
            data.get(i).save();
        }
    }

    /**
     * Turn on the icon mask for items without a theme icon and for ad icons
     */
    public static void setMaskForIcons() {

        // Rows already masked are saved again; the result is the same, only the extra writes cost
        // time.
        List<DesktopItemRecord> data = new Select().from(DesktopItemRecord.class).execute();
        for (int i = 0; i < data.size(); i++) {
            // The condition reduces to "no theme icon, or an ad icon": ad icons are always masked,
            // others only when no theme resource is set. type must not be null here or equals
            // throws.
            if ((data.get(i).themeResIdName == null && !data.get(i).type.equals("AppAdIcon")) || data.get(i).type.equals("AppAdIcon")) {
                data.get(i).useMask = true;
                data.get(i).save();
            }
        }
    }

    /**
     * get item by its label field in a folder
     *
     * @param label
     * @param parentFolder
     * @return
     */
    public static List<DesktopItemRecord> getItemByLabel(String label,
                                                         String parentFolder) {
        return new Select()
                .from(DesktopItemRecord.class)
                .where("label =? and parentFolder =?", label, parentFolder)
                .execute();
    }

    /**
     * get item by its label and package in a folder
     *
     * @param label
     * @param pkg
     * @param parentFolder
     * @return
     */
    public static List<DesktopItemRecord> getItemByPkg(String label, String pkg,
                                                       String parentFolder) {
        return new Select()
                .from(DesktopItemRecord.class)
                .where("label =? and pkg =? and parentFolder =?", label, pkg,
                        parentFolder).execute();
    }

    /**
     * get item by its label and type fields
     *
     * @param label
     * @param type
     * @return
     */
    public static List<DesktopItemRecord> getFolderByLabel(String label,
                                                           String type) {
        return new Select().from(DesktopItemRecord.class)
                .where("label =? and type =?", label, type).execute();
    }

    /**
     * get items by their type field
     *
     * @param type
     * @return
     */
    public static List<DesktopItemRecord> getItemsByType(String type) {
        return new Select().from(DesktopItemRecord.class).where("type =?", type)
                .execute();
    }

    /**
     * get all empty slots from DesktopItemRecord
     *
     * @param parentFolder
     * @return
     */
    public static List<DesktopItemRecord> getEmptySlots(String parentFolder) {
        return new Select().from(DesktopItemRecord.class)
                .where("type =? and parentFolder =?", "AppEmpty", parentFolder)
                .execute();
    }

    /**
     * get Ad type items from DesktopItemRecord
     *
     * @param parentFolder
     * @return
     */
    public static List<DesktopItemRecord> getAdsItem(String parentFolder) {
        return new Select().from(DesktopItemRecord.class)
                .where("type =? and parentFolder =?", "AppAdIcon", parentFolder)
                .execute();
    }

    /**
     * get ad item pkg from database
     *
     * @param pkg
     * @return
     */
    public static List<DesktopItemRecord> getAdItemByPkg(String pkg) {
        return new Select()
                .from(DesktopItemRecord.class)
                .where("pkg =? and type =?",
                        pkg, "AppAdIcon").execute();
    }

    /**
     * get item by its position in portrait or landscape mode
     *
     * @param xP
     * @param yP
     * @param parentFolder the page the item is on
     * @return
     */
    public static List<DesktopItemRecord> getItemByXpYp(int xP, int yP,
                                                        boolean isPortrait, String parentFolder) {
        if (isPortrait) {
            return new Select().from(DesktopItemRecord.class)
                    .where("xP =? and yP =? and parentFolder =?", xP, yP, parentFolder).execute();
        } else {
            // In landscape the xP and yP parameters are matched against the xL and yL columns, so
            // callers pass landscape coordinates under the portrait names.
            return new Select().from(DesktopItemRecord.class)
                    .where("xL =? and yL =? and parentFolder =?", xP, yP, parentFolder).execute();
        }
    }

    /**
     * delete an item from database
     *
     * @param item
     */
    public static void deleteItem(DesktopItem item) {
        List<DesktopItemRecord> savedItem = new Select()
                .from(DesktopItemRecord.class).where("id=?", item.mID)
                .execute();
        // Only the first match is used; ids are unique, so at most one row is expected.
        if (savedItem.size() > 0) {

            // Desktop rows are kept as empty slots so the grid keeps its cell positions; rows
            // inside folders are removed outright. parentFolder must not be null here.
            if (savedItem.get(0).parentFolder.equals("Desktop")) {
                savedItem.get(0).label = "";
                // Coordinates stay as they were, so the slot remains at the same cell and can be
                // filled later.
                savedItem.get(0).type = "AppEmpty";
                savedItem.get(0).save();
            } else {
                savedItem.get(0).delete();
            }
        }
    }

    /**
     * deletes all desktop items from Desktop parentId
     */
    public static void deleteAllDesktopItems() {
        new Delete().from(DesktopItemRecord.class).where("parentFolder = ?", "Desktop")
                .execute();
    }

    /**
     * Remove widget
     *
     * @param widgetId id
     */
    public static void removeWidget(int widgetId) {
        new Delete().from(DesktopItemRecord.class).where("widgetId=?", widgetId).execute();
    }

    /**
     * delete an item saved in database
     *
     * @param pkg
     */
    public static void deleteItemByPkg(String pkg) {
        List<DesktopItemRecord> savedItems = new Select()
                .from(DesktopItemRecord.class).where("pkg=?", pkg).execute();
        if (savedItems.size() > 0) {
            for (int i = 0; i < savedItems.size(); i++) {
                // Same rule as deleteItem: each matching Desktop row becomes an empty slot, each
                // folder row is deleted.
                if (savedItems.get(i).parentFolder.equals("Desktop")) {
                    savedItems.get(i).label = "";
                    savedItems.get(i).type = "AppEmpty";
                    savedItems.get(i).save();
                } else {
                    savedItems.get(i).delete();
                }
            }
        }

    }

    /**
     * update potrait coordinates of a desktop item, or add it if it is not saved yet
     *
     * @param item item to update
     */
    public static void updateItemPortrait(DesktopItem item) {
        List<DesktopItemRecord> savedItem = new Select()
                .from(DesktopItemRecord.class).where("id=?", item.mID)
                .execute();
        // When the row exists only the portrait pair changes; the landscape pair and all other
        // fields stay as stored.
        if (savedItem.size() > 0) {

            savedItem.get(0).xP = item.xP;
            savedItem.get(0).yP = item.yP;
            savedItem.get(0).save();
        } else {
            // An unsaved item is added to the Desktop folder, whatever folder it was meant for.
            ArrayList<DesktopItem> newItems = new ArrayList<>();
            newItems.add(item);
            DesktopItemHelper.addItems(newItems, "Desktop");
        }
    }

    /**
     * update landscape coordinates of a desktop item, or add it if it is not saved yet
     *
     * @param item item to update
     */
    public static void updateItemLandscape(DesktopItem item) {
        List<DesktopItemRecord> savedItem = new Select()
                .from(DesktopItemRecord.class).where("id=?", item.mID)
                .execute();

        // Mirror of updateItemPortrait for the landscape pair.
        if (savedItem.size() > 0) {
            savedItem.get(0).xL = item.xL;
            savedItem.get(0).yL = item.yL;
            savedItem.get(0).save();
        } else {
            ArrayList<DesktopItem> newItems = new ArrayList<>();
            newItems.add(item);
            DesktopItemHelper.addItems(newItems, "Desktop");
        }
    }

    /**
     * delete apps folder and the items inside it
     *
     * @param parentId parentId
     */
    public static void deleteAppFolder(String parentId) {

        /*
         * Update slots
         */
        List<DesktopItemRecord> slots = new Select()
                .from(DesktopItemRecord.class)
                .where("type =? and label =?", "AppFolderIcon",
                        parentId).execute();
        // A folder's icon slot is found by its label matching parentId, so the folder label
        // doubles as the folder key used in parentFolder; both must stay equal.
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).type = "AppEmpty";
            slots.get(i).label = "";
            slots.get(i).save();
        }

        /*
         * Remove items from database also
         */
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class)
                .where("parentFolder =?", parentId).execute();
        // Rows are deleted one by one, each as its own write.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).delete();
        }
    }

    /**
     * Delete all data from database table
     */
    public static void deleteTable() {
        // Unlike deleteAllDesktopItems this empties every folder and also resets the id counter.
        truncate(DesktopItemRecord.class);
    }

    /**
     * Get all items in specified folder
     *
     * @param parentFolder parent folder or Desktop
     * @return returns list of items found
     */
    public static List<DesktopItemRecord> getFolderItems(String parentFolder) {

        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder =?", parentFolder).execute();
    }
}
