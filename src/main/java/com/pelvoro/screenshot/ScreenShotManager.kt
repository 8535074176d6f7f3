/*
 * Captures the screen into a reusable Bitmap through a MediaProjection. Construction measures the
 * display, taking the longer side as width, and creates an ImageReader of that size. When a
 * granted permission result is passed to mediaProjectionPermissionResult, a MediaProjection is
 * obtained and a virtual display is created that renders into the reader's surface. Each
 * refreshScreenShot call then takes the newest frame and copies its pixels into
 * currentCapturedBitmap, bumping mScreenShotId. Until a granted result arrives, refreshScreenShot
 * does nothing. The permission check and result handling are synchronized on the instance;
 * refreshScreenShot is not.
 */
package com.pelvoro.screenshot

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.util.Log
import com.quaredex.utils.ScreenUtil
import app.core.Logger

class ScreenShotManager private constructor(private val mContext: Context) {
    /**
     * Holds the system service on LOLLIPOP and later and Unit below it, hence the type Any?.
     * setUpMediaProjection checks it with is before use.
     */
    private val mMediaProjectionManager: Any? = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) else Unit
    @Volatile
    private var mMediaProjection: MediaProjection? = null
    private lateinit var mImageReader: ImageReader

    @Volatile
    private var mVirtualDisplay: VirtualDisplay? = null
    @Volatile
    var currentCapturedBitmap: Bitmap? = null

    /**
     * Counts frames copied into the bitmap; it only increases.
     */
    private var mScreenShotId = 0
    /**
     * These defaults are replaced in init by setupWidthAndHeight before setupImageReader reads
     * them.
     */
    private var mDpi = 3
    private var mWidth = 1280
    private var mHeight = 720

    companion object {
        private val TAG: String = ScreenShotManager::class.java.simpleName

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: ScreenShotManager? = null

        fun getInstance(context: Context): ScreenShotManager {
            if (INSTANCE == null) {
                synchronized(ScreenShotManager::class.java) {
                    if(INSTANCE == null) {
                        INSTANCE = ScreenShotManager(context.applicationContext)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * Order matters: setupImageReader sizes the reader from mWidth and mHeight, so
     * setupWidthAndHeight must run first or the reader would use the 1280 by 720 defaults.
     */
    init {
        setupWidthAndHeight()
        setupImageReader()
    }

    @Synchronized
    fun isMediaProjectionPermissionAllowed(): Boolean {
        val thread = Thread.currentThread()
        Log.e(
            TAG,
            " dev ScreenShotManager isMediaProjectionPermissionAllowed thread name = "
                    + thread.name
        )
        // True once a MediaProjection has been obtained; nothing in this class clears it
        // afterwards.
        return if (mMediaProjection == null) false else true
    }

    @Synchronized
    fun mediaProjectionPermissionResult(resultCode: Int, resultIntent: Intent?) {
        val thread = Thread.currentThread()
        Log.e(
            TAG,
            " dev ScreenShotManager mediaProjectionPermissionResult"
                    + " thread name = "
                    + thread.name
                    + " + resultCode="
                    + resultCode
                    + " + resultIntent="
                    + resultIntent
        )
        // mediaProjection permission granted
        if (Activity.RESULT_OK == resultCode && resultIntent != null) {
            // Any other result code, or a null intent, leaves the state untouched. The projection
            // must come first, because setUpVirtualDisplay goes through mMediaProjection?. and
            // does nothing while it is null.
            setUpMediaProjection(resultCode, resultIntent)
            setUpVirtualDisplay()
        }
    }

    private fun setUpMediaProjection(resultCode: Int, resultIntent: Intent?) {
        // A projection is obtained only once; later granted results keep the existing one.
        if (mMediaProjection == null && mMediaProjectionManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mMediaProjectionManager is MediaProjectionManager) {
                mMediaProjection =
                    mMediaProjectionManager.getMediaProjection(resultCode, resultIntent!!)
            }
        }
    }

    private fun setUpVirtualDisplay() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The display is sized like the reader and draws into mImageReader.surface, so its
                // frames land in the reader; no callback or handler is passed.
                mVirtualDisplay = mMediaProjection?.createVirtualDisplay(
                    TAG + "-display",
                    mWidth,
                    mHeight,
                    mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mImageReader.surface,
                    null,
                    null);
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * RGBA_8888 gives four bytes per pixel in one plane, matching the ARGB_8888 bitmap that
     * copyPixelsFromBuffer fills. The reader holds at most 2 images at once.
     */
    private fun setupImageReader() {
        /** PixelFormat.RGBA_8888 can used to convert bitmap  */
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2)
    }

    private fun setupWidthAndHeight() {
        val screenUtil = ScreenUtil.getInstance(mContext)
        val point = screenUtil.point
        mDpi = screenUtil.densityDpi
        Log.d(TAG, "dev getWidthAndHeight() ++++++++++ point.x = " + point.x + " point.y = " + point.y)
        // For a point of 1080 by 2340 this gives mWidth 2340 and mHeight 1080, so the capture is
        // landscape-shaped whatever the orientation at startup.
        mWidth = Math.max(point.x, point.y)
        mHeight = Math.min(point.x, point.y)
    }

    /**
     * Does nothing unless both a projection and a virtual display exist.
     */
    fun refreshScreenShot() {

        mMediaProjection?.apply {
            mVirtualDisplay?.apply {
                var image: Image? = null

                try {
                    val st = System.currentTimeMillis()

                    // acquireLatestImage returns the newest frame and drops older ones, or null
                    // when no new frame has arrived since the last call.
                    image = mImageReader.acquireLatestImage()
                    if(image == null) {
                        Logger.error(TAG, " refreshScreenShot,  acquireLatestImage failed !!!")
                        // Because apply is inline, this return leaves refreshScreenShot itself;
                        // the finally block still runs.
                        return
                    }

                    val st2 = System.currentTimeMillis() - st
                    this@ScreenShotManager.convertImageToBitmap(image)
                    val st3 = System.currentTimeMillis() - st
                    Logger.debug(TAG, "refreshScreenShot acquireLatestImage time is = " + st2 + ",  total time is = " + st3)
                } catch (e: Exception) {
                    Logger.logException(TAG, " refreshScreenShot,  acquireLatestImage exception !!!", e)
                } finally {
                    // Closing hands the buffer back to the reader. With only 2 images allowed,
                    // unclosed frames would stop new ones from being acquired.
                    image?.close()
                }
            }
        }

    }

    private fun convertImageToBitmap(image: Image) {

        val imagePlanes = image.planes
        if (imagePlanes.count() > 0) {
            val buffer = imagePlanes[0].buffer

            // The bitmap is built once from the first frame's strides and reused for every later
            // frame.
            if (null == currentCapturedBitmap) {
                val pixelStride = imagePlanes[0].pixelStride
                val rowStride = imagePlanes[0].rowStride
                // Rows can be wider than the visible width. For example, mWidth 1280, pixelStride
                // 4 and rowStride 5184 give a rowPadding of 64 bytes and a bitmapWidth of 1280 +
                // 16 = 1296. Each bitmap row then takes exactly one buffer row, padding pixels
                // included.
                val rowPadding = rowStride - pixelStride * mWidth
                val bitmapWidth = mWidth + rowPadding / pixelStride
                Log.d(TAG, "update() ++++++++++ rowPadding = $rowPadding")
                currentCapturedBitmap = Bitmap.createBitmap(bitmapWidth, mHeight, Bitmap.Config.ARGB_8888)
                Log.d(
                    TAG,
                    "update() ++++++++++ width = " + bitmapWidth + "mHeight = " + mHeight
                )
            }

            Log.d(
                TAG,
                "update() ++++++++++ mWidth = " + mWidth + "mHeight = " + mHeight
            )
            // rewind the buffer before copying
            buffer.position(0)
            // copyPixelsFromBuffer reads from the buffer's current position. The copied image
            // keeps the padding columns at its right edge.
            currentCapturedBitmap?.copyPixelsFromBuffer(buffer)
            // Incremented only when the image had at least one plane.
            mScreenShotId++
        }

        Log.d(
            TAG,
            "update() ++++++++++ mScreenShotId = $mScreenShotId"
        )
        Log.d(
            TAG,
            "update() ++++++++++ screen shot update success + mScreenShotBmp is null " + (currentCapturedBitmap == null)
        )

    }

}
