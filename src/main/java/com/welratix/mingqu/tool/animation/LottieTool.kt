/*
 * Stateless helpers that drive Lottie animation views from app assets, a remote zip or local
 * files, plus a view alpha fade and a zip extractor. Each loader sets where images come from
 * before it assigns the animation data, then starts playback. unZip writes archive entries under
 * an output directory and checks every target path with isInsideDir. When extraction finishes it
 * removes the archive through deleteDir. loadLottieFile reads a json file and an image folder from
 * disk through an image delegate.
 */
package com.welratix.mingqu.tool.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object LottieTool {

    // 渐变
    fun startAlpha(view: View, start: Float, end: Float, time: Long) {
        // The view is made visible first so that a fade starting from alpha 0 on a hidden view can
        // be seen. Visibility is never reset, so fading to 0 leaves the view visible but
        // transparent.
        view.visibility = View.VISIBLE

        val animator = ValueAnimator.ofFloat(start, end).apply {
            duration = time
            interpolator = DecelerateInterpolator() // 可选动画插值器
        }

        // Each frame copies the interpolated value to the view. For example, 0f to 1f over 300 ms
        // rises quickly and then slows as it nears 1.
        animator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            view.alpha = alpha
        }

        animator.start()
    }

    fun loadLottieAsset(la: LottieAnimationView, imagesPath: String?, jsonPath: String?) {
        // The images folder must be set before setAnimation so that image layers in the json
        // resolve against that assets subfolder.
        la.imageAssetsFolder = imagesPath
        la.setAnimation(jsonPath)
        la.playAnimation()
        la.addAnimatorUpdateListener {
            if (it.animatedFraction == 0f) {

            } else {
                it.animatedFraction
            }
        }
        la.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

        })
    }

    fun loadLottieUrl(context: Activity?, la: LottieAnimationView) {
        LottieCompositionFactory.fromUrl(context, "http://...../animate.zip")
            .addListener { composition ->
                la.setComposition(composition!!)
                la.playAnimation()
            }
            .addFailureListener {
                la.setAnimation("")
                la.playAnimation()
            }
    }

    /**
     * 从网络加载Lottie Zip包资源
     * @param la
     * @param zipUrl    zip包网络地址
     */
    fun loadLottieFromUrl(la: LottieAnimationView, zipUrl: String?) {
        // Lottie fetches and parses the zip asynchronously.
        la.setAnimationFromUrl(zipUrl)
        la.playAnimation()
    }

    fun unZip(zipFileName: String, outputDirectory: String) {
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(zipFileName)
            val entries: Enumeration<*> = zipFile.entries()
            var zipEntry: ZipEntry
            // Creates the output root, then resolves its canonical form once so that every entry
            // can be checked against it.
            File(outputDirectory).mkdirs()
            val baseDir = File(outputDirectory + File.separator).canonicalFile
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement() as ZipEntry
                var entryName = zipEntry.name
                if (zipEntry.isDirectory) {
                    // Directory entry names end with a separator, so img/ becomes img before the
                    // folder is created.
                    entryName = entryName.substring(0, entryName.length - 1)
                    val f = File(outputDirectory + File.separator + entryName)
                    if (isInsideDir(baseDir, f)) {
                        f.mkdirs()
                    }
                    continue
                } else {
                    // Parent folders are created for both backslash-separated and slash-separated
                    // names, so an entry like a\b.png or a/b.png gets its folder a first.
                    var index = entryName.lastIndexOf("\\")
                    if (index != -1) {
                        val df = File(
                            outputDirectory + File.separator + entryName.substring(
                                0,
                                index
                            )
                        )
                        if (isInsideDir(baseDir, df)) {
                            df.mkdirs()
                        }
                    }
                    index = entryName.lastIndexOf("/")
                    if (index != -1) {
                        val df = File(
                            outputDirectory + File.separator + entryName.substring(
                                0,
                                index
                            )
                        )
                        if (isInsideDir(baseDir, df)) {
                            df.mkdirs()
                        }
                    }
                }
                val f = File(outputDirectory + File.separator + zipEntry.name)
                // Entries whose canonical path falls outside the output root, such as ../x.png,
                // are skipped and never written.
                if (!isInsideDir(baseDir, f)) {
                    continue
                }
                val input = zipFile.getInputStream(zipEntry)
                var out: FileOutputStream? = null
                try {
                    out = FileOutputStream(f)
                    val buffer = ByteArray(1024)
                    var count: Int
                    while (input.read(buffer).also { count = it } != -1) {
                        out.write(buffer, 0, count)
                    }
                    out.flush()
                } catch (e: IOException) {
                    // A write failure only abandons this entry, and the loop moves on to the next
                    // one.
                    e.printStackTrace()
                } finally {
                    input.close()
                    out?.close()
                }
            }
            // Reached only when the whole loop finishes without an IOException, and it removes the
            // archive file.
            deleteDir(File(zipFileName))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                zipFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Compares canonical paths and adds a trailing separator to the base. This stops a sibling
     * like /data/outside from passing as inside /data/out. Both /data/out itself and
     * /data/out/a/b.png return true.
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    /**
     * 远程获取的文件解压后删除压缩包
     *
     * @param file
     */
    private fun deleteDir(file: File) {
        if (!file.exists()) {
            return
        }
        // Deletes depth-first: each child is removed recursively before the directory itself,
        // because File.delete fails on a non-empty directory.
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files.isNullOrEmpty()) {
                file.delete()
            }
            for (f in files!!) {
                deleteDir(f!!)
            }
        }
        file.delete()
    }

    /**
     * 加载本地的Lottie文件
     *
     * @param la
     * @param imagesPath   ：本地文件夹路径
     * @param dataPath    ：本地json文件路径
     */
    fun loadLottieFile(la: LottieAnimationView, imagesPath: String, dataPath: String) {
        val f = File(imagesPath)
        val json = File(dataPath)
        //判断本地文件夹是否存在从本地读取
        if (json.exists() && f.exists()) {
            try {
                val stream = FileInputStream(json)
                val imagesDirectory = f.absolutePath
                // Each image asset is decoded from the folder using the file name given in the
                // json. When decoding fails, null is returned and that layer gets no bitmap.
                la.setImageAssetDelegate(object : ImageAssetDelegate {
                    override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                        val opts = BitmapFactory.Options()
                        opts.inScaled = true
                        return try {
                            //从本地文件夹读取
                            BitmapFactory.decodeFile(imagesDirectory + File.separator + asset.fileName, opts)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                })
                // The json path is passed alongside the stream as Lottie's cache key.
                la.setAnimation(stream, dataPath)
                la.playAnimation()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
