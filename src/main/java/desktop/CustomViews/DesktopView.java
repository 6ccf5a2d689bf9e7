/*
 * Draws a launcher desktop. App, folder, system and ad icons are painted as bitmaps in onDraw, and
 * widgets are child views placed by their layout margins. refreshAppGrid loads the items from the
 * local database, builds their bitmaps and, the first time in each orientation, assigns grid
 * positions and saves them. onTouch records the down, move and up points in shared arrays.
 * onClick, onLongClick and the drag code then hit-test those points against each item's portrait
 * (xP/yP) or landscape (xL/yL) position, picked by the orientation read at the last refresh. A
 * long press starts drag mode and opens a menu for the item's type, and ACTION_UP drops the item
 * through swapIcons and playSwap, which save the new positions.
 */
package desktop.CustomViews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppShortcut;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.LauncherPrefs;
import com.mobile.shop.scifi.launcher.R;

import desktop.db.DesktopItemRecord;
import desktop.listener.OnItemClickListener;
import desktop.manager.DesktopItemHelper;
import desktop.manager.IconFactory;
import desktop.manager.ShadowFactory;
import desktop.menu.AppMenu;
import desktop.menu.DesktopMenu;
import desktop.menu.FolderMenu;
import desktop.menu.ItemMenu;
import desktop.menu.SysIconMenu;
import desktop.menu.SystemItemMenu;
import desktop.menu.WallpaperMenu;
import desktop.model.DesktopItem;

import java.util.ArrayList;

public class DesktopView extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener {
    /**
     * Menu for an AppAdIcon, built by createAdAppMenu and removed by hideMenu.
     */
    ItemMenu adAppContextMenu;
    /**
     * Used as the icon of every AppAdIcon in setBitmapAndText; while it is null those items keep
     * whatever icon they already had.
     */
    public Bitmap adsBitmap;
    /**
     * Long-press menu for an AppIcon, rebuilt on each long press by createAppMenu.
     */
    public AppMenu contexMenu;
    /**
     * While non-null, drawIcons keeps this view under the finger, onDraw skips the swap preview,
     * and onLongClick does nothing but consume the press.
     */
    public View currentWindow;
    /**
     * Long-press menu for a FileFolderIcon.
     */
    SystemItemMenu fileFolderContextMenu;
    /**
     * Long-press menu for an AppFolderIcon; its class differs from the folder contents window held
     * in appFolderWindow.
     */
    FolderMenu folderContextMenu;
    Paint mGridPaint;
    /**
     * Fill paint for notification badges; drawDesktopIcon sets its colour to each item's notiColor
     * before drawing.
     */
    Paint mNotiPaint;
    /**
     * Paint used by previewSwap to draw tempShadowBitmap on the slot under the finger.
     */
    Paint mShadowPaint;
    /**
     * Used only to measure label widths; labels are drawn with shadowPaint, and both paints always
     * get the same text size so the measurement fits.
     */
    Paint mTextPaint;
    /**
     * The only menu that hideMenu sets back to null after removing it.
     */
    public WallpaperMenu wallpaperMenu;
    /**
     * Window showing a folder's contents, opened by a tap on an AppFolderIcon.
     */
    private desktop.folder.FolderMenu appFolderWindow;

    /**
     * Drop shadow of the dragged icon, built in onLongClick, drawn by previewSwap and handed back
     * to ShadowFactory on every ACTION_UP.
     */
    private Bitmap tempShadowBitmap;
    /**
     * The items shown on the desktop
     */
    private ArrayList<DesktopItem> mViews = new ArrayList<>();
    /**
     * Each touch array holds x at index 0 and y at index 1, in view pixels cut to int. The down
     * point hit-tests widgets on a long press, the move point drives dragging and icon hits, and
     * the up point hit-tests taps.
     */
    private int[] lastTouchDownXY = new int[2];
    private int[] lastTouchMoveXY = new int[2];
    private int[] lastTouchUpXY = new int[2];
    /**
     * Starts true and is never reassigned in this class, so setBitmapAndText always passes the
     * composed cell bitmap through IconFactory.
     */
    private boolean enableShadow = true;
    /**
     * The size of the individual view
     */
    public int mViewSize = 75;
    /**
     * The padding of the view
     */
    private int mViewPadding = 30;
    /**
     * The size of the scaled icon
     */
    int iconScaledSize = 45;
    /**
     * Text Size
     */
    int textSize = 12;
    /**
     * Labels of this length or longer are cut to maxTextLength - 2 characters plus "..".
     */
    int maxTextLength = 12;
    /**
     * The orientatin of the device
     */
    int orientation = 0;
    /**
     * Number of grid rows and columns
     */
    int totalRows = 0, totalCol = 0;
    /**
     * Rows times columns, cached by getGridSize; refreshAppGrid passes it to the database query
     * and calculateGridPositions fills this many slots.
     */
    public int totalGridSize = 0;
    /**
     * The vertical and horizontal spacing between grid cells
     */
    int ySpacing = 0;
    /**
     * Both spacings are zero until refreshAppGrid sets them to 14dp and 5dp, so a getGridSize call
     * before that counts cells with no gaps.
     */
    int xSpacing = 0;
    /**
     * A flag as to whether the app is in translation mode ready for a widget drag
     */
    boolean isInDragMode = false;
    /**
     * The index of the dragging icon
     */
    private int currentIndex = -1;
    /**
     * Set by every create...Menu method and by createFolderWindow, cleared by hideMenu and
     * playSwap. onTouch keeps it across ACTION_DOWN so the following onClick spends the tap on it
     * instead of launching an item.
     */
    boolean isMenuVisible = false;
    /**
     * Cast to MainActivity in onTouch and onClick; those casts sit inside ClassCastException
     * handlers.
     */
    private Context mContext;
    private SysIconMenu systemMenu;
    private DesktopMenu desktopMenu;
    /**
     * Item currently dragged, set by onLongClick; swapIcons compares items to it by reference to
     * decide which widget may be removed.
     */
    private DesktopItem currentView;
    // paint to remove
    private Paint mRemovePaint;
    /**
     * rectOffset (4dp) shifts the dragged icon up and left of the finger; removeTextWidth and
     * removeTextHeight size the "X Remove" drop box.
     */
    int removeTextWidth, removeTextHeight, rectOffset;
    /**
     * Background for masked icons; refreshAppGrid replaces it with a copy scaled to
     * iconScaledSize.
     */
    private Bitmap iconBg;
    /**
     * White label paint with a black 2dp shadow, the paint that drawText draws labels with.
     */
    Paint shadowPaint;
    /**
     * Distance from the bottom of a cell up to the label baseline, 8dp in pixels.
     */
    int textYOffest;

