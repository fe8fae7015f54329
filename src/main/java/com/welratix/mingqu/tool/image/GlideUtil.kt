/*
 * A singleton that wraps Glide to load URLs, files, URIs, resources and bitmaps into ImageViews,
 * and also measures and clears the image cache, fetches images synchronously, grabs video frames
 * and tints TextView and ImageView drawables. Nearly every loader starts from manger, which
 * returns a RequestManager bound to the view's lifecycle, or to the application when the view's
 * Activity is already destroyed. oManger adds the shared option() defaults: full disk caching,
 * RGB_565 decoding and the default avatar as placeholder and error image. Overloads then replace
 * the placeholder, error image, size or transformation for their own request. Cache clearing keeps
 * memory work on the main thread and disk work on a background thread, then deletes a folder.
 */
package com.welratix.mingqu.tool.image

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.R
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.file.FileCacheUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ExecutionException

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 *  glide 加载图片方法
 */
object GlideUtil {

    /** Cancels any pending load into the view and empties it. */
    fun clearImage(i: ImageView) {
        // clear() cancels any pending request for the view and releases its resource, and setting
        // null afterwards leaves the view visibly empty.
        manger(i).clear(i)
        i.setImageDrawable(null)
    }

    /**
     * Fixed decode height in pixels for the blur loaders.
     */
    private const val sScaleHeight = 400
    /**
     * Width that keeps the screen's aspect ratio at a height of 400; e.g. a 1080x2400 screen gives
     * 1080/2400*400 = 180. Blur loaders decode to this small size, so blurring handles far fewer
     * pixels.
     */
    private val sScaleWidth = (ScreenUtils.getScreenWidth() * 1.0f / ScreenUtils.getScreenHeight() * sScaleHeight).toInt()


    /**
     * DiskCacheStrategy.ALL caches both the source data and the transformed result, and RGB_565 is
     * a preference that uses 2 bytes per pixel instead of 4 with no alpha. With no other setting,
     * a null or failed load shows the avatar as its error image.
     */
    private fun option(): RequestOptions {
        val defaultImg = R.mipmap.ic_default_avatar
        return RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(defaultImg)
            .error(defaultImg)
    }

    /**
     * Unlike option(), this decodes at SIZE_ORIGINAL rather than the target view's size, and it
     * takes a caller-supplied placeholder and error image.
     */
    private fun option(loadDefaultImg: Int): RequestOptions {
        return RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(loadDefaultImg)
            .error(loadDefaultImg)
    }


    /**
     * Glide refuses to start a load for a destroyed Activity, so that case falls back to the
     * application context, whose requests are not cancelled with any screen. Any other context,
     * including a live Activity, binds the request to the view.
     */
    private fun manger(i: ImageView): RequestManager {
        val context = i.context
        return if (context is Activity) {
            if (context.isDestroyed) {
                Glide.with(context.applicationContext)
            } else {
                Glide.with(i)
            }
        } else {
            Glide.with(i)
        }
    }

    /**
     * setDefaultRequestOptions changes the defaults of the returned RequestManager, which is
     * shared per lifecycle owner, so later loads through the same manager that set no options of
     * their own also get these defaults.
     */
    private fun oManger(i: ImageView): RequestManager {
        return manger(i).setDefaultRequestOptions(option())
    }

    /**
     * Same as option() but with disk caching off, so every load goes back to the source, although
     * Glide's memory cache is still used.
     */
    private fun noOption(): RequestOptions {
        val defaultImg = R.mipmap.ic_default_avatar
        return RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(defaultImg)
            .error(defaultImg)

    }

    /**
     * Shows the avatar while loading and on failure, and caches nothing on disk.
     */
    fun noCacheImage(url: String?, i: ImageView) {
        manger(i).setDefaultRequestOptions(noOption()).load(url).into(i)
    }

