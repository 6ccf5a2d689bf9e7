package desktop.model;

import android.graphics.Bitmap;
import android.view.View;

/**
 * In-memory desktop item. The persisted copy is DesktopItemRecord; DesktopItemHelper copies the
 * fields between the two. Coordinates start at -1, the "not placed" marker.
 */
public class DesktopItem {
    public Long mID;
    /**
     * Each coordinate pair stays at -1 until the item is placed.
     */
    public int xP = -1;
    public int yP = -1;
    public int xL = -1;
    public int yL = -1;
    public String label = "";
    public String type;
    public Bitmap icon;
    /**
     * The widget view, for items of type AppWidget
     */
    public View view;
    public boolean isDraging;
    public int noti_count;
    public int notiColor;
    public String pkg;
    public String infoName;
    public String url;
    public String time;
    public boolean useTheme;
    public String themePackage;
    public String themeResIdName;
    public boolean useMask;
    public String resIdName;
    public int widgetId;
    /**
     * Name of the containing folder. "Desktop" means the item lies on the desktop itself.
     */
    public String parentFolder = "Desktop";
    public int folderIconIndex;
    public boolean isHidden;
    public boolean isSystemWidget;
}