    /**
     * Each constructor stores the context before initView, because initView converts dp values and
     * reads preferences through mContext.
     */
    public DesktopView(Context context) {
        super(context);
        mContext = context;
        initView();

    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DesktopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Set the icon background
     */
    public void setIconBg(Bitmap bitmap) {
        // Stored as given; the next refreshAppGrid replaces it with a copy scaled to
        // iconScaledSize.
        iconBg = bitmap;
    }

    /**
     * Sets cell size, padding, icon size and text metrics from the grid preference: 0 is largest,
     * 2 smallest, and any other value keeps the previous fields. Only mViewSize, mViewPadding and
     * the paint text sizes are converted to pixels here; refreshAppGrid then sets iconScaledSize
     * to mViewSize - mViewPadding, e.g. 150 - 60 = 90 when the conversion doubles dp values.
     */
    public void setViewParams() {
        switch (LauncherPrefs.getGridPos(mContext)) {
            case 0:
                mViewSize = 75;
                mViewPadding = 30;
                iconScaledSize = 45;
                textSize = 12;
                maxTextLength = 12;

                break;
            case 1:
                mViewSize = 65;
                mViewPadding = 25;
                iconScaledSize = 40;
                textSize = 11;
                maxTextLength = 11;
                break;
            case 2:
                mViewSize = 60;
                mViewPadding = 25;
                iconScaledSize = 35;
                textSize = 10;
                maxTextLength = 10;
                break;
        }
        // Each case assigns dp constants first, so a repeated call converts fresh values rather
        // than pixels that were already converted.
        mViewSize = DesktopItemHelper.convertDpToPixel(mContext, mViewSize);
        mViewPadding = DesktopItemHelper.convertDpToPixel(mContext, mViewPadding);
        // Both label paints get the same size, so widths measured on mTextPaint in drawText match
        // text drawn with shadowPaint.
        mTextPaint.setTextSize(DesktopItemHelper.convertDpToPixel(mContext, textSize));
        shadowPaint.setTextSize(DesktopItemHelper.convertDpToPixel(mContext, textSize));
    }

    public Bitmap getIconBg() {
        return iconBg;
    }

    /**
     * Builds the paints and, until the first successful load, polls for a laid-out size before the
     * first refreshAppGrid.
     */
    private void initView() {
        // Renders the view in a software layer, so all canvas work in onDraw, including the text
        // shadow layers, is done on the CPU.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The view listens to itself; onTouch returns false, so the platform's own click and
        // long-press detection still runs after the coordinates are recorded.
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);

        // Offset subtracted from the finger position when the dragged icon is drawn.
        rectOffset = DesktopItemHelper.convertDpToPixel(mContext, 4);

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.RED);
        mGridPaint.setStrokeWidth(DesktopItemHelper.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.STROKE);

        mNotiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotiPaint.setColor(Color.RED);
        mNotiPaint.setStyle(Paint.Style.FILL);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DesktopItemHelper.convertDpToPixel(mContext, textSize));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));
        textYOffest = DesktopItemHelper.convertDpToPixel(mContext, 8);


        // The "isInitialized" flag in default shared preferences gates the first load. Once it is
        // stored this block no longer runs, and initView never calls refreshAppGrid again.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!prefs.getBoolean("isInitialized", false)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getGridSize is 0 while the view is narrower or shorter than one cell, for
                    // example before layout has given it a size.
                    if (getGridSize() > 0) {
                        prefs.edit().putBoolean("isInitialized", true).apply();
                        refreshAppGrid();
                        Log.d("DesktopView", "refreshAppGrid");
                    } else {
                        // Running initView again rebuilds every paint and posts this check again,
                        // so the check repeats every 10 ms until the grid has at least one slot.
                        initView();
                    }
                }
            }, 10);
        }
        // The label paint: white fill with a black shadow offset 2dp in each direction.
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(DesktopItemHelper.convertDpToPixel(mContext, textSize));
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(DesktopItemHelper.convertDpToPixel(mContext, 2), DesktopItemHelper.convertDpToPixel(mContext, 2),
                DesktopItemHelper.convertDpToPixel(mContext, 2), Color.BLACK);


        // Paint for the "X Remove" label shown while a widget is dragged.
        mRemovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(Color.WHITE);
        mRemovePaint.setTextSize(DesktopItemHelper.convertDpToPixel(mContext, 16));
        mRemovePaint.setShadowLayer(DesktopItemHelper.convertDpToPixel(mContext, 2), DesktopItemHelper.convertDpToPixel(mContext, 2),
                DesktopItemHelper.convertDpToPixel(mContext, 2), Color.BLACK);
        // The width is measured once here; the height is measured in drawRemove each time the
        // label is drawn.
        removeTextWidth = (int) mRemovePaint.measureText("X Remove");

    }

    /**
     * The swap preview is drawn first so icons cover it. Child views such as widgets and menus are
     * drawn after onDraw, so they appear above the painted icons.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // mViews starts as an empty list and is replaced by the database result in refreshAppGrid.
        if (mViews != null) {
            if (isInDragMode && currentWindow == null) {
                previewSwap(canvas);
            }
            drawIcons(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Draw remove option when user drag to remove a shortcut.
     */
    private void drawRemove(Canvas canvas) {
        // Centred horizontally, with its baseline a fixed 50 pixels (not dp) above the bottom
        // edge.
        canvas.drawText("X Remove", (getWidth() / 2) - (removeTextWidth / 2), getHeight() - 50, mRemovePaint);

        // The label height is stored only here, so the drop box in swapIcons uses the height
        // measured at the last draw of this label.
        Rect rect = new Rect();
        mRemovePaint.getTextBounds("X Remove", 0, "X Remove".length(), rect);
        removeTextHeight = rect.height();
    }

    /**
     * Draw the desktop bitmap icons.
     *
     * @param canvas canvas to draw on.
     */
    private void drawIcons(Canvas canvas) {

        // keep the floating window under the finger
        if (currentWindow != null) {
            // The window is centred horizontally on the finger with its top 30dp above it; each
            // ACTION_MOVE invalidates, so it follows the finger.
            currentWindow.setX(lastTouchMoveXY[0] - (currentWindow.getWidth() / 2));
            currentWindow.setY(lastTouchMoveXY[1] - (DesktopItemHelper.convertDpToPixel(mContext, 30)));
        }
        // Set when the loop skips the dragged icon, so that icon is drawn after the others and on
        // top of them.
        boolean drawDraggedIconLast = false;

        for (int i = 0; i < mViews.size(); i++) {

            // Widgets are child views, so they are moved through layout margins and never drawn
            // here.
            if (mViews.get(i).type.equals("AppWidget")) {
                if (isInDragMode) {
                    if (mViews.get(i).isDraging) {
                        FrameLayout.LayoutParams widgetParam = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                        // Centres the dragged widget on the finger, then clamps it inside the
                        // view. With width 1080 and a 400px widget, finger x 100 gives -100,
                        // clamped to 0; finger x 1000 gives 800, clamped to 680.
                        widgetParam.leftMargin = lastTouchMoveXY[0] - (mViews.get(i).view.getWidth() / 2);
                        widgetParam.leftMargin = ensureRange(widgetParam.leftMargin, getWidth() - mViews.get(i).view.getWidth());
                        widgetParam.topMargin = lastTouchMoveXY[1] - (mViews.get(i).view.getHeight() / 2);
                        widgetParam.topMargin = ensureRange(widgetParam.topMargin, getHeight() - mViews.get(i).view.getHeight());
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // The new position goes only into the in-memory fields for the current
                            // orientation; swapIcons writes it to the database on ACTION_UP.
                            mViews.get(i).xP = widgetParam.leftMargin;
                            mViews.get(i).yP = widgetParam.topMargin;
                        } else {
                            mViews.get(i).xL = widgetParam.leftMargin;
                            mViews.get(i).yL = widgetParam.topMargin;
                        }
                        mViews.get(i).view.setLayoutParams(widgetParam);

                        // The remove label is drawn only while a widget is being dragged.
                        drawRemove(canvas);
                    }
                } else {
                    // Outside drag mode every draw re-applies the stored margins, so a change in
                    // orientation or in the stored fields takes effect on the next frame.
                    FrameLayout.LayoutParams widgetParam = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        widgetParam.leftMargin = mViews.get(i).xP;
                        widgetParam.topMargin = mViews.get(i).yP;
                    } else {
                        widgetParam.leftMargin = mViews.get(i).xL;
                        widgetParam.topMargin = mViews.get(i).yL;
                    }
                    mViews.get(i).view.setLayoutParams(widgetParam);
                }

            } else if (mViews.get(i).type.equals("AppIcon") ||
                    mViews.get(i).type.equals("AppFolderIcon")
                    || mViews.get(i).type.equals("FileFolderIcon")
                    || mViews.get(i).type.equals("AppAdIcon") ||

                    mViews.get(i).type.equals("SystemIcon") ||
                    mViews.get(i).type.equals("AppEmpty")) {

                // Only icon-like types are painted; any other type is skipped.
                if (isInDragMode) {
                    // dont draw, If a view is dragged.
                    if (mViews.get(i).isDraging) {
                        drawDraggedIconLast = true;
                    } else {
                        drawDesktopIcon(canvas, i);
                    }
                } else {
                    drawDesktopIcon(canvas, i);
                }
            }
        }
        // With mViewSize 150, rectOffset 8 and the finger at (500, 600), the icon is drawn at
        // (417, 517), clamped so the whole cell stays inside the view.
        if (drawDraggedIconLast) {
            // draw it on top of another icons
            int dragX = ensureRange(lastTouchMoveXY[0] -
                    (mViewSize / 2) - rectOffset, getWidth() - mViewSize);
            int dragY = ensureRange(lastTouchMoveXY[1] -
                    (mViewSize / 2) - rectOffset, getHeight() - mViewSize);
            // onLongClick sets currentIndex and isDraging on the same item, so this index refers
            // to the item that the loop skipped.
            drawDesktopIconTop(canvas, currentIndex, dragX, dragY);
        }
    }

    /**
     * Draw the desktop icon on the given canvas.
     *
     * @param canvas canvas to draw on.
     * @param index  index of the item which we draw.
     */
    private void drawDesktopIcon(Canvas canvas, int index) {
        // refreshAppGrid recycles old icons, hence the isRecycled check; an item without a live
        // icon draws nothing, label and badge included.
        if (mViews.get(index).icon != null && !mViews.get(index).icon.isRecycled()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xP, mViews.get(index).yP, null);
                drawText(canvas, index, mViews.get(index).xP, mViews.get(index).yP);

                // The badge is a 6dp-radius circle centred 55dp right of and 7dp below the cell's
                // top-left corner, whatever the cell size.
                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    canvas.drawCircle(mViews.get(index).xP + DesktopItemHelper.convertDpToPixel(mContext, 55),
                            mViews.get(index).yP + DesktopItemHelper.convertDpToPixel(mContext, 7),
                            DesktopItemHelper.convertDpToPixel(mContext, 6), mNotiPaint);
                }

            } else {
                canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xL, mViews.get(index).yL, null);
                drawText(canvas, index, mViews.get(index).xL, mViews.get(index).yL);

                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    // The landscape branch places the badge with the same offsets from the
                    // landscape position.
                    canvas.drawCircle(mViews.get(index).xL + DesktopItemHelper.convertDpToPixel(mContext, 55),
                            mViews.get(index).yL + DesktopItemHelper.convertDpToPixel(mContext, 7),
                            DesktopItemHelper.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            }
        }
    }

    /**
     * Draw text on the given canvas.
     *
     * @param canvas canvas to draw on.
     * @param index  index of the item which we draw.
     */
    private void drawText(Canvas canvas, int index, int x, int y) {
        // draw text if it is not dragging
        if (!(isInDragMode && index == currentIndex)) {
            // With maxTextLength 12, "Photo Editor" (12 characters) becomes "Photo Edit.." and
            // "Calculator Pro" becomes "Calculator.."; an 11-character label is drawn whole.
            String text;
            if (mViews.get(index).label.length() >= maxTextLength) {
                text = mViews.get(index).label.substring(0, maxTextLength - 2).trim() + "..";
            } else {
                text = mViews.get(index).label;
            }
            int textWidth = (int) mTextPaint.measureText(text);
            // Centred across the cell width, with the baseline textYOffest above the bottom of the
            // cell.
            canvas.drawText(text, x + ((mViewSize - textWidth) / 2),
                    y + mViewSize - textYOffest,
                    shadowPaint);
        }
    }

    private void drawDesktopIconTop(Canvas canvas, int index, int x, int y) {
        // Guards against a drag with no icon index (-1) and against an index beyond a list that
        // was reloaded since.
        if (index != -1 && mViews.size() > index && mViews.get(index).icon != null && !mViews.get(index).icon.isRecycled()) {
            canvas.drawBitmap(mViews.get(index).icon, x, y, null);
        }
    }

    /**
     * Apply mask background to the icon.
     *
     * @param bitmap icon
     * @param mask   background
     * @return modified icon with mask background.
     */
    public Bitmap getMask(Bitmap bitmap, Bitmap mask) {
        // The icon is shrunk to iconScaledSize minus 18dp and placed 9dp in from the left and top.
        // With iconScaledSize 90 and 18dp = 36px, a 54x54 icon sits at (18, 18), centred on the
        // 90x90 mask that setBitmapAndText passes in.
        int iconWidth = iconScaledSize - DesktopItemHelper.convertDpToPixel(mContext, 18);
        int iconHeight = iconScaledSize - DesktopItemHelper.convertDpToPixel(mContext, 18);
        int left = DesktopItemHelper.convertDpToPixel(mContext, 18) / 2;
        int top = DesktopItemHelper.convertDpToPixel(mContext, 18) / 2;

        bitmap = Bitmap.createScaledBitmap(bitmap, iconWidth, iconHeight, true);
        // ARGB_4444 keeps four bits per channel, so the result takes half the memory of ARGB_8888.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        // The mask is drawn first and the icon over it, so the background shows around the icon.
        canvas.drawBitmap(mask, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.drawBitmap(bitmap, left, top, null);

        return result;
    }

    /**
     * Apply mask background to the icon.
     *
     * @param bitmap icon
     * @param mask   background
     * @return modified icon with mask background.
     */
    public Bitmap getMaskOld(Bitmap bitmap, Bitmap mask) {
        // Same geometry as getMask, but the mask is drawn last with DST_ATOP.
        int iconWidth = iconScaledSize - DesktopItemHelper.convertDpToPixel(mContext, 18);
        int iconHeight = iconScaledSize - DesktopItemHelper.convertDpToPixel(mContext, 18);
        int left = DesktopItemHelper.convertDpToPixel(mContext, 18) / 2;
        int top = DesktopItemHelper.convertDpToPixel(mContext, 18) / 2;

        bitmap = Bitmap.createScaledBitmap(bitmap, iconWidth, iconHeight, true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_ATOP keeps the icon only where the mask is opaque and shows the mask's pixels where
        // the icon is transparent, so the result takes the mask's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        canvas.drawBitmap(bitmap, left, top, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * Get the total size of the grid that the mViews view get arranged.
     *
     * @return total grid slots available to draw icons.
     */
    public int getGridSize() {
        // Both divisions are integer divisions, so a partial row or column is dropped. Height
        // 1920, mViewSize 150 and ySpacing 28 give 1920 / 178 = 10 rows; width 1080 with xSpacing
        // 10 gives 6 columns, for 60 slots.
        totalRows = (int) Math.ceil(getHeight() / (mViewSize + ySpacing));
        totalCol = (int) Math.ceil(getWidth() / (mViewSize + xSpacing));
        // Also refreshes totalRows and totalCol, which calculateGridPositions relies on.
        return totalGridSize = totalRows * totalCol;
    }

    /**
     * Ensure the given value is in the given range.
     *
     * @param value    value
     * @param maxRange max value.
     * @return value confirmed with max and min range
     */
    private int ensureRange(int value, int maxRange) {
        // The minimum is applied last, so when maxRange is below zero (an item larger than the
        // view) the result is maxRange and not 0.
        return Math.min(Math.max(value, 0), maxRange);
    }

    /**
     * Set the icon depending upon the item type.
     *
     * @param item icon item with detail.
     */
    private DesktopItem setBitmapAndText(DesktopItem item) {
        // Picks a source bitmap for the item's type, then composes it into a cell-sized bitmap;
        // the same item is returned after being changed in place.
        switch (item.type){
            case "AppIcon":
                if (!item.useTheme) {
                    // With theming off, these three labels get icons bundled with this app and
                    // every other app gets its package icon.
                    if(!item.label.equals("WhatsApp")
                            && !item.label.equals("YouTube")
                            && !item.label.equals("Google")){
                        item.icon = AppUtils.getAppsBitmap(mContext, item);

                    }else {
                        switch (item.label){
                            case "YouTube":
                                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.youtube_icon);
                                break;
                            case "Google":
                                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.google_icon);
                                break;
                            case "WhatsApp":
                                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.whatsapps);
                                break;
                        }
                    }
                } else {
                    // Theming on but with no theme package or resource name: the package icon is
                    // used and marked for the iconBg mask.
                    if (item.themeResIdName == null || item.themePackage == null || item.themePackage.equals("")){
                        item.icon = AppUtils.getAppsBitmap(mContext, item);
                        item.useMask = true;
                    }
                    else {
                        try {
                            // The name is resolved in the item's theme package, which the icon is
                            // loaded from. getIdentifier returns 0 when the name is not found,
                            // which the next check relies on.
                            int resId = mContext.getPackageManager()
                                    .getResourcesForApplication(item.themePackage)
                                    .getIdentifier(item.themeResIdName, "drawable", item.themePackage);
                            // A resource found in the theme package is used as it is, with no
                            // mask.
                            if(resId > 0 ){
                                item.icon = DesktopItemHelper
                                        .drawableToBitmap(mContext, DesktopItemHelper.getBitmapFromPKG(mContext, item.themePackage, resId), true);
                            } else {
                                item.icon = AppUtils.getAppsBitmap(mContext, item);
                                item.useMask = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = AppUtils.getAppsBitmap(mContext, item);
                            item.useMask = true;
                        }
                    }
                }
                break;
            case "AppAdIcon":
                if (adsBitmap != null)
                    item.icon = adsBitmap;
                break;
            case "AppFolderIcon":
            case "FileFolderIcon":
            case "SystemIcon":
                // Folder, file-folder and system icons take their default drawable from this app's
                // own resources by name; the theme package may replace it below.
                int id = mContext.getResources().getIdentifier(item.resIdName, "drawable", mContext.getPackageName());
                if (!item.useTheme) {
                    item.icon = BitmapFactory.decodeResource(getResources(), id);
                } else {
                    if (item.themeResIdName == null || item.themePackage == null || item.themePackage.equals(""))
                        item.icon = BitmapFactory.decodeResource(getResources(), id);
                    else {
                        try {
                            int resId = mContext.getPackageManager()
                                    .getResourcesForApplication(item.themePackage)
                                    .getIdentifier(item.themeResIdName, "drawable", item.themePackage);
                            if(resId > 0 ){
                                item.icon = DesktopItemHelper.drawableToBitmap(mContext,
                                        DesktopItemHelper.getBitmapFromPKG(mContext, item.themePackage, resId), true);
                            } else {
                                item.icon = BitmapFactory.decodeResource(getResources(), id);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = BitmapFactory.decodeResource(getResources(), id);
                        }
                    }
                }
                break;
        }

        // scale the icon.
        Bitmap result = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        // put the icon centre
        if (item.icon != null) {
            // Masked icons are composed on iconBg scaled to iconScaledSize, as unmasked icons are.
            if (iconBg != null && item.useMask) {
                item.icon = getMask(item.icon, Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true));
            } else {
                item.icon = Bitmap.createScaledBitmap(item.icon, iconScaledSize, iconScaledSize, true);
            }
            int top = 0;
            // Because iconScaledSize is mViewSize - mViewPadding, a left offset of half the
            // padding centres the icon horizontally; it sits at the top of the cell, leaving room
            // below for the label.
            int left = mViewPadding / 2;
            canvas.drawBitmap(item.icon, left, top, null);

            // The item's icon becomes the whole cell bitmap after IconFactory's processing, which
            // is why drawDesktopIcon draws it at the cell's origin.
            if (enableShadow)
                item.icon = IconFactory.getInstance(mContext).recreateIcon(result);
        }
        return item;
    }

    /**
     * Refresh the app grid from the local db.
     */
    public void refreshAppGrid() {
        // Pixel sizes must be set before the grid is measured and icons are built, since both read
        // mViewSize and mViewPadding.
        setViewParams();
        //recycle the previous drawables and list.
        if (mViews != null) {
            // Old widget views are detached and old icon bitmaps recycled before the list is
            // replaced; drawDesktopIcon's isRecycled check covers a draw that still sees them.
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget")
                        && mViews.get(i).view != null) {
                    removeView(mViews.get(i).view);
                }
                else{
                    if (mViews.get(i).icon != null) {
                        mViews.get(i).icon.recycle();
                        mViews.get(i).icon = null;
                    }
                }
            }
        }
        // Orientation is read only here, so drawing and every hit test use the orientation of the
        // last refresh.
        orientation = getResources().getConfiguration().orientation;

        //set dctile size and padding for better view respecting margin
        iconScaledSize = mViewSize - mViewPadding;
        ySpacing = (int) (AppUtils.convertDpToPixel(14, mContext));
        xSpacing = (int) (AppUtils.convertDpToPixel(5, mContext));

        // The slot count is computed with the new spacing and passed to the database query with
        // the "Desktop" table and ascending order.
        totalGridSize = getGridSize();
        //grab the fresh data from local db
        mViews = DesktopItemHelper.getGridData("Desktop", "ASC", totalGridSize);

        // Every non-widget item gets its composed bitmap; a widget gets a child view only if it
        // has none yet.
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                mViews.get(i).icon = setBitmapAndText(mViews.get(i)).icon;
            } else if (mViews.get(i).type.equals("AppWidget")) {
                if (mViews.get(i).view == null) {
                    // create the widget view
                    mViews.get(i).view = DesktopItemHelper.getWidget(mContext, mViews.get(i), this);
                    addView(mViews.get(i).view);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // A stored margin is applied only when both coordinates are above zero;
                        // otherwise the layout params from getWidget stay, so a stored 0 counts as
                        // unset.
                        if (mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                            params.leftMargin = mViews.get(i).xP;
                            params.topMargin = mViews.get(i).yP;
                            mViews.get(i).view.setLayoutParams(params);
                        }
                    } else {
                        if (mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                            params.leftMargin = mViews.get(i).xL;
                            params.topMargin = mViews.get(i).yL;
                            mViews.get(i).view.setLayoutParams(params);
                        }
                    }
                }
            }
        }

        // iconBg is replaced by a copy scaled to the icon size. If padding is as large as the cell
        // (iconScaledSize 0 or less), both fall back to 45dp, and icons built later use that size.
        if (iconBg != null && iconBg.getHeight() > 0 && iconBg.getWidth() > 0) {
            if (iconScaledSize > 0) {
                iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
            } else {
                iconScaledSize = (int) AppUtils.convertDpToPixel(45, mContext);
                iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
            }
        }

        //set inital positions for apps, widget and system icons
        boolean isPortFirstTime = LauncherPrefs.getPortFirstTime(mContext);
        boolean isLandFirstTime = LauncherPrefs.getLandFirstTime(mContext);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isPortFirstTime) {
                calculateGridPositions();
                ArrayList<DesktopItem> widget = new ArrayList<>();
                // The scan for widget items repeats once per row of the "Widgets" table; widgets
                // are taken out before saveData and appended after, so the grid save only sees
                // icon items.
                int widgetCount = DesktopItemRecord.getAll("Widgets", "ASC").size();
                for (int i = 0; i < widgetCount; i++) {
                    for (int j = 0; j < mViews.size(); j++) {
                        if (mViews.get(j).type.equals("AppWidget")) {
                            widget.add(mViews.get(j));
                            mViews.remove(j);
                        }
                    }
                }
                // The boolean picks the orientation of the save: false in this portrait branch,
                // true in the landscape branch below.
                DesktopItemHelper.saveData(mViews, false, totalGridSize);
                LauncherPrefs.setPortFirstTime(mContext, false);
                mViews.addAll(widget);
            }
        } else {
            if (isLandFirstTime) {
                calculateGridPositions();
                ArrayList<DesktopItem> widget = new ArrayList<>();
                int widgetCount = DesktopItemRecord.getAll("Widgets", "ASC").size();
                for (int i = 0; i < widgetCount; i++) {
                    for (int j = 0; j < mViews.size(); j++) {
                        if (mViews.get(j).type.equals("AppWidget")) {
                            widget.add(mViews.get(j));
                            mViews.remove(j);
                        }
                    }
                }
                DesktopItemHelper.saveData(mViews, true, totalGridSize);
                LauncherPrefs.setLandFirstTime(mContext, false);
                mViews.addAll(widget);
            }
        }
        // Redraws with the new bitmaps and positions.
        invalidate();

    }

    /**
     * Calculate the postion of apps and system icons, column by column.
     */
    private void calculateGridPositions() {
        // Fills the grid column by column, top to bottom. With totalRows 3, mViewSize 150,
        // ySpacing 28 and xSpacing 10, slots 0 to 3 land at (0,28), (0,206), (0,384) and (160,28).
        int count = 0;
        int rectY = 0;
        int rectX = 0;

        int initialX = 0;
        int initialY = ySpacing;

        for (int i = 0; i < totalGridSize; i++) {

            // A full column resets y to the top spacing and moves x one cell plus spacing to the
            // right.
            if (count == totalRows) {
                initialY = ySpacing;
                initialX = initialX + mViewSize + xSpacing;
                count = 0;
            }
            count++;
            rectX = initialX;

            // The first slot of each column keeps the top y; every later slot moves down one cell
            // plus spacing.
            if ((i % totalRows != 0)) {
                initialY = initialY + mViewSize + ySpacing;
            }
            rectY = initialY;

            // An existing item keeps any position it already has, but it still takes up this slot
            // index, so the slot is not given to another item.
            if (i < mViews.size()) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(i).xP == -1 && mViews.get(i).yP == -1) {
                        mViews.get(i).xP = rectX;
                        mViews.get(i).yP = rectY;
                    }
                } else {
                    if (mViews.get(i).xL == -1 && mViews.get(i).yL == -1) {
                        mViews.get(i).xL = rectX;
                        mViews.get(i).yL = rectY;
                    }
                }

            } else {
                // fill the remaining slots with empty items
                DesktopItem item = new DesktopItem();
                item.type = "AppEmpty";
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (item.xP == -1 && item.yP == -1) {
                        item.xP = rectX;
                        item.yP = rectY;
                    }
                } else {
                    if (item.xL == -1 && item.yL == -1) {
                        item.xL = rectX;
                        item.yL = rectY;
                    }
                }
                mViews.add(item);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // setFlags is called on the hosting MainActivity; with another context the cast fails
            // and only the stack trace is printed.
            case MotionEvent.ACTION_DOWN:
                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                // Each new touch cancels any previous drag state and closes open menus. The menu
                // flag outlives the close, so onClick knows the tap only closed a menu.
                isInDragMode = false;
                currentIndex = -1;

                // Down and move start at the same point, so a long press without movement
                // hit-tests icons at the down point.
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();

                boolean wasMenuVisible = isMenuVisible;
                hideMenu();
                isMenuVisible = wasMenuVisible;
                break;

            case MotionEvent.ACTION_MOVE:
                // An open menu closes once a move sample differs from the previous sample by more
                // than 10 pixels on either axis; the comparison is with the last sample, not the
                // down point.
                if (isMenuVisible) {
                    if (Math.abs(lastTouchMoveXY[0] - event.getX()) > 10
                            || Math.abs(lastTouchMoveXY[1] - event.getY()) > 10) {
                        hideMenu();
                    }
                }

                // drawIcons and previewSwap read this point, so each move invalidates to follow
                // the finger.
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Ends a drag and drops the item at the last move point.
                if (currentView != null && isInDragMode) {
                    isInDragMode = false;
                    currentView.isDraging = false;
                    swapIcons();
                }
                // onClick, which runs after this handler, hit-tests the tap at this point.
                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();

                // The drag shadow is handed back on every ACTION_UP, whether or not a drag
                // happened.
                ShadowFactory.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();
                break;

            default:
                invalidate();
                break;
        }
        // Returning false leaves the event to the view's own click and long-press handling.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Stays true unless a folder window is opened, since the hideMenu at the end would remove
        // that window.
        boolean isBackDrop = true;
        try {

            for (int i = 0; i < mViews.size(); i++) {

                // If a menu was open when the finger went down, the tap only clears the flag and
                // ends the loop; nothing is launched.
                if(isMenuVisible){
                    isMenuVisible = false;
                    break;
                }

                if (mViews.get(i).type.equals("AppWidget")) {

                    // The widget box starts at the view's current position and extends by its
                    // width and height from the stored coordinates for this orientation.
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xP,
                                mViews.get(i).view.getHeight() + mViews.get(i).yP);
                    } else {
                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xL,
                                mViews.get(i).view.getHeight() + mViews.get(i).yL);
                    }
                    if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                        // Each known widget id opens its own screen or action; other widget ids do
                        // nothing on a tap.
                        if (mViews.get(i).widgetId == DesktopItemHelper.CLOCK_WIDGET_ID){
                            mContext.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        } else if (mViews.get(i).widgetId == DesktopItemHelper.STORAGE_WIDGET_ID){
                            ((MainActivity) mContext).getAppsLinksWidget("storage");
                        } else if (mViews.get(i).widgetId == DesktopItemHelper.BATTERY_WIDGET_ID){
                            ((MainActivity) mContext).getAppsLinksWidget("Battery");
                        } else if (mViews.get(i).widgetId == DesktopItemHelper.WEATHER_WIDGET_ID){
                            ((MainActivity)mContext).getLocationPermission(false );
                        }else if (mViews.get(i).widgetId == DesktopItemHelper.RAM_WIDGET_ID){
                            ((MainActivity) mContext).getAppsLinksWidget("RAM");
                        } else if (mViews.get(i).widgetId == DesktopItemHelper.SEARCH_WIDGET_ID){
                            ((MainActivity)mContext).searchWidget.openSearch(mContext);
                        }
                    }

                } else {
                    // Intersection based on touch:
                    Rect touchRect = new Rect();
                    // Icon items are hit-tested against their full mViewSize square cell.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        touchRect.set(mViews.get(i).xP, mViews.get(i).yP,
                                mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                    } else {
                        touchRect.set(mViews.get(i).xL, mViews.get(i).yL,
                                mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                    }
                    if (touchRect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                        // AppEmpty and unknown types have no case, so a tap on them does nothing.
                        switch (mViews.get(i).type) {
                            case "AppIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppShortcut(mViews.get(i).label,
                                        true, mViews.get(i).pkg, mViews.get(i).infoName, false), "");
                                break;

                            case "AppAdIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppShortcut(mViews.get(i).label,
                                        true, mViews.get(i).pkg, mViews.get(i).url, mViews.get(i).time), mViews.get(i).time);
                                break;

                            case "AppFolderIcon":
                                // Opens the folder's contents window instead of launching, and
                                // keeps it open past the end of this method.
                                createFolderWindow(mViews.get(i).label);
                                isBackDrop = false;
                                break;

                            case "FileFolderIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppShortcut(mViews.get(i).label,
                                        false, R.drawable.filetype_dir, mViews.get(i).pkg, false), "");
                                break;

                            case "SystemIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppShortcut(mViews.get(i).label,
                                        false, R.drawable.transparent, mViews.get(i).pkg, false), "");
                                break;
                        }
                    }

                }

            }

        } catch (ClassCastException ex) {
            // A context that is not MainActivity aborts the whole loop here; hideMenu still runs
            // below.
            ex.printStackTrace();
        }
        if (isBackDrop) {
            hideMenu();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // With a floating window shown, a long press is consumed and nothing else happens.
        if (currentWindow == null) {
            boolean isNoContext = true;
            boolean isIconHit = false;
            // Drag mode starts before the hit test, so even a long press on empty space enters it;
            // with no item marked, nothing is dragged.
            isInDragMode = true;

            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget")) {
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xP,
                                mViews.get(i).view.getHeight() + mViews.get(i).yP);
                    } else {
                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xL,
                                mViews.get(i).view.getHeight() + mViews.get(i).yL);
                    }
                    // Widgets are hit-tested at the down point; the loop stops at the first hit,
                    // so list order decides overlaps.
                    if (rect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                        mViews.get(i).isDraging = true;

                        currentView = mViews.get(i);
                        // a widget was hit, so no desktop menu
                        isNoContext = false;
                        break;
                    }

                } else if (mViews.get(i).type.equals("AppIcon") ||
                        (mViews.get(i).type.equals("SystemIcon") ||
                                mViews.get(i).type.equals("AppAdIcon")) ||
                        mViews.get(i).type.equals("FileFolderIcon") ||
                        mViews.get(i).type.equals("AppFolderIcon")) {
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set(mViews.get(i).xP,
                                mViews.get(i).yP,
                                mViewSize + mViews.get(i).xP,
                                mViewSize + mViews.get(i).yP);
                    } else {
                        rect.set(mViews.get(i).xL,
                                mViews.get(i).yL,
                                mViewSize + mViews.get(i).xL,
                                mViewSize + mViews.get(i).yL);
                    }

                    // Icons are hit-tested at the latest move point, which equals the down point
                    // if the finger has not moved.
                    if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                        mViews.get(i).isDraging = true;
                        currentView = mViews.get(i);

                        currentIndex = i;
                        isIconHit = true;
                        break;
                    }
                }
            }

            // Only an icon hit opens a type menu; a widget hit opens no menu at all, and a miss
            // falls through to the desktop menu.
            if (isIconHit && isInDragMode && currentIndex != -1 && isNoContext) {
                isNoContext = false;

                if (mViews.get(currentIndex).type.equals("AppIcon")) {

                    // The menu is anchored at the icon's cell in the current orientation.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                        createAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                    else
                        createAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                } else if (mViews.get(currentIndex).type.equals("AppAdIcon")) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        createAdAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                    } else
                        createAdAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);

                } else if (mViews.get(currentIndex).type.equals("SystemIcon")) {
                    createSystemMenu(mViews.get(currentIndex));
                } else if (mViews.get(currentIndex).type.equals("FileFolderIcon")) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                        createFileFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                    else
                        createFileFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                } else if (mViews.get(currentIndex).type.equals("AppFolderIcon")) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                        createFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                    else
                        createFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                }

                // Builds the shadow of the dragged icon and outlines it with blur on its own
                // canvas; previewSwap draws it and ACTION_UP hands it back.
                tempShadowBitmap = ShadowFactory.getInstance(mContext).createMediumDropShadow(mViews.get(currentIndex).icon);
                if (tempShadowBitmap != null) {
                    Canvas canvas = new Canvas(tempShadowBitmap);
                    ShadowFactory.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, canvas);
                }

            }
            // Nothing was hit, an AppEmpty slot included, so the desktop menu opens.
            if (isNoContext) {
                createDesktopMenu();
            }
            invalidate();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
        return true;
    }

    /**
     * Draw the drop shadow on the slot under the finger while dragging
     *
     * @param canvas icon canvas
     */
    private void previewSwap(Canvas canvas) {
        // Draws the shadow at the origin of every slot whose cell holds the finger, AppEmpty slots
        // and the dragged icon's own slot included, since positions change only on drop.
        for (int i = 0; i < mViews.size(); i++) {
            Rect rect = new Rect();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.set(mViews.get(i).xP,
                        mViews.get(i).yP,
                        mViewSize + mViews.get(i).xP,
                        mViewSize + mViews.get(i).yP);
            } else {
                rect.set(mViews.get(i).xL,
                        mViews.get(i).yL,
                        mViewSize + mViews.get(i).xL,
                        mViewSize + mViews.get(i).yL);
            }

            //All those who are within touch range to be swapped
            if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1]) && currentIndex != -1 && tempShadowBitmap != null) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                } else {
                    canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xL, mViews.get(i).yL, mShadowPaint);
                }
            }
        }
    }

    /**
     * Swap the icons in the grid layout
     */
    private void swapIcons() {
        // Runs once on ACTION_UP after a drag and checks every item against the final move point.
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                Rect rect = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(mViews.get(i).xP,
                            mViews.get(i).yP,
                            mViewSize + mViews.get(i).xP,
                            mViewSize + mViews.get(i).yP);
                } else {
                    rect.set(mViews.get(i).xL,
                            mViews.get(i).yL,
                            mViewSize + mViews.get(i).xL,
                            mViewSize + mViews.get(i).yL);
                }

                // currentIndex is -1 for a widget drag, so icons are swapped only when an icon is
                // dragged.
                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1]) && currentIndex != -1) {
                    playSwap(currentIndex, i);
                }

                //when draging the widgets
            } else {
                Rect rect = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(mViews.get(i).xP,
                            mViews.get(i).yP,
                            mViews.get(i).view.getWidth() + mViews.get(i).xP,
                            mViews.get(i).view.getHeight() + mViews.get(i).yP);
                } else {
                    rect.set(mViews.get(i).xL,
                            mViews.get(i).yL,
                            mViews.get(i).view.getWidth() + mViews.get(i).xL,
                            mViews.get(i).view.getHeight() + mViews.get(i).yL);
                }

                // A widget whose stored box holds the drop point has its in-memory position, set
                // while dragging in drawIcons, written to the database.
                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                        DesktopItemRecord.updateItemPortrait(mViews.get(i));
                    else
                        DesktopItemRecord.updateItemLandscape(mViews.get(i));
                }
                // to remove the widget
                Rect removeRect = new Rect();
                removeRect.set((getWidth() / 2) - (removeTextWidth / 2),
                        (getHeight() - 50) - (removeTextHeight / 2),
                        (getWidth() / 2) + (removeTextWidth / 2),
                        (getHeight() - 50) + (removeTextHeight / 2));
                // The dragged widget is deleted only when its bounds fully contain the label box.
                // It is then removed from the database, the view hierarchy and the list.
                if (mViews.get(i) == currentView && rect.contains(removeRect)) {
                    // remove the widget
                    DesktopItemRecord.removeWidget(mViews.get(i).widgetId);
                    removeView(mViews.get(i).view);
                    // The post-decrement keeps the loop from skipping the item that moves into
                    // index i.
                    mViews.remove(i--);
                }
            }

        }
        // Clears the drag index so the next draw and the next drop start with no icon dragged.
        currentIndex = -1;
    }

    /**
     * Move the icon to the new location
     *
     * @param current current position of the icon
     * @param nearest new position for the icon.
     */
    private void playSwap(final int current, final int nearest) {

        // Dropping an item onto an AppFolderIcon files it in the folder, unless it is a folder,
        // file folder, ad or system icon.
        if (mViews.get(nearest).type.equals("AppFolderIcon") &&
                !(mViews.get(current).type.equals("AppFolderIcon") ||
                        mViews.get(current).type.equals("FileFolderIcon") ||
                        mViews.get(current).type.equals("AppAdIcon") ||
                        mViews.get(current).type.equals("SystemIcon"))) {
            // check whether data already present or not
            if (DesktopItemRecord.getItemByLabel(mViews.get(current).label,
                    mViews.get(nearest).label).size() > 0) {
                Toast.makeText(mContext, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
                return;
            }

            // The item is added to the folder; its slot turns into an AppEmpty in memory while
            // keeping its coordinates, and its database record is deleted.
            DesktopItemHelper.addToFolder(mViews.get(nearest).label, mViews.get(current));
            mViews.get(current).type = "AppEmpty";
            mViews.get(current).icon = null;
            DesktopItemRecord.deleteItem(mViews.get(current));

            // Redraws 100 ms later so the emptied slot shows.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);
            return;
        }

        // Both orientations' coordinates are kept, but only the current orientation's pair is
        // swapped. A dragged icon at (0,28) dropped on one at (160,206) ends at (160,206), and the
        // other moves to (0,28).
        DesktopItem tempItem = mViews.get(current);
        int currentXPos = tempItem.xP, currentYPos = tempItem.yP;
        int currentXPosL = tempItem.xL, currentYPosL = tempItem.yL;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViews.get(current).xP = mViews.get(nearest).xP;
            mViews.get(current).yP = mViews.get(nearest).yP;
            // Each side of the swap is saved right away for the current orientation.
            DesktopItemRecord.updateItemPortrait(mViews.get(current));
        } else {
            mViews.get(current).xL = mViews.get(nearest).xL;
            mViews.get(current).yL = mViews.get(nearest).yL;
            DesktopItemRecord.updateItemLandscape(mViews.get(current));
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViews.get(nearest).xP = currentXPos;
            mViews.get(nearest).yP = currentYPos;
            DesktopItemRecord.updateItemPortrait(mViews.get(nearest));
        } else {
            mViews.get(nearest).xL = currentXPosL;
            mViews.get(nearest).yL = currentYPosL;
            DesktopItemRecord.updateItemLandscape(mViews.get(nearest));
        }
        invalidate();
        // Clears the flag set when the long press opened a menu, so the next tap is not spent on
        // it.
        isMenuVisible = false;

        // A second redraw 100 ms later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 100);

    }
    /**
     * Removes the view of each menu built so far. All but wallpaperMenu keep their last instance,
     * which the next create call replaces.
     */
    public void hideMenu() {
        if (contexMenu != null)
            removeView(contexMenu.getMenu());
        if (desktopMenu != null)
            removeView(desktopMenu.getMenu());
        if (systemMenu != null) {
            removeView(systemMenu.getMenu());
        }
        if (appFolderWindow != null) {
            removeView(appFolderWindow.getMenu());
        }
        if (folderContextMenu != null) {
            removeView(folderContextMenu.getMenu());
        }
        if (adAppContextMenu != null) {
            removeView(adAppContextMenu.getMenu());
        }
        if (fileFolderContextMenu != null) {
            removeView(fileFolderContextMenu.getMenu());
        }
        if (wallpaperMenu != null) {
            removeView(wallpaperMenu.getMenu());
            wallpaperMenu = null;
        }

        isMenuVisible = false;
    }

    /**
     * Open the folder window.
     *
     * @param label folder label
     */
    public void createFolderWindow(String label) {

        // Loads the items stored under the folder's label; an empty folder only shows a toast, and
        // the menu flag stays unchanged.
        ArrayList<DesktopItem> array = DesktopItemHelper.getData(label, "ASC");
        if (array.size() == 0)
            Toast.makeText(mContext, label + " is Empty", Toast.LENGTH_LONG).show();
        else {
            // The window is added as a child at (0, 0); a click inside it removes only its view.
            appFolderWindow = new desktop.folder.FolderMenu(mContext, array, label, this);
            addView(appFolderWindow.getMenu());
            appFolderWindow.showMenu(0, 0);
            appFolderWindow.setOnViewClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int x, int y) {
                    removeView(appFolderWindow.getMenu());
                }
            });
            isMenuVisible = true;
        }
    }

    /**
     * Show the desktop menu
     */
    private void createDesktopMenu() {

        desktopMenu = new DesktopMenu(mContext, this);
        addView(desktopMenu.getMenu());
        desktopMenu.createMenu();
        // Placed 130dp left of and 140dp above the view's centre.
        desktopMenu.showMenu((int) ((getWidth() / 2) - AppUtils.convertDpToPixel(130, mContext)),
                (int) ((getHeight() / 2) - AppUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;
    }

    /**
     * Show wallpaper menu options.
     */
    public void createWallpaperMenu() {
        wallpaperMenu = new WallpaperMenu(mContext, this);
        addView(wallpaperMenu.getMenu());
        wallpaperMenu.createMenu();
        // Placed at the horizontal centre and 140dp above the vertical centre.
        wallpaperMenu.showMenu(getWidth() / 2, (int) ((getHeight() / 2) -
                AppUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;
    }

    /**
     * Show the menu of the clicked system icon
     *
     * @param item system item
     */
    private void createSystemMenu(DesktopItem item) {
        // The menu is built for the item before the position is computed.
        systemMenu = new SysIconMenu(mContext, this);
        addView(systemMenu.getMenu());
        systemMenu.createMenu(item);

        int xPos = 0;
        int yPos = 0;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            xPos = item.xP;
            yPos = item.yP;
        } else {
            xPos = item.xL;
            yPos = item.yL;
        }
        // A menu taken as 170dp wide: if it would pass the right edge, its right edge lines up
        // with the cell's; otherwise, if it starts in the right half, it opens to the left. With
        // width 1080 and 170dp = 340px, x 800 gives 610 and x 600 gives 260.
        if ((DesktopItemHelper.convertDpToPixel(mContext, 170) + xPos) > getWidth()) {
            xPos = (xPos - DesktopItemHelper.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (xPos > getWidth() / 2) {
            xPos = xPos - DesktopItemHelper.convertDpToPixel(mContext, 170);
        }
        // In the lower half the menu opens above the cell, lifted 140dp (190dp for "Recycle Bin")
        // plus a quarter cell; otherwise it opens just below the cell.
        if (yPos > getHeight() / 2) {
            if (item.label.equals("Recycle Bin"))
                yPos = yPos - (DesktopItemHelper.convertDpToPixel(mContext, 190) + (mViewSize / 4));
            else
                yPos = yPos - (DesktopItemHelper.convertDpToPixel(mContext, 140) + (mViewSize / 4));
        } else {
            yPos = yPos + mViewSize;
        }
        systemMenu.showMenu(xPos, yPos);
        isMenuVisible = true;
    }

    /**
     * Show ad popup menu
     */
    private void createAdAppMenu(int index, int xPos, int yPos) {
        // Placed by the same horizontal rule as createSystemMenu, with a 110dp lift in the lower
        // half.
        adAppContextMenu = new ItemMenu(mContext);
        addView(adAppContextMenu.getMenu());
        adAppContextMenu.createMenu(mViews.get(index));

        if ((DesktopItemHelper.convertDpToPixel(mContext, 170) + xPos) > getWidth()) {
            xPos = (xPos - DesktopItemHelper.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (xPos > getWidth() / 2) {
            xPos = xPos - DesktopItemHelper.convertDpToPixel(mContext, 170);
        }
        if (yPos > getHeight() / 2) {
            yPos = yPos - (DesktopItemHelper.convertDpToPixel(mContext, 110) + (mViewSize / 4));
        } else {
            yPos = yPos + mViewSize;
        }
        adAppContextMenu.showMenu(xPos, yPos);
        isMenuVisible = true;
    }

    private void createFileFolderMenu(int index, int xPos, int yPos) {
        // Same placement as createAdAppMenu, for a FileFolderIcon.
        fileFolderContextMenu = new SystemItemMenu(mContext);
        addView(fileFolderContextMenu.getMenu());
        fileFolderContextMenu.createMenu(mViews.get(index));

        if ((DesktopItemHelper.convertDpToPixel(mContext, 170) + xPos) > getWidth()) {
            xPos = (xPos - DesktopItemHelper.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (xPos > getWidth() / 2) {
            xPos = xPos - DesktopItemHelper.convertDpToPixel(mContext, 170);
        }
        if (yPos > getHeight() / 2) {
            yPos = yPos - (DesktopItemHelper.convertDpToPixel(mContext, 110) + (mViewSize / 4));
        } else {
            yPos = yPos + mViewSize;
        }
        fileFolderContextMenu.showMenu(xPos, yPos);
        isMenuVisible = true;
    }

    private void createFolderMenu(int index, int xPos, int yPos) {
        // The folder item is passed to the constructor with this view; the placement matches
        // createAdAppMenu.
        folderContextMenu = new FolderMenu(mContext, mViews.get(index), this);
        addView(folderContextMenu.getMenu());
        folderContextMenu.createMenu();

        if ((DesktopItemHelper.convertDpToPixel(mContext, 170) + xPos) > getWidth()) {
            xPos = (xPos - DesktopItemHelper.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (xPos > getWidth() / 2) {
            xPos = xPos - DesktopItemHelper.convertDpToPixel(mContext, 170);
        }
        if (yPos > getHeight() / 2) {
            yPos = yPos - (DesktopItemHelper.convertDpToPixel(mContext, 110) + (mViewSize / 4));
        } else {
            yPos = yPos + mViewSize;
        }
        folderContextMenu.showMenu(xPos, yPos);
        isMenuVisible = true;
    }

    private void createAppMenu(int index, int xPos, int yPos) {
        // Clicking a menu entry redraws the desktop.
        contexMenu = new AppMenu(mContext, new OnItemClickListener() {
            @Override
            public void onItemClick(int x, int y) {
                invalidate();
            }
        });
        addView(contexMenu.getMenu());
        contexMenu.createMenu(mViews.get(index));

        if ((DesktopItemHelper.convertDpToPixel(mContext, 170) + xPos) > getWidth()) {
            xPos = (xPos - DesktopItemHelper.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (xPos > getWidth() / 2) {
            xPos = xPos - DesktopItemHelper.convertDpToPixel(mContext, 170);
        }
        if (yPos > getHeight() / 2) {
            // The lift in the lower half is 190dp plus a quarter cell.
            yPos = yPos - (DesktopItemHelper.convertDpToPixel(mContext, 190) + (mViewSize / 4));
        } else {
            yPos = yPos + mViewSize;
        }
        contexMenu.showMenu(xPos, yPos);
        isMenuVisible = true;
    }
}