    /**
     * The bitmap goes to back first and only then into the view.
     */
    fun noCacheImages(url: String?, i: ImageView, back: (Bitmap) -> Unit) {
        // The bitmap reaches this target, and so back, asynchronously, after into() has been called.
        manger(i).setDefaultRequestOptions(noOption()).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                back(resource)
                i.setImageBitmap(resource)
            }

            // Glide calls this when it clears or reuses the target, so the view drops the bitmap
            // instead of keeping one Glide may recycle.
            override fun onLoadCleared(placeholder: Drawable?) {
                i.setImageDrawable(placeholder)
            }
        })
    }

    fun loadImageBitmap(url: String?, i: ImageView, back: (Bitmap) -> Unit) {
        // Uses whatever default options the shared manager already holds.
        manger(i).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                back(resource)
                i.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                i.setImageDrawable(placeholder)
            }
        })
    }

    fun loadImage(bitmap: Bitmap, i: ImageView?) {
        // A null view is skipped silently, here and in the overloads below; a null url, bitmap or
        // file reaches Glide, which shows the avatar error image.
        if (i == null) return
        oManger(i).load(bitmap).into(i)
    }

    fun loadImage(resID: Int, i: ImageView?) {
        if (i == null) return
        oManger(i).load(resID).into(i)
    }

    fun loadImage(url: String?, i: ImageView?) {
        if (i == null) return
        oManger(i).load(url).into(i)
    }

    fun loadImage(url: File?, i: ImageView?) {
        if (i == null) return
        oManger(i).load(url).into(i)
    }

    fun loadImagePickerPath(path: String?, i: ImageView?) {
        // A null or blank path returns without touching the view, so it keeps whatever it showed
        // before.
        if (i == null || path.isNullOrBlank()) return
        // content:// 与 file:// → Uri；其他路径 → File
        val toLoad: Any = when {
            path.startsWith("content://", ignoreCase = true) -> Uri.parse(path)
            path.startsWith("file://", ignoreCase = true) -> Uri.parse(path)
            else -> File(path)
        }
        oManger(i).load(toLoad).into(i)
    }

    fun loadImage(url: String?, i: ImageView?, resId: Int) {
        if (i == null) return
        // resId replaces the avatar for both placeholder and error.
        manger(i).setDefaultRequestOptions(option().placeholder(resId).error(resId)).load(url).into(i)
    }

    /** onLoaded runs once the image, or the fallback when loading fails, is shown. */
    fun loadImage(url: String?, i: ImageView?, resId: Int, onLoaded: () -> Unit) {
        if (i == null) return
        // Both callbacks return false, so Glide still hands the result or the error image to the
        // view after onLoaded has run.
        manger(i).setDefaultRequestOptions(option().placeholder(resId).error(resId)).load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    onLoaded()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    onLoaded()
                    return false
                }
            })
            .into(i)
    }

    /**
     * 设置图片长宽
     */
    fun loadImage(url: String?, i: ImageView?, resId: Int, w: Int, h: Int) {
        if (i == null) return
        // apply() affects only this request, and w and h are used as pixels with no dp conversion.
        manger(i).load(url).apply(option().placeholder(resId).error(resId).override(w, h)).into(i)
    }

    fun loadImage(url: String?, i: ImageView?, placeID: Int, resId: Int) {
        if (i == null) return
        // placeID shows while loading, and resId shows on failure or a null url.
        manger(i).setDefaultRequestOptions(option().placeholder(placeID).error(resId)).load(url).into(i)
    }

    fun loadLevelImage(url: String?, imageView: ImageView?) {
        if (imageView == null) return
        // The badge is decoded at 36x16 dp, e.g. 108x48 px at density 3.
        val w = dip2px(36)
        val h = dip2px(16)
        // A transparent placeholder and error image keep the slot blank until the image arrives or
        // if it fails.
        manger(imageView).load(url).apply(option().placeholder(R.color.transparent).error(R.color.transparent).override(w, h)).into(imageView)
    }

    /**
     * 设置图片不缓存
     *
     * @param url 地址
     * @param i   imageView
     */
    fun loadImageNoCache(url: String?, i: ImageView?) {
        if (i == null) return
        // Only disk caching changes here; the avatar placeholder and error image stay.
        manger(i).setDefaultRequestOptions(option().diskCacheStrategy(DiskCacheStrategy.NONE)).load(url).into(i)
    }

    /**
     * 设置Gif
     *
     * @param url 地址
     * @param i   imageView
     */
    fun loadGif(url: String?, i: ImageView?) {
        if (i == null) return
        // asGif decodes only animated GIF data, so other sources fail and show the avatar error
        // image.
        oManger(i).asGif().load(url).into(i)
    }

    fun loadDrawable(url: String?, i: ImageView?) {
        if (i == null) return
        // Applies no options of its own and relies on the manager's current defaults.
        manger(i).asDrawable().load(url).into(i)
    }

    /**
     * 设置高斯模糊图片
     *
     * @param url 地址
     * @param i   imageView
     */
    fun loadBlur(url: String?, i: ImageView?) {
        //BlurTransformation(模糊半径, 采样倍数)
        if (i == null) return
        // The blur radius is 25 dp converted to pixels, and a sampling of 3 shrinks the image to a
        // third before blurring, on top of decoding at sScaleWidth x 400.
        oManger(i).load(url).apply(RequestOptions.bitmapTransform(BlurTransformation(dip2px(25), 3))).override(sScaleWidth, sScaleHeight).into(i)
    }

    fun loadPostBlur(url: String?, i: ImageView?, placeHolder: Int) {
        //BlurTransformation(模糊半径, 采样倍数)
        if (i == null) return
        // Here the radius is a raw 25 px with a sampling of 10, and option(placeHolder) decodes at
        // original size before the blur.
        manger(i).load(url).apply(option(placeHolder)).apply(RequestOptions.bitmapTransform(BlurTransformation(25, 10))).into(i)
    }

    fun loadDrawBlur(@DrawableRes resId: Int, i: ImageView?) {
        //BlurTransformation(模糊半径, 采样倍数)
        if (i == null) return
        // Loads the resolved Drawable object rather than the resource id, then blurs it like
        // loadBlur.
        oManger(i).load(i.context.getDrawable(resId)).apply(RequestOptions.bitmapTransform(BlurTransformation(dip2px(25), 3))).override(sScaleWidth, sScaleHeight).into(i)
    }

    /**
     * 設置圓形加載
     *
     * @param resId 資源id
     * @param i     ImageView
     */
    fun loadCropCircle(@DrawableRes resId: Int, i: ImageView?) {
        if (i == null) return
        // circleCrop center-crops the image into a circle that fits its shorter side.
        oManger(i).load(resId).circleCrop().into(i)
    }

    /**
     * 設置圓形網絡加載
     *
     * @param url 地址
     * @param i   ImageView
     */

    fun loadCropCircle(url: String?, i: ImageView?) {
        if (i == null) return
        // The catch sees only exceptions thrown while starting the request; a failed download
        // shows the error image instead.
        try {
            oManger(i).load(url).circleCrop().into(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadCropCircle(url: String?, i: ImageView?, resId: Int) {
        if (i == null) return
        // Custom placeholder and error image, with the circle crop applied to the loaded image.
        manger(i).setDefaultRequestOptions(option().placeholder(resId).error(resId)).load(url).circleCrop().into(i)
    }

    /**
     * 設置圓角
     *
     * @param i      imageView
     * @param radius 圓角半徑（dp）
     */
    fun loadCropRound(bitmap: Bitmap?, i: ImageView?, @Dimension radius: Int) {
        if (i == null) return
        // Because a transform is set, Glide skips the crop it would add from the ImageView's
        // scaleType, so only the decoded bitmap's corners are rounded. The radius is in dp, e.g. 8
        // dp at density 3 gives 24 px.
        manger(i).load(bitmap).transform(RoundedCorners(dip2px(radius))).into(i)
    }

    fun loadCropRound(@DrawableRes resId: Int, i: ImageView?, @Dimension radius: Int) {
        if (i == null) return
        manger(i).load(resId).transform(RoundedCorners(dip2px(radius))).into(i)
    }

    fun loadCropRound(url: String?, i: ImageView?, @Dimension radius: Int) {
        if (i == null) return
        manger(i).load(url).transform(RoundedCorners(dip2px(radius))).into(i)
    }

    fun loadCropRound(url: String?, i: ImageView?, @Dimension radius: Int, resId: Int) {
        if (i == null) return
        // The rounding sits in the manager's default options together with the placeholder and
        // error image.
        manger(i).setDefaultRequestOptions(option().placeholder(resId).error(resId).transform(RoundedCorners(dip2px(radius)))).load(url).into(i)
    }

    fun loadCropRound(url: String?, i: ImageView?, @Dimension radius: Int, resId: Int, w: Int, h: Int) {
        if (i == null) return
        // w and h are pixels, while the corner radius is converted from dp.
        manger(i).load(url).apply(option().placeholder(resId).error(resId).transform(RoundedCorners(dip2px(radius))).override(w, h)).into(i)
    }

    /**
     * 设置圆角不同边圆形
     */
    fun loadGranularRound(@DrawableRes resId: Int, i: ImageView?, @Dimension topLeft: Int, @Dimension topRight: Int, @Dimension bottomRight: Int, @Dimension bottomLeft: Int) {
        if (i == null) return
        // GranularRoundedCorners takes the corners clockwise from top-left, each converted from dp
        // to px.
        manger(i).load(resId).transform(
                GranularRoundedCorners(dip2px(topLeft).toFloat(), dip2px(topRight).toFloat(),
                        dip2px(bottomRight).toFloat(), dip2px(bottomLeft).toFloat())
        ).into(i)
    }

    fun loadGranularRound(url: String?, i: ImageView?, @Dimension topLeft: Int, @Dimension topRight: Int, @Dimension bottomRight: Int, @Dimension bottomLeft: Int) {
        if (i == null) return
        manger(i).load(url).transform(
                GranularRoundedCorners(dip2px(topLeft).toFloat(), dip2px(topRight).toFloat(),
                        dip2px(bottomRight).toFloat(), dip2px(bottomLeft).toFloat())
        ).into(i)
    }

    fun loadGranularRound(url: String?, i: ImageView?, resId: Int, @Dimension topLeft: Int, @Dimension topRight: Int, @Dimension bottomRight: Int, @Dimension bottomLeft: Int) {
        if (i == null) return
        // Same corners as above, stored in the default options with resId as placeholder and error
        // image.
        manger(i).setDefaultRequestOptions(
                option().placeholder(resId).error(resId).transform(
                        GranularRoundedCorners(dip2px(topLeft).toFloat(), dip2px(topRight).toFloat(),
                                dip2px(bottomRight).toFloat(), dip2px(bottomLeft).toFloat())
                )
        ).load(url).into(i)
    }

    fun loadGranularRound(url: String?, i: ImageView?, @Dimension radius: Int, resId: Int, @Dimension topLeft: Int, @Dimension topRight: Int, @Dimension bottomRight: Int, @Dimension bottomLeft: Int) {
        if (i == null) return
        manger(i).setDefaultRequestOptions(
                option().placeholder(resId).error(resId).transform(
                        GranularRoundedCorners(dip2px(topLeft).toFloat(), dip2px(topRight).toFloat(),
                                dip2px(bottomRight).toFloat(), dip2px(bottomLeft).toFloat())
                )
        ).load(url).into(i)
    }

    /**
     * 设置圆角
     *
     * @param url    地址
     * @param i      imageView
     * @param radius 圆角半径
     */
    fun loadOval(url: String?, i: ImageView?, @Dimension radius: Int) {
        // Unlike loadCropRound, radius goes to RoundedCornersTransformation as raw pixels, with a
        // margin of 0 on every corner.
        val options = RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL))
        if (i == null) return
        oManger(i).load(url).apply(options).into(i)
    }

    fun loadGrayscale(url: String?, i: ImageView?) {
        if (i == null) return
        // The transparent placeholder overrides the avatar while loading; a failure still shows
        // the avatar.
        oManger(i).load(url)
                .apply(RequestOptions.bitmapTransform(GrayscaleTransformation())).placeholder(R.color.transparent).into(i)
    }

    fun loadThumbnail(url: String?, i: ImageView?) {
        if (i == null) return
        // thumbnail(0.1f) runs a second load at 10% of the target size and shows it until the full
        // image arrives.
        oManger(i)
                .load(url)
                .thumbnail(0.1f)
                .into(i)
    }

    fun loadThumbnail(resId: Int, i: ImageView?) {
        if (i == null) return
        oManger(i)
                .load(resId)
                .thumbnail(0.1f)
                .into(i)
    }

    fun getGlideDrawable(url: String?): Drawable {
        try {
            // Blocks the calling thread until the load ends, at original size through the
            // application context. A load failure (ExecutionException) or interruption is rethrown
            // unchecked.
            return Glide.with(AppData.context).load(url).submit().get()
        } catch (e: ExecutionException) {
            throw RuntimeException(e)
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }
    }

    /**
     * 获取Bitmap
     *
     * @param url 图片地址
     * @return Bitmap
     */

    fun getGlideBitmap(url: String?): Bitmap {
        try {
            // Same blocking fetch as getGlideDrawable but decoded as a Bitmap.
            return Glide.with(AppData.context).asBitmap().load(url).submit().get()
        } catch (e: ExecutionException) {
            throw RuntimeException(e)
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }
    }

    /**
     * 设置高斯模糊图片
     *
     * @param imageView ImageView
     * @param url  图片地址
     */
    fun loadBlur(imageView: ImageView?, url: String?) {
        //BlurTransformation(模糊半径, 采样倍数)
        if (imageView == null) return
        try {
            // Blur radius 25 px with sampling 1, so the image is not shrunk again before blurring,
            // but it is still decoded at sScaleWidth x 400.
            manger(imageView).load(url)
                    .centerCrop()
                    .apply(RequestOptions().centerCrop())
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 1)))
                    .override(sScaleWidth, sScaleHeight).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the caller's thread, reading the source through MediaMetadataRetriever with no
     * request headers.
     */
    fun getVideo(videoUrl: String?, iv: ImageView) {
        // 创建 MediaMetadataRetriever 对象
        val retriever = MediaMetadataRetriever()
        // 10000000 µs is 10 s, and OPTION_CLOSEST_SYNC takes the nearest sync frame, so the image
        // may come from a little before or after. If no frame is returned, the view is set to null
        // and shows nothing.
        try {
            // 封面图
            retriever.setDataSource(videoUrl, HashMap())
            // 获取第10秒的帧截图
            iv.setImageBitmap(retriever.getFrameAtTime(10000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC))
        } catch (e: IOException) {
            throw RuntimeException(e)
        } finally {
            // 释放资源
            retriever.release()
        }
    }

    /**
     * dp to px
     */
    private fun dip2px(@Dimension dp: Int): Int {
        // Scales by the display density, e.g. 25 dp at density 2.0 gives 50 px.
        return SizeUtils.dp2px(dp.toFloat())
    }

    fun getCacheSize(context: Context): String {
        return try {
            // Measures the folder named image_manager_disk_cache under the app's internal cacheDir
            // and formats its size. Any error returns "0".
            FileCacheUtils.getFormatSize(FileCacheUtils.getFolderSize(File(context.cacheDir.toString() + "/image_manager_disk_cache")))
        } catch (e: Exception) {
            e.printStackTrace()
            "0"
        }
    }

    /**
     * Glide's clearMemory must run on the main thread, so a call from any other thread does
     * nothing here. A null context throws at !!, and the catch prints it.
     */
    private fun clearImageMemoryCache(context: Context?) {
        try {
            //只能在主线程执行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context!!).clearMemory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so a main-thread call hands the work
     * to a new thread and returns before it finishes.
     */
    private fun clearImageDiskCache(context: Context?) {
        try {
            //只能在子线程执行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                val glide = Glide.get(context!!)
                Thread { glide.clearDiskCache() }.start()
            } else {
                Glide.get(context!!).clearDiskCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Disk clearing may still be running on its own thread when memory is cleared and the
     * same-named folder under externalCacheDir is deleted.
     */
    fun clearImageAllCache(context: Context?) {
        clearImageDiskCache(context)
        clearImageMemoryCache(context)
        val file = context?.externalCacheDir.toString() + "/image_manager_disk_cache"
        FileCacheUtils.deleteFolderFile(file, true)
    }

    fun setDrawableTop(context: Context, tv: TextView, @DrawableRes resId: Int) {
        // The relative setter places the drawable at the top with its intrinsic size and clears
        // start, end and bottom.
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            ContextCompat.getDrawable(context, resId),
            null,
            null
        )
    }

    /**
     *
     * @param activity Activity
     * @param type 1 left ,2 top,3 right,4 bottom
     */
    fun setDrawable(activity: FragmentActivity, type: Int, tv: TextView, @DrawableRes resId: Int) {
        // type maps 1 to start, 2 to top, 3 to end and 4 to bottom; any other value leaves the
        // TextView unchanged.
        val drawable = ContextCompat.getDrawable(activity, resId)
        when (type) {
            1 -> tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            2 -> tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
            3 -> tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            4 -> tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)
        }
    }

    fun setDrawable(context: Context, textView: TextView, colorStr: String, @ColorRes colorInt: Int) {
        // parseColor accepts "#RRGGBB" or "#AARRGGBB" and a few color names, and throws
        // IllegalArgumentException for anything else.
        textView.setTextColor(Color.parseColor(colorStr))
        setDrawable(context, textView, colorInt)
    }

    fun setDrawable(context: Context, textView: TextView, @ColorRes colorInt: Int) {
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the top drawable.
        val drawables = textView.compoundDrawables
        // 获取 TextView 上方显示的 Drawable
        val topDrawable = drawables[1]
        // 为 Drawable 着色
        if (topDrawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // views sharing the same resource.
            val wrappedTopDrawable = DrawableCompat.wrap(topDrawable).mutate()
            DrawableCompat.setTint(wrappedTopDrawable, ContextCompat.getColor(context, colorInt))
            // Only the tinted top drawable is set back; any start, end or bottom drawable is
            // cleared.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                wrappedTopDrawable,
                null,
                null
            )
        }
    }

    fun setImageViewTint(iv: ImageView, s: String) {
        // The tint is cleared before the new one is set; parseColor throws for an unparseable
        // string.
        ImageViewCompat.setImageTintList(iv, null)
        ImageViewCompat.setImageTintList(
            iv, ColorStateList.valueOf(
                Color.parseColor(s)
            )
        )
    }


    /**
     * 加载本地视频封面，占位为透明背景
     */
    fun loadLocalVideoThumbnail(iv: ImageView, videoPath: String) {
        // No disk cache and a transparent placeholder; centerCrop fills the view.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.color.transparent)
            .centerCrop()

        // Glide's bitmap decoder takes a still frame from a local video file, so the path loads as
        // a single image.
        manger(iv)
            .asBitmap() // 加载静态图
            .load(videoPath)
            .apply(requestOptions)
            .into(iv)
    }

    /**
     * Returns null for any failure, including a bad path, and always releases the retriever.
     */
    @Throws(IOException::class)
    private fun getVideoFrameAtTime(videoPath: String, timeMicros: Long): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            // OPTION_CLOSEST finds the frame nearest timeMicros even if it is not a sync frame,
            // e.g. 2_000_000 for 2 s.
            retriever.setDataSource(videoPath)
            // 获取指定时间点的视频帧（timeMicros 单位为微秒）
            return retriever.getFrameAtTime(timeMicros, MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: Exception) {
            return null
        } finally {
            retriever.release()
        }
    }
}
