/*
 * Moves launcher desktop entries between the in-memory DesktopItem model and persisted
 * DesktopItemRecord rows, and builds the icons and widget views that show them. Write paths copy
 * the same block of item fields onto a record and call save(): into empty slots, into folders,
 * onto an ad slot, or as new rows. Read paths run the copy the other way and add the "Widgets"
 * rows whenever the "Desktop" grid is asked for. saveData keeps portrait and landscape coordinates
 * in step by finding a record through one orientation's coordinates and writing the other's. The
 * drawing helpers all size their output through convertDpToPixel.
 */
package desktop.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.scifilauncher.util.LauncherPrefs;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.model.DesktopItem;
import desktop.widget.BatteryWidget;
import desktop.widget.ClockWidget;
import desktop.widget.RamWidget;
import desktop.widget.SearchWidget;
import desktop.widget.StorageWidget;
import desktop.widget.WeatherWidget;

import java.util.ArrayList;
import java.util.List;

public class DesktopItemHelper {
   /**
    * getWidget compares a non-system item's widgetId against these ids to choose which built-in
    * widget to build; ids outside this set fall through to a clock.
    */
   public static final int RAM_WIDGET_ID = 10005;
   public static final int SEARCH_WIDGET_ID = 10006;
   public static final int WEATHER_WIDGET_ID = 10004;
   public static final int STORAGE_WIDGET_ID = 10003;
   public static final int BATTERY_WIDGET_ID = 10002;
   public static final int CLOCK_WIDGET_ID = 10001;

   /**
    * Scales by densityDpi/160 and truncates toward zero instead of rounding. For example, 45 dp at
    * 480 dpi gives 45 * 3 = 135 px, and 35 dp at 420 dpi gives 91.875, which becomes 91 px.
    */
   public static int convertDpToPixel(Context context, float dp) {
      Resources resources = context.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      float px = dp * (metrics.densityDpi / 160f);
      return (int) px;
   }

   /**
    * Inserts one new record per item, with every grid coordinate set to -1 because folder contents
    * have no desktop cell. The parentFolder comes from each item. The result is always true, even
    * for an empty list.
    */
   public static boolean addItemsToFolder(ArrayList<DesktopItem> foldItems) {
      DesktopItemRecord record;
      for (int i = 0; i < foldItems.size(); i++) {
         record = new DesktopItemRecord();
         record.pkg = foldItems.get(i).pkg;
         record.label = foldItems.get(i).label;
         record.type = foldItems.get(i).type;
         record.useMask = foldItems.get(i).useMask;
         record.widgetId = foldItems.get(i).widgetId;
         record.parentFolder = foldItems.get(i).parentFolder;
         record.useTheme = foldItems.get(i).useTheme;
         record.themePackage = foldItems.get(i).themePackage;
         record.themeResIdName = foldItems.get(i).themeResIdName;
         record.url = foldItems.get(i).url;
         record.resIdName = foldItems.get(i).resIdName;
         record.time = foldItems.get(i).time;
         record.infoName = foldItems.get(i).infoName;
         record.noti_count = foldItems.get(i).noti_count;
         record.folderIconIndex = foldItems.get(i).folderIconIndex;
         record.isHidden = foldItems.get(i).isHidden;
         record.isSystemWidget = foldItems.get(i).isSystemWidget;
         // -1 is also the value setDefaultPositions writes when it clears positions, so these rows
         // read back the same as reset items.
         record.xP = -1;
         record.xL = -1;
         record.yP = -1;
         record.yL = -1;
         record.save();
      }
      return true;
   }

