/*
 * Shows the contents of one folder as a fixed grid of cells drawn straight onto this view's
 * canvas, launches the tapped app, and runs a long-press drag preview with a context menu.
 * setViews sizes the grid through getGridSize, turns each item into a square bitmap through
 * setBitmapAndText, pads the list with AppEmpty cells and lays them out column by column; onDraw
 * then paints from that list. onTouch records the down, move and up points in shared arrays that
 * onClick, onLongClick, previewSwap and swapIcons hit-test against, so touch events must be
 * recorded before those callbacks read them. desktopView and folderViewScroll must be set before
 * any touch, since the menu and the scroll lock go through them.
 */
package desktop.CustomViews;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppShortcut;
import com.calroro.scifilauncher.util.AppUtils;

import desktop.db.DesktopItemRecord;
import desktop.listener.OnItemClickListener;
import desktop.manager.DesktopItemHelper;
import desktop.manager.IconFactory;
import desktop.manager.ShadowFactory;
import desktop.menu.AppMenu;
import desktop.model.DesktopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch, click and long-click listener, and holds the state of a single drag
 * gesture at a time.
 */
public class FolderView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Background that icons are composed onto when an item has useMask set; setViews replaces it
     * with a copy scaled to iconScaledSize, so it should be set before setViews.
     */
    Bitmap iconBg;
    /**
     * Space between a cell's edge and its icon, split evenly: icons are drawn at half of it from
     * the cell's top-left corner.
     */
    private int mViewPadding;
    OnItemClickListener mOnViewClickListener;
    private Context mContext;
    private ArrayList<DesktopItem> mViews;
    private LockableScrollView folderViewScroll;
    /**
     * Latest touch positions in view coordinates, written by onTouch; the move point is also set
     * on ACTION_DOWN, so before any movement it equals the down point.
     */
    private int[] lastTouchDownXY = new int[2];
    private int[] lastTouchMoveXY = new int[2];
    private int[] lastTouchUpXY = new int[2];
    Paint mShadowPaint, mGridPaint, mTextPaint;
    /**
     * When true, each composed icon square is passed through IconFactory.recreateIcon before it is
     * stored.
     */
    public boolean enableShadow = false;
    /**
     * Hosts the context menu views; must be non-null before any touch because hideMenu reads it on
     * every ACTION_DOWN.
     */
    public DesktopView desktopView = null;
    /**
     * Grid dimensions written by getGridSize; rectOffset is 4dp in pixels and shifts the dragged
     * icon up and left of the finger.
     */
    int totalRows = 0, totalCol = 0, totalGridSize = 0, rectOffset;
    /**
     * Side of one square cell in pixels; the 50 default applies only until setViews replaces it.
     */
    public int mViewSize = 50;
    /**
     * Icon side inside a cell, equal to mViewSize minus the gap once setViews runs.
     */
    int iconScaledSize = 50;
    int orientation = 0;
    /**
     * Labels of this length or longer are shortened in drawText.
     */
    int maxTextLength= 11;
    private DesktopItem currentView;
    boolean isInDragMode = false;
    /**
     * Index in mViews of the icon picked up by a long press, or -1 when no icon is held.
     */
    private int currentIndex = -1;
    /**
     * Menu this view last created, removed from desktopView before a new one is made.
     */
    AppMenu contexMenu;
    boolean isMenuVisible = false;
    /**
     * Distance in pixels (5dp) from the bottom of a cell down to the label baseline.
     */
    int textYOffest;


    /**
     * Scroll container whose scrolling is switched off during a long-press drag and back on at
     * release; required before the first touch.
     */
    public void setFolderViewScroll(LockableScrollView folderViewScroll) {
        this.folderViewScroll = folderViewScroll;
    }

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    /**
     * Each constructor records the context and defers to initView.
     */
    public FolderView(Context context) {
        super(context);
        mContext = context;
        initView();

    }

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();

    }

    public FolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();

    }

    /**
     * Starts hidden until getGridSize sizes the grid, and registers this view as its own touch,
     * click and long-click listener, so raw touch points are stored before click handling runs.
     */
    private void initView() {
        setVisibility(GONE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        rectOffset = DesktopItemHelper.convertDpToPixel(mContext, 4);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.RED);
        mGridPaint.setStrokeWidth(DesktopItemHelper.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.STROKE);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DesktopItemHelper.convertDpToPixel(mContext, 11));
        mTextPaint.setColor(Color.parseColor("#989898"));

        textYOffest=DesktopItemHelper.convertDpToPixel(mContext, 5);

    }

    public void setOnViewClickListener(OnItemClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until setViews has built mViews. The drop-target shadow is painted
        // before the icons so they appear over it.
        if (mViews != null) {
            if (isInDragMode) {
                 previewSwap(canvas);
            }
            drawIcons(canvas);
        }
        super.onDraw(canvas);
    }


    private void drawIcons(Canvas canvas) {
        // The dragged icon is skipped inside the loop and painted after every other icon so it
        // stays on top.
        boolean drawDraggedIconLast = false;
        for (int k = 0; k < mViews.size(); k++) {
            // Placeholder AppEmpty cells go through the same path; drawDesktopIcon draws nothing
            // for a cell whose bitmap is null or recycled.
            if (mViews.get(k).type.equals("AppIcon") ||
                    mViews.get(k).type.equals("AppFolderIcon") ||
                    mViews.get(k).type.equals("SystemIcon") ||
                    mViews.get(k).type.equals("AppEmpty")) {
                if (isInDragMode) {
                    if (mViews.get(k).isDraging) {
                        drawDraggedIconLast = true;
                    } else {
                        drawDesktopIcon(canvas, k);

                    }
                } else {
                    drawDesktopIcon(canvas, k);
                }

            } else if (mViews.get(k).type.equals("AppWidget")) {
                if (isInDragMode) {
                    if (mViews.get(k).isDraging) {
                        FrameLayout.LayoutParams params = (LayoutParams) mViews.get(k).view.getLayoutParams();
                        // While dragged, the widget is centred on the finger and clamped to stay
                        // inside this view, and the clamped margins are written back to xP and yP.
                        // A finger at x=300 with a 200px-wide widget gives leftMargin 200, unless
                        // that exceeds getWidth() minus 200.
                        params.leftMargin = lastTouchMoveXY[0] - mViews.get(k).view.getWidth() / 2;
                        params.leftMargin = ensureRange(params.leftMargin, getWidth() - mViews.get(k).view.getWidth());
                        params.topMargin = lastTouchMoveXY[1] - mViews.get(k).view.getHeight() / 2;
                        params.topMargin = ensureRange(params.topMargin, getHeight() - mViews.get(k).view.getHeight());
                        mViews.get(k).xP = params.leftMargin;
                        mViews.get(k).yP = params.topMargin;
                        mViews.get(k).view.setLayoutParams(params);
                    }
                } else {
                    // Outside drag mode the stored xP and yP are reapplied on every draw.
                    FrameLayout.LayoutParams params = (LayoutParams) mViews.get(k).view.getLayoutParams();
                    params.leftMargin = mViews.get(k).xP;
                    params.topMargin = mViews.get(k).yP;
                    mViews.get(k).view.setLayoutParams(params);
                }

            } else if (mViews.get(k).type.equals("AppFolderIcon")) {
                drawDesktopIcon(canvas, k);

            }
        }
        if (drawDraggedIconLast) {
            // Centres the icon on the last move point, shifts it a further rectOffset up and left,
            // then clamps it to the view. With a finger at (100, 80), 130px cells and an 8px
            // offset this gives (27, 7); a finger at (20, 20) clamps to (0, 0).
            int x = lastTouchMoveXY[0] - mViewSize / 2 - rectOffset;
            int y = lastTouchMoveXY[1] - mViewSize / 2 - rectOffset;
            int newX = ensureRange(x, getWidth() - mViewSize);
            int newY = ensureRange(y, getHeight() - mViewSize);
            drawDesktopIconTop(canvas, currentIndex, newX, newY);

        }

    }


    /**
     * Paints the item's bitmap at its cell corner followed by its label; a null or recycled bitmap
     * skips both. Both orientation branches draw at xP and yP.
     */
    private void drawDesktopIcon(Canvas canvas, int k) {
        if (mViews.get(k).icon != null && !mViews.get(k).icon.isRecycled()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawBitmap(mViews.get(k).icon, mViews.get(k).xP, mViews.get(k).yP, null);
                drawText(canvas, k, mViews.get(k).xP, mViews.get(k).yP);
            } else {
                canvas.drawBitmap(mViews.get(k).icon, mViews.get(k).xP, mViews.get(k).yP, null);
                drawText(canvas, k, mViews.get(k).xP, mViews.get(k).yP);
            }

        }
    }

    /**
     * Omits the label of the held icon while dragging. Long labels keep their first
     * maxTextLength-2 characters, trimmed, plus "..": with 11, "Calculator Pro" (14 characters)
     * becomes "Calculato..". The text is centred on the cell, with its baseline textYOffest below
     * the cell's bottom.
     */
    private void drawText(Canvas canvas, int k, int newX, int newY) {
        if (!isInDragMode || k != currentIndex) {
            String text = mViews.get(k).label;
            if (text.length() >= maxTextLength) {
                text = text.substring(0, maxTextLength-2).trim() + "..";
            }
            int xOffset = (int) mTextPaint.measureText(text);
            canvas.drawText(text, newX + (mViewSize-xOffset) / 2, newY + mViewSize + textYOffest, mTextPaint);
        }
    }

    /**
     * Draws the dragged icon at an explicit position, without a label and without the recycled
     * check used by drawDesktopIcon.
     */
    private void drawDesktopIconTop(Canvas canvas, int k, int newX, int newY) {
        if (mViews.get(k).icon != null) {
            canvas.drawBitmap(mViews.get(k).icon, newX, newY, null);
        }
    }

    /**
     * Draws bitmap, shrunk by 18dp and inset 9dp on each side, over the background mask. For
     * example, a 120px icon with 18dp = 36px becomes an 84px icon placed at (18, 18).
     */
    public Bitmap getMask(Bitmap bitmap, Bitmap mask) {
        // The icon size is read from iconScaledSize rather than from the input bitmap, so setViews
        // must set it first; the result takes the mask's own dimensions.
        int iconSize = iconScaledSize - DesktopItemHelper.convertDpToPixel(mContext, 18);
        int iconLeftTopOffset = DesktopItemHelper.convertDpToPixel(mContext, 18) / 2;
        Bitmap scaledIcon = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mask, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.drawBitmap(scaledIcon, iconLeftTopOffset, iconLeftTopOffset, null);
        return result;
    }

    /**
     * Picks the first layout in a fixed table that holds totalIcon, e.g. 5 icons give 2 rows by 3
     * columns and 7 give 3 by 3. Above 20 icons no branch matches and the previous rows and
     * columns are kept. It also resizes and shows this view, with the cell size read from
     * mViewSize.
     */
    public int getGridSize(int iconSize, int totalIcon) {

        if (totalIcon <= 2) {
            totalRows = 1;
            totalCol = 2;
        } else if (totalIcon <= 3) {
            totalRows = 1;
            totalCol = 3;
        } else if (totalIcon <= 4) {
            totalRows = 2;
            totalCol = 2;
        } else if (totalIcon <= 6) {
            totalRows = 2;
            totalCol = 3;
        } else if (totalIcon <= 9) {
            totalRows = 3;
            totalCol = 3;
        } else if (totalIcon <= 12) {
            totalRows = 3;
            totalCol = 4;
        } else if (totalIcon <= 16) {
            totalRows = 4;
            totalCol = 4;
        } else if (totalIcon <= 20) {
            totalRows = 5;
            totalCol = 4;
        }
        // Width is one cell per column plus 10dp, height one cell per row plus 40dp: with 130px
        // cells, 3 columns by 2 rows and 2x density this is 410 by 340 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalCol * mViewSize + DesktopItemHelper.convertDpToPixel(mContext, 10), totalRows * mViewSize + DesktopItemHelper.convertDpToPixel(mContext, 40));
        setLayoutParams(params);

        setVisibility(VISIBLE);
        totalGridSize = totalRows * totalCol;
        return totalGridSize;
    }

    /**
     * Clamps to the range 0 to max; when max is negative, as for a child larger than this view,
     * the result is max itself.
     */
    private int ensureRange(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    /**
     * Loads and composes the bitmap on the passed item itself and returns that same item. After
     * the type-specific lookup, any non-null icon is drawn into a fresh mViewSize square at half
     * the padding, either laid over iconBg when useMask is set or just scaled to iconScaledSize.
     */
    private DesktopItem setBitmapAndText(DesktopItem desktopItem) {
        switch (desktopItem.type) {
            case "AppIcon":
                // A themed icon falls back to the app's own bitmap with useMask set whenever the
                // theme package or resource name is missing, the drawable is not found in that
                // package (id 0), or the package is not installed.
                if (!desktopItem.useTheme) {
                    desktopItem.icon = AppUtils.getAppsBitmap(mContext, desktopItem);
                } else {
                    if (desktopItem.themeResIdName == null || desktopItem.themePackage == null || desktopItem.themePackage.equals("")) {
                        desktopItem.icon = AppUtils.getAppsBitmap(mContext, desktopItem);
                        desktopItem.useMask = true;
                    } else {
                        try {
                            Resources res = mContext.getPackageManager().getResourcesForApplication(desktopItem.themePackage);
                            int res_id = res.getIdentifier(desktopItem.themeResIdName,
                                    "drawable", desktopItem.themePackage);
                            if (res_id > 0) {
                                desktopItem.icon = DesktopItemHelper.drawableToBitmap(mContext, DesktopItemHelper.getBitmapFromPKG(mContext, desktopItem.themePackage, res_id), true);
                            } else {
                                desktopItem.icon = AppUtils.getAppsBitmap(mContext, desktopItem);
                                desktopItem.useMask = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            desktopItem.icon = AppUtils.getAppsBitmap(mContext, desktopItem);
                            desktopItem.useMask = true;
                        }
                    }
                }
                break;
            // Ad icons keep whatever bitmap they already carry; only a present bitmap triggers a
            // redraw.
            case "AppAdIcon":
                if (desktopItem.icon == null) {
                    break;
                }
                invalidate();
                break;
            case "SystemIcon":
            case "FileFolderIcon":
            case "AppFolderIcon":
                // Looks the drawable up by name in this app's own package; getIdentifier returns 0
                // for an unknown name.
                int resourceId = mContext.getResources().getIdentifier(desktopItem.resIdName, "drawable", mContext.getPackageName());
                desktopItem.icon = BitmapFactory.decodeResource(getResources(), resourceId);
                break;
        }

        // With 130px cells and a 50px gap the icon is scaled to 80px and drawn at (25, 25),
        // leaving 25px on each side.
        Bitmap bitmap = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        if (desktopItem.icon != null) {
            if (iconBg != null && desktopItem.useMask) {
                desktopItem.icon = getMask(desktopItem.icon, iconBg);
            } else {
                desktopItem.icon = Bitmap.createScaledBitmap(desktopItem.icon, iconScaledSize, iconScaledSize, true);
            }
            canvas.drawBitmap(desktopItem.icon, mViewPadding / 2, mViewPadding / 2, null);

            // The finished square replaces the item's icon; with shadows enabled it is first
            // rebuilt by IconFactory.
            if (enableShadow) {
                desktopItem.icon = IconFactory.getInstance(mContext).recreateIcon(bitmap);
            } else {
                desktopItem.icon = bitmap;
            }
        }
        return desktopItem;
    }

    /**
     * Rebuilds the whole grid from the given items, where viewSize and gap are pixel sizes for a
     * cell and the space around its icon. Only the first totalGridSize items become cells, and any
     * slots left after the items are filled with AppEmpty placeholders.
     */
    public ArrayList<DesktopItem> setViews(ArrayList<DesktopItem> desktopItems, int viewSize, int gap) {
        mViewSize = viewSize;
        // Orientation is captured here and read later by drawDesktopIcon and onLongClick.
        orientation = getResources().getConfiguration().orientation;
        totalGridSize = getGridSize(mViewSize, desktopItems.size());
        mViews = new ArrayList<>();
        mViewPadding = gap;

        // Must be set before the loop, because setBitmapAndText and getMask size icons from it.
        iconScaledSize = mViewSize - gap;

        if (iconBg != null) {
            // iconBg is replaced by its scaled copy, so a later call scales again from this
            // already-scaled bitmap.
            iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
        }

        int count = 0;
        int x = 0, y = 0;
        for (int k = 0; k < totalGridSize; k++) {
            DesktopItem desktopItem = new DesktopItem();
            // Each real item is copied field by field into a new DesktopItem; setBitmapAndText
            // also writes the composed icon and useMask back onto the caller's item.
            if (k < desktopItems.size()) {
                desktopItem.icon = setBitmapAndText(desktopItems.get(k)).icon;
                desktopItem.mID = desktopItems.get(k).mID;
                desktopItem.xP = desktopItems.get(k).xP;
                desktopItem.yP = desktopItems.get(k).yP;
                desktopItem.xL = desktopItems.get(k).xL;
                desktopItem.yL = desktopItems.get(k).yL;
                desktopItem.label = desktopItems.get(k).label;
                desktopItem.infoName = desktopItems.get(k).infoName;
                desktopItem.pkg = desktopItems.get(k).pkg;
                desktopItem.type = desktopItems.get(k).type;
                desktopItem.parentFolder = desktopItems.get(k).parentFolder;
                desktopItem.useMask = desktopItems.get(k).useMask;
            } else {
                desktopItem = new DesktopItem();
                desktopItem.type = "AppEmpty";
            }
            // Fills the grid column by column: count tracks the row within the current column, and
            // when it reaches totalRows x moves one cell right and y restarts at 0. With 2 rows
            // and 130px cells, slots 0 to 5 land at (0,0), (0,130), (130,0), (130,130), (260,0),
            // (260,130).
            if (count == totalRows) {
                count = 0;
                x += mViewSize;
                y = 0;

            }
            count++;
            if (k % totalRows != 0) {
                y += mViewSize;
            }
            // Computed slots are used only when both stored coordinates are -1; any other stored
            // position is kept.
            if (desktopItem.xP == -1 && desktopItem.yP == -1) {
                desktopItem.xP = x;
                desktopItem.yP = y;
            }

            mViews.add(desktopItem);
        }
        return mViews;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // A new press clears drag mode and closes the context menu, and the move point starts
            // equal to the down point.
            case MotionEvent.ACTION_DOWN:
                isInDragMode = false;
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                hideMenu();
                break;
            case MotionEvent.ACTION_MOVE:
                // An open menu is closed once the finger travels more than 10 pixels on either
                // axis since the previous move event.
                if (isMenuVisible && (Math.abs(lastTouchMoveXY[0] - event.getX()) > 10 || Math.abs(lastTouchMoveXY[1] - event.getY()) > 10)) {
                    hideMenu();
                }
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                // Redraws on every move so the dragged icon and drop shadow follow the finger.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                // Scrolling, switched off by onLongClick, is switched back on at every release.
                folderViewScroll.setScrollingEnabled(true);
                if (currentView != null) {
                    // A drag ends here: the item is released and swapIcons checks the last move
                    // point.
                    if (isInDragMode) {
                        isInDragMode = false;
                        currentView.isDraging = false;
                        swapIcons();
                    }
                }

                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();
                // The drop-shadow bitmap from the long press is handed back to ShadowFactory at
                // the end of each gesture.
                ShadowFactory.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();
                break;
        }

        // Returning false lets the view's own touch handling continue, which is what produces the
        // click and long-click callbacks.
        return false;
    }

    @Override
    public void onClick(View v) {
        int pos = 0;
        for (int k = 0; k < mViews.size(); k++) {
            Rect rect = new Rect();
            rect.set(mViews.get(k).xP, mViews.get(k).yP, mViews.get(k).xP + mViewSize, mViews.get(k).yP + mViewSize);
            if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                pos = k;
                if (!isMenuVisible) {
                    if (mViews.get(k).type.equals("AppIcon")) {
                        ((MainActivity) mContext).onItemClickListener(new AppShortcut(
                                mViews.get(k).label, true, mViews.get(k).pkg, mViews.get(k).infoName, false), "");
                    }
                } else {
                    isMenuVisible = false;
                }
                break;
            }
        }
        mOnViewClickListener.onItemClick(pos, pos);
        hideMenu();

    }

    @Override
    public boolean onLongClick(View v) {
        isInDragMode = true;
        folderViewScroll.setScrollingEnabled(false);
        for (int k = 0; k < mViews.size(); k++) {
            if (mViews.get(k).type.equals("AppWidget")) {
                Rect rect = new Rect();
                // Left and top come from the widget's current position, while right and bottom add
                // its size to the stored portrait or landscape coordinates.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set((int) mViews.get(k).view.getX(),
                            (int) mViews.get(k).view.getY(),
                            mViews.get(k).view.getWidth() + mViews.get(k).xP,
                            mViews.get(k).view.getHeight() + mViews.get(k).yP);
                } else {
                    rect.set((int) mViews.get(k).view.getX(),
                            (int) mViews.get(k).view.getY(),
                            mViews.get(k).view.getWidth() + mViews.get(k).xL,
                            mViews.get(k).view.getHeight() + mViews.get(k).yL);
                }
                if (rect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                    mViews.get(k).isDraging = true;
                    currentView = mViews.get(k);
                    break;
                }
            } else if (mViews.get(k).type.equals("AppIcon") ||
                    mViews.get(k).type.equals("SystemIcon")||
                    mViews.get(k).type.equals("AppFolderIcon")) {
                Rect rect = new Rect();
                rect.set(mViews.get(k).xP, mViews.get(k).yP, mViewSize + mViews.get(k).xP, mViewSize + mViews.get(k).yP);
                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    mViews.get(k).isDraging = true;
                    currentIndex = k;
                    currentView = mViews.get(k);
                    if (isInDragMode && currentIndex != -1) {
                        if (mViews.get(k).type.equals("AppIcon")) {
                            // The menu is anchored at the icon's top-right corner.
                            createAppMenu(currentIndex, mViews.get(currentIndex).xP + mViewSize, mViews.get(currentIndex).yP);
                        }

                        tempShadowBitmap = ShadowFactory.getInstance(mContext).createMediumDropShadow(mViews.get(k).icon);
                        if (tempShadowBitmap != null) {
                            Canvas tempCanvas = new Canvas(tempShadowBitmap);
                            ShadowFactory.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, tempCanvas);

                        }

                    }
                    break;
                }

            }
        }
        invalidate();
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Drop-shadow bitmap created at long press and recycled through ShadowFactory at release.
     */
    private Bitmap tempShadowBitmap;

    /**
     * Draws the prepared shadow at the cell under the finger, marking where the held icon would
     * land; nothing is drawn while currentIndex is -1.
     */
    private void previewSwap(Canvas canvas) {
        for (int k = 0; k < mViews.size(); k++) {
            Rect rect = new Rect();
            rect.set(mViews.get(k).xP, mViews.get(k).yP, mViewSize + mViews.get(k).xP, mViewSize + mViews.get(k).yP);

            if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1) {
                    if (tempShadowBitmap != null) {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(k).xP, mViews.get(k).yP, mShadowPaint);
                    }

                }
            }
        }
    }

    /**
     * Checks the release point against every cell and, when an icon is held, shows a toast for the
     * cell under it; currentIndex is then reset to -1 so the next gesture starts with no held
     * icon.
     */
    private void swapIcons() {
        for (int k = 0; k < mViews.size(); k++) {
            Rect rect = new Rect();
            rect.set(mViews.get(k).xP, mViews.get(k).yP, mViewSize + mViews.get(k).xP, mViewSize + mViews.get(k).yP);
            if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1) {
                    Toast.makeText(mContext, "Feature coming soon.!", Toast.LENGTH_SHORT).show();
                }

            }
        }
        currentIndex = -1;
    }

    /**
     * Exchanges the stored portrait positions of two items and saves each through
     * DesktopItemRecord.updateItemPortrait, then redraws immediately and again 100 ms later.
     */
    private void playSwap(int first, int second) {
        DesktopItem firstItem = mViews.get(first);
        int tempXP = firstItem.xP;
        int tempYP = firstItem.yP;
        mViews.get(first).xP = mViews.get(second).xP;
        mViews.get(first).yP = mViews.get(second).yP;
        DesktopItemRecord.updateItemPortrait(mViews.get(first));
        mViews.get(second).xP = tempXP;
        mViews.get(second).yP = tempYP;
        DesktopItemRecord.updateItemPortrait(mViews.get(second));
        invalidate();
        isMenuVisible = false;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 100);


    }

    /**
     * Removes whichever menu desktopView currently holds from its children; the reference and
     * isMenuVisible are left as they are.
     */
    private void hideMenu() {
        if (desktopView.contexMenu != null) {
            desktopView.removeView(desktopView.contexMenu.getMenu());
        }
    }

    /**
     * Replaces any earlier menu with a new AppMenu for the item at position and shows it beside
     * the icon. The menu's action resets every stored position in that item's folder to -1, saves
     * them, reloads the folder in ascending order and rebuilds the grid with 65dp cells and a 25dp
     * gap, so setViews lays all items out again column by column.
     */
    private void createAppMenu(final int position, int px, int py) {
        if (contexMenu != null) {
            desktopView.removeView(contexMenu.getMenu());
        }
        desktopView.contexMenu = new AppMenu(mContext, new OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition, int id) {
                List<DesktopItemRecord> list = DesktopItemRecord.getAll(mViews.get(itemPosition).parentFolder, "ASC");
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).xP = -1;
                    list.get(i).yP = -1;
                    list.get(i).xL = -1;
                    list.get(i).yL = -1;
                    list.get(i).save();
                }
                ArrayList<DesktopItem> apps = DesktopItemHelper.getData(mViews.get(itemPosition).parentFolder, "ASC");
                setViews(apps, DesktopItemHelper.convertDpToPixel(mContext, 65), DesktopItemHelper.convertDpToPixel(mContext, 25));
                invalidate();
            }
        });
        desktopView.addView(desktopView.contexMenu.getMenu());
        desktopView.contexMenu.createMenu(mViews.get(position));
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        // The menu is treated as 170dp wide: if it would pass the right edge it moves left by that
        // width less one cell, otherwise a start in the right half moves it left by the full
        // width. At 2x density with width 600, 130px cells and px 400, 400+340 exceeds 600, so
        // menuX becomes 190.
        int menuX = px;
        if (menuX + DesktopItemHelper.convertDpToPixel(mContext, 170) > getWidth()) {
            menuX = menuX - DesktopItemHelper.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (menuX > getWidth() / 2) {
            menuX = menuX - DesktopItemHelper.convertDpToPixel(mContext, 170);
        }
        int menuY = py;
        // In the lower half the menu opens above the anchor by 190dp plus a quarter cell;
        // otherwise it opens one cell below it.
        if (menuY > getHeight() / 2) {
            menuY = menuY - (DesktopItemHelper.convertDpToPixel(mContext, 190) + mViewSize / 4);
        } else {
            menuY = menuY + mViewSize;
        }
        // View-local coordinates become screen coordinates by adding this view's on-screen origin.
        desktopView.contexMenu.showMenu(menuX + xy[0], menuY + xy[1]);

        isMenuVisible = true;
        contexMenu = desktopView.contexMenu;

    }

}
