/*
 * Stand-in for Android 16's WallpaperDescription, on the host's class path only: Robolectric
 * 4.18.1's wallpaper shadow names it in its methods, and android-all 15 lacks it, so without it
 * WallpaperManager cannot load in the host. Nothing on SDK 35 calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