   /**
    * Fills the grid's empty slot records in order, pairing slot i with item i, and stops at the
    * shorter list. With 3 free slots and 5 items, only the first 3 items are stored and the method
    * still returns true. It returns false only when the grid has no free slot at all.
    */
   public static boolean addItems(ArrayList<DesktopItem> items, String grid) {
      List<DesktopItemRecord> records = DesktopItemRecord.getEmptySlots(grid);
      if (records.size() == 0)
         return false;

      for (int i = 0; i < records.size() && i < items.size(); i++) {
         // Only content fields are overwritten; the slot keeps its own xL, yL, xP and yP, which is
         // what places the item on the grid.
         records.get(i).pkg = items.get(i).pkg;
         records.get(i).label = items.get(i).label;
         records.get(i).type = items.get(i).type;
         records.get(i).useMask = items.get(i).useMask;
         records.get(i).widgetId = items.get(i).widgetId;
         records.get(i).parentFolder = items.get(i).parentFolder;
         records.get(i).useTheme = items.get(i).useTheme;
         records.get(i).themePackage = items.get(i).themePackage;
         records.get(i).themeResIdName = items.get(i).themeResIdName;
         records.get(i).url = items.get(i).url;
         records.get(i).resIdName = items.get(i).resIdName;
         records.get(i).time = items.get(i).time;
         records.get(i).infoName = items.get(i).infoName;
         records.get(i).noti_count = items.get(i).noti_count;
         records.get(i).folderIconIndex = items.get(i).folderIconIndex;
         records.get(i).isHidden = items.get(i).isHidden;
         records.get(i).isSystemWidget = items.get(i).isSystemWidget;
         records.get(i).save();
      }
      return true;
   }

   /**
    * Copies the item's content onto an existing row and saves it, leaving the row's coordinates
    * and id untouched. Always returns true.
    */
   public static boolean updateDBItem(DesktopItemRecord record, DesktopItem item) {
      record.pkg = item.pkg;
      record.label = item.label;
      record.type = item.type;
      record.useMask = item.useMask;
      record.widgetId = item.widgetId;
      record.parentFolder = item.parentFolder;
      record.useTheme = item.useTheme;
      record.themePackage = item.themePackage;
      record.themeResIdName = item.themeResIdName;
      record.url = item.url;
      record.resIdName = item.resIdName;
      record.time = item.time;
      record.infoName = item.infoName;
      record.noti_count = item.noti_count;
      record.folderIconIndex = item.folderIconIndex;
      record.isHidden = item.isHidden;
      record.isSystemWidget = item.isSystemWidget;
      record.save();
      return true;
   }

   public static boolean reNameFolder(String originalTitle) {
      return false;
   }

   /**
    * Applies a theme to the first folder record in gridName whose label matches; if several share
    * the label, the rest are left as they are.
    */
   public static void updateItem(String themePackage, String themeResIdName, String gridName, String label) {
      List<DesktopItemRecord> records = DesktopItemRecord.getFolderByLabel(gridName, label);
      if(records.size() > 0){
         records.get(0).themePackage = themePackage;
         records.get(0).themeResIdName = themeResIdName;
         records.get(0).useTheme = true;
         // With no theme resource name, the mask is forced on. Otherwise useMask keeps whatever
         // value it had before.
         if(themeResIdName == null){
            records.get(0).useMask = true;
         }
         records.get(0).save();
      }
   }
   /**
    * Unlike updateItem, this rewrites the theme on every record of the given type and never
    * touches useMask.
    */
   public static void updateFolderIcon(String themePackage, String themeResIdName, String type){
      List<DesktopItemRecord> records = DesktopItemRecord.getItemsByType(type);
      if(records.size() > 0){
         for (int i = 0; i < records.size(); i++) {
            records.get(i).themePackage = themePackage;
            records.get(i).themeResIdName = themeResIdName;
            records.get(i).useTheme = true;
            records.get(i).save();
         }

      }
   }

