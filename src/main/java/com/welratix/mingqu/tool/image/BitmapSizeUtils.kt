/*
 * Reports bitmap memory use in two ways: the allocation the platform reports for an existing
 * bitmap, or width × height × bytes per pixel for a given config. It also turns byte counts into
 * text with B, KB, MB or GB units.
 */
package com.welratix.mingqu.tool.image

import android.graphics.Bitmap

/**
 * Bitmap相关工具类
 */
object BitmapSizeUtils {
    
    /**
     * 获取Bitmap的内存大小（字节）
     * 这是bitmap在内存中实际占用的大小
     */
    fun getBitmapMemorySize(bitmap: Bitmap): Long {
        return bitmap.allocationByteCount.toLong()
    }
    
    /**
     * 计算Bitmap的理论内存大小（根据宽高和配置）
     * 这是bitmap的理论最大占用大小
     */
    fun calculateBitmapMemory(width: Int, height: Int, config: Bitmap.Config?): Long {
        // Example: 100 × 200 at ARGB_8888 gives 100 * 200 * 4 = 80,000 bytes, and a null config
        // also counts 4 bytes. Width is widened to Long first, so large sizes don't overflow Int.
        val bytesPerPixel = when (config) {
            Bitmap.Config.ALPHA_8 -> 1
            Bitmap.Config.RGB_565 -> 2
            Bitmap.Config.ARGB_4444 -> 2
            Bitmap.Config.ARGB_8888 -> 4
            Bitmap.Config.RGBA_F16 -> 8
            else -> 4 // 默认为ARGB_8888
        }
        return width.toLong() * height * bytesPerPixel
    }
    
    /**
     * 获取格式化的大小字符串（带单位）
     */
    fun getFormattedSize(bitmap: Bitmap): String {
        val size = getBitmapMemorySize(bitmap)
        return formatBytes(size)
    }
    
    /**
     * 格式化字节数为可读字符串
     */
    fun formatBytes(bytes: Long): String {
        return when {
            bytes < 0 -> "无效大小"
            bytes < 1024 -> "$bytes B"
            // Units step by 1024, so 1536 bytes prints "1.50 KB". String.format uses the default
            // locale, so the decimal separator can differ by device.
            bytes < 1024 * 1024 -> String.format("%.2f KB", bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> String.format("%.2f MB", bytes / (1024.0 * 1024.0))
            else -> String.format("%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0))
        }
    }
}
