// Host gap, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type,
// which the SDK 35 android-all jar lacks; without it WallpaperManager cannot load.
package android.app.wallpaper;

/**
 * Left empty: only the type's presence is needed for WallpaperManager to load.
 */
public final class WallpaperDescription {
}