   /**
    * Returns null when the package cannot be resolved, because that exception is swallowed. It
    * also returns null when the drawable id is missing from that package; that failure is printed
    * to the log first.
    */
   public static Drawable getBitmapFromPKG(Context context, String pkgName, int resId) {
      PackageManager pm = context.getPackageManager();
      Drawable icon = null;
      try {
         Resources apkRes = pm.getResourcesForApplication(pkgName);
         if (apkRes != null) {
            try {
               icon = apkRes.getDrawable(resId);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      } catch (Exception e1) {
         // package not available: no icon
      }
      return icon;
   }

   /**
    * Keeps at most one ad entry per grid. The first existing ad record is overwritten when there
    * is one; otherwise the first empty slot is used. When neither exists, nothing is stored. In
    * both branches the chosen record keeps its own coordinates.
    */
   public static void addUpdateAdItem(DesktopItem adItem, String gridName) {
      List<DesktopItemRecord> records = DesktopItemRecord.getAdsItem(gridName);
      if (records.size() > 0) {
         records.get(0).pkg = adItem.pkg;
         records.get(0).label = adItem.label;
         records.get(0).type = adItem.type;
         records.get(0).useMask = adItem.useMask;
         records.get(0).widgetId = adItem.widgetId;
         records.get(0).parentFolder = adItem.parentFolder;
         records.get(0).useTheme = adItem.useTheme;
         records.get(0).themePackage = adItem.themePackage;
         records.get(0).themeResIdName = adItem.themeResIdName;
         records.get(0).url = adItem.url;
         records.get(0).resIdName = adItem.resIdName;
         records.get(0).time = adItem.time;
         records.get(0).infoName = adItem.infoName;
         records.get(0).noti_count = adItem.noti_count;
         records.get(0).folderIconIndex = adItem.folderIconIndex;
         records.get(0).isHidden = adItem.isHidden;
         records.get(0).isSystemWidget = adItem.isSystemWidget;
         records.get(0).save();
      } else {
         records = DesktopItemRecord.getEmptySlots(gridName);
         if (records.size() > 0) {
            records.get(0).pkg = adItem.pkg;
            records.get(0).label = adItem.label;
            records.get(0).type = adItem.type;
            records.get(0).useMask = adItem.useMask;
            records.get(0).widgetId = adItem.widgetId;
            records.get(0).parentFolder = adItem.parentFolder;
            records.get(0).useTheme = adItem.useTheme;
            records.get(0).themePackage = adItem.themePackage;
            records.get(0).themeResIdName = adItem.themeResIdName;
            records.get(0).url = adItem.url;
            records.get(0).resIdName = adItem.resIdName;
            records.get(0).time = adItem.time;
            records.get(0).infoName = adItem.infoName;
            records.get(0).noti_count = adItem.noti_count;
            records.get(0).folderIconIndex = adItem.folderIconIndex;
            records.get(0).isHidden = adItem.isHidden;
            records.get(0).isSystemWidget = adItem.isSystemWidget;
            records.get(0).save();
         }
      }
   }


   /**
    * On a page with no rows yet, each item is inserted as a new record with both coordinate sets.
    * Otherwise no rows are added; existing rows only learn the other orientation's position.
    */
   public static void saveData(ArrayList<DesktopItem> desktopItems, boolean isPortrait, int gridPosition) {
      // The grid name is fixed to "Desktop" whatever the caller shows, and records are looked up
      // on that page only. gridPosition caps how many of its rows are read.
      List<DesktopItemRecord> records = DesktopItemRecord.getGridData("Desktop", "ASC", gridPosition);

      if (records.size() == 0) {
         for (int i = 0; i < desktopItems.size(); i++) {
            saveSingleItem(desktopItems.get(i));
         }
      } else {

         for (int i = 0; i < desktopItems.size(); i++) {
            if (isPortrait) {
               // In portrait the record is found by its portrait cell. For example, an item at
               // xP=2, yP=3 with xL=4, yL=1 makes the record stored at portrait (2,3) take
               // landscape (4,1). Items with no matching record are skipped.
               List<DesktopItemRecord> dItems = DesktopItemRecord.getItemByXpYp(desktopItems.get(i).xP, desktopItems.get(i).yP, true, "Desktop");
               if (dItems.size() > 0) {
                  dItems.get(0).xL = desktopItems.get(i).xL;
                  dItems.get(0).yL = desktopItems.get(i).yL;
                  dItems.get(0).save();
               }

            }
            else {
               // This is the mirror case: the record is found by its landscape cell and gets the
               // item's portrait coordinates. As in portrait, only the first match is changed.
               List<DesktopItemRecord> dItems = DesktopItemRecord.getItemByXpYp(desktopItems.get(i).xL, desktopItems.get(i).yL, false, "Desktop");
               if (dItems.size() != 0) {
                  dItems.get(0).xP = desktopItems.get(i).xP;
                  dItems.get(0).yP = desktopItems.get(i).yP;
                  dItems.get(0).save();
               }
            }
         }
      }

   }

   /**
    * Always inserts a new row. The id returned by save() is written back into the caller's item,
    * so later updates can refer to it.
    */
   private static void saveSingleItem(DesktopItem desktopItem) {
      DesktopItemRecord record = new DesktopItemRecord();
      record.xL = desktopItem.xL;
      record.yL = desktopItem.yL;
      record.xP = desktopItem.xP;
      record.yP = desktopItem.yP;
      record.pkg = desktopItem.pkg;
      record.label = desktopItem.label;
      record.type = desktopItem.type;
      record.useMask = desktopItem.useMask;
      record.widgetId = desktopItem.widgetId;
      record.parentFolder = desktopItem.parentFolder;
      record.useTheme = desktopItem.useTheme;
      record.themePackage = desktopItem.themePackage;
      record.themeResIdName = desktopItem.themeResIdName;
      record.url = desktopItem.url;
      record.resIdName = desktopItem.resIdName;
      record.time = desktopItem.time;
      record.infoName = desktopItem.infoName;
      record.noti_count = desktopItem.noti_count;
      record.folderIconIndex = desktopItem.folderIconIndex;
      record.isHidden = desktopItem.isHidden;
      record.isSystemWidget = desktopItem.isSystemWidget;
      desktopItem.mID = record.save();
   }

   /**
    * For the "Desktop" grid, all "Widgets" rows are added after the grid's own rows. orderBy is
    * therefore applied to each query separately, not to the combined list. The mID taken from
    * getId() lets callers match items back to their rows.
    */
   public static ArrayList<DesktopItem> getData(String grid, String orderBy) {
      List<DesktopItemRecord> records = DesktopItemRecord.getAll(grid, orderBy);
      if(grid.equals("Desktop")) {
         List<DesktopItemRecord> widgetRecords = DesktopItemRecord.getAll("Widgets", orderBy);
         records.addAll(widgetRecords);
      }
      ArrayList<DesktopItem> items = new ArrayList<>();
      DesktopItem item;
      for (int i = 0; i < records.size(); i++) {
         item = new DesktopItem();
         item.mID = records.get(i).getId();
         item.xL = records.get(i).xL;
         item.yL = records.get(i).yL;
         item.xP = records.get(i).xP;
         item.yP = records.get(i).yP;
         item.pkg = records.get(i).pkg;
         item.label = records.get(i).label;
         item.type = records.get(i).type;
         item.useMask = records.get(i).useMask;
         item.widgetId = records.get(i).widgetId;
         item.parentFolder = records.get(i).parentFolder;
         item.useTheme = records.get(i).useTheme;
         item.themePackage = records.get(i).themePackage;
         item.themeResIdName = records.get(i).themeResIdName;
         item.url = records.get(i).url;
         item.resIdName = records.get(i).resIdName;
         item.time = records.get(i).time;
         item.infoName = records.get(i).infoName;
         item.noti_count = records.get(i).noti_count;
         item.folderIconIndex = records.get(i).folderIconIndex;
         item.isHidden = records.get(i).isHidden;
         item.isSystemWidget = records.get(i).isSystemWidget;
         // notiColor is carried into the model here, though the write paths above never set it
         // from an item.
         item.notiColor = records.get(i).notiColor;

         items.add(item);
      }
      return items;
   }
   /**
    * Same mapping as getData, but the grid's own rows come from the record layer's getGridData
    * with gridPosistion passed through. The "Widgets" rows added for "Desktop" are read in full
    * with getAll.
    */
   public static ArrayList<DesktopItem> getGridData(String grid, String orderBy, int gridPosistion) {
      List<DesktopItemRecord> records = DesktopItemRecord.getGridData(grid, orderBy, gridPosistion);
      if(grid.equals("Desktop")) {
         List<DesktopItemRecord> widgetRecords = DesktopItemRecord.getAll("Widgets", orderBy);
         records.addAll(widgetRecords);
      }
      ArrayList<DesktopItem> items = new ArrayList<>();
      DesktopItem item;
      for (int i = 0; i < records.size(); i++) {
         item = new DesktopItem();
         item.mID = records.get(i).getId();
         item.xL = records.get(i).xL;
         item.yL = records.get(i).yL;
         item.xP = records.get(i).xP;
         item.yP = records.get(i).yP;
         item.pkg = records.get(i).pkg;
         item.label = records.get(i).label;
         item.type = records.get(i).type;
         item.useMask = records.get(i).useMask;
         item.widgetId = records.get(i).widgetId;
         item.parentFolder = records.get(i).parentFolder;
         item.useTheme = records.get(i).useTheme;
         item.themePackage = records.get(i).themePackage;
         item.themeResIdName = records.get(i).themeResIdName;
         item.url = records.get(i).url;
         item.resIdName = records.get(i).resIdName;
         item.time = records.get(i).time;
         item.infoName = records.get(i).infoName;
         item.noti_count = records.get(i).noti_count;
         item.folderIconIndex = records.get(i).folderIconIndex;
         item.isHidden = records.get(i).isHidden;
         item.isSystemWidget = records.get(i).isSystemWidget;
         item.notiColor = records.get(i).notiColor;

         items.add(item);
      }
      return items;
   }

   /**
    * Clears both coordinate sets to -1 on every record of the grid and saves each one, so every
    * item in that grid loses its placement.
    */
   public static ArrayList<DesktopItem> setDefaultPositions(String grid, String orderBy) {
      List<DesktopItemRecord> records = DesktopItemRecord.getAll(grid, orderBy);
      ArrayList<DesktopItem> items = new ArrayList<>();
      for (int i = 0; i < records.size(); i++) {
         records.get(i).xL = -1;
         records.get(i).yL = -1;
         records.get(i).xP = -1;
         records.get(i).yP = -1;
         records.get(i).save();
      }
      return items;
   }

   /**
    * Reads only "Widgets" rows in ascending order. notiColor is not copied, so it stays at the
    * DesktopItem default.
    */
   public static ArrayList<DesktopItem> getWidgetsData() {
      List<DesktopItemRecord> records = DesktopItemRecord.getAll("Widgets", "ASC");
      ArrayList<DesktopItem> items = new ArrayList<>();
      DesktopItem item;
      for (int i = 0; i < records.size(); i++) {
         item = new DesktopItem();
         item.mID = records.get(i).getId();
         item.xL = records.get(i).xL;
         item.yL = records.get(i).yL;
         item.xP = records.get(i).xP;
         item.yP = records.get(i).yP;
         item.pkg = records.get(i).pkg;
         item.label = records.get(i).label;
         item.type = records.get(i).type;
         item.useMask = records.get(i).useMask;
         item.widgetId = records.get(i).widgetId;
         item.parentFolder = records.get(i).parentFolder;
         item.useTheme = records.get(i).useTheme;
         item.themePackage = records.get(i).themePackage;
         item.themeResIdName = records.get(i).themeResIdName;
         item.url = records.get(i).url;
         item.resIdName = records.get(i).resIdName;
         item.time = records.get(i).time;
         item.infoName = records.get(i).infoName;
         item.noti_count = records.get(i).noti_count;
         item.folderIconIndex = records.get(i).folderIconIndex;
         item.isHidden = records.get(i).isHidden;
         item.isSystemWidget = records.get(i).isSystemWidget;
         items.add(item);
      }
      return items;
   }

   /**
    * The folder comes from the parentFolder argument, not from item.parentFolder. Coordinates are
    * -1 as in addItemsToFolder.
    */
   public static void addToFolder(String parentFolder, DesktopItem item) {
      DesktopItemRecord record = new DesktopItemRecord();
      record.xL = -1;
      record.yL = -1;
      record.xP = -1;
      record.yP = -1;
      record.pkg = item.pkg;
      record.label = item.label;
      record.type = item.type;
      record.useMask = item.useMask;
      record.widgetId = item.widgetId;
      record.parentFolder = parentFolder;
      record.useTheme = item.useTheme;
      record.themePackage = item.themePackage;
      record.themeResIdName = item.themeResIdName;
      record.url = item.url;
      record.resIdName = item.resIdName;
      record.time = item.time;
      record.infoName = item.infoName;
      record.noti_count = item.noti_count;
      record.folderIconIndex = item.folderIconIndex;
      record.isHidden = item.isHidden;
      record.isSystemWidget = item.isSystemWidget;
      record.save();
   }

   /**
    * Renders the drawable into a square ARGB_4444 bitmap. On the grid, the size follows the saved
    * grid preference: 0 gives 45 dp, 1 gives 40 dp, 2 gives 35 dp, and any other value gives 45
    * dp. Off the grid it is a fixed 35 dp. For example, preference 1 at 320 dpi gives an 80 x 80
    * px bitmap. A null drawable yields null.
    */
   public static Bitmap drawableToBitmap(Context context, Drawable drawable, boolean isOnGrid) {
      if (drawable == null) {
         return null;
      }
      int dpSize = -1;
      if (isOnGrid) {
         int position = LauncherPrefs.getGridPos(context);
         switch (position) {
            case 0:
               dpSize = 45;
               break;
            case 1:
               dpSize = 40;
               break;
            case 2:
               dpSize = 35;
               break;
            default:
               dpSize = 45;
               break;
         }
         dpSize = convertDpToPixel(context, dpSize);
      } else {
         dpSize = convertDpToPixel(context, 35);
      }

      Bitmap bitmap;
      // A drawable without an intrinsic size, such as a plain color drawable, is drawn into a
      // single pixel instead of the full icon square.
      if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
         bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
      } else {
         bitmap = Bitmap.createBitmap(dpSize, dpSize, Bitmap.Config.ARGB_4444);
      }
      Canvas canvas = new Canvas(bitmap);
      // The bounds are set to the whole canvas, so the drawable is stretched to fill the square
      // whatever its own aspect ratio.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
   }

   /**
    * Each widget view is placed in a fixed dp-sized wrapper from addWidgetToView; the wrapper, not
    * the widget's own view, is returned. Most built-in widgets get 180 x 100 dp and search gets
    * 180 x 35 dp. The RAM widget is also given the item and the desktop view.
    */
   public static View getWidget(Context context, DesktopItem desktopItem, DesktopView desktopView) {
      View widget;
      if (!desktopItem.isSystemWidget) {
         if (desktopItem.widgetId == CLOCK_WIDGET_ID) {
            ClockWidget clock = new ClockWidget(context);
            widget = addWidgetToView(context, clock.getViewContainer(), 180, 100);

         } else if (desktopItem.widgetId == STORAGE_WIDGET_ID) {
            StorageWidget storage = new StorageWidget(context);
            widget = addWidgetToView(context, storage.getViewContainer(), 180, 100);
         } else if (desktopItem.widgetId == BATTERY_WIDGET_ID) {
            BatteryWidget battery = new BatteryWidget(context);
            widget = addWidgetToView(context, battery.getViewContainer(), 180, 100);
         } else if (desktopItem.widgetId == WEATHER_WIDGET_ID) {
            WeatherWidget weather = new WeatherWidget(context);
            widget = addWidgetToView(context, weather.getViewContainer(), 180, 100);
         } else if (desktopItem.widgetId == RAM_WIDGET_ID) {
            RamWidget ram = new RamWidget(context, desktopItem, desktopView);
            widget = addWidgetToView(context, ram.getViewContainer(), 180, 100);
         } else if (desktopItem.widgetId == SEARCH_WIDGET_ID) {
            SearchWidget search = new SearchWidget(context);
            widget = addWidgetToView(context, search.getViewContainer(), 180, 35);
         } else {
            // Any unrecognized widgetId produces a clock, but in a taller 180 x 180 dp wrapper
            // than the regular clock.
            ClockWidget clock = new ClockWidget(context);
            widget = addWidgetToView(context, clock.getViewContainer(), 180, 180);
         }
      } else {
         // System widgets get a TextView whose own layout size is in raw pixels (300 x 100). The
         // 100 x 50 wrapper around it is in dp, so the text view can be larger than its wrapper.
         TextView txtWidget = new TextView(context);
         txtWidget.setLayoutParams(new LinearLayout.LayoutParams(300, 100));
         txtWidget.setText("Not Implemented Yet ");
         txtWidget.setBackgroundColor(Color.parseColor("#ff00ff00"));
         widget = addWidgetToView(context, txtWidget, 100, 50);
      }
      return widget;
   }

   /**
    * Width and height are given in dp and converted to pixels for the wrapper only. The child view
    * keeps whatever layout params it already has.
    */
   private static View addWidgetToView(Context context, View widgetView, int width, int height) {
      LinearLayout wrapper = new LinearLayout(context);
      wrapper.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(context, width), convertDpToPixel(context, height)));
      wrapper.addView(widgetView);
      return wrapper;
   }

   /**
    * Inserts every item as a new row through saveSingleItem. Saving the same list twice therefore
    * stores a second copy of each widget, and each item's mID ends up pointing at the newer row.
    */
   public static void saveWidgets(ArrayList<DesktopItem> items) {
      for (int i = 0; i < items.size(); i++) {
         saveSingleItem(items.get(i));
      }
   }
}
