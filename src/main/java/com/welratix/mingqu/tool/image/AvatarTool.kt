/*
 * Chooses an anonymous-avatar drawable from one fixed array, either at random or derived from a
 * user ID so the same ID keeps the same image. Both methods index that array, so adding or
 * reordering entries changes which image every ID maps to.
 */
package com.welratix.mingqu.tool.image

import com.welratix.mingqu.R

import java.util.Random

/**
 * 头像工具类，用于匿名用户随机头像和基于用户ID的确定性头像生成
 */
object AvatarTool {

    /**
     * 游客默认头像资源ID列表
     */
    private val anonymousAvatarResIds = arrayOf(
        R.mipmap.ic_anonymous_avatar2,
        R.mipmap.ic_anonymous_avatar3,
        R.mipmap.ic_anonymous_avatar4,
        R.mipmap.ic_anonymous_avatar5,
        R.mipmap.ic_anonymous_avatar6,
        R.mipmap.ic_anonymous_avatar10,
        R.mipmap.ic_anonymous_avatar11,
        R.mipmap.ic_anonymous_avatar12,
        R.mipmap.ic_anonymous_avatar13,
        R.mipmap.ic_anonymous_avatar14,
        R.mipmap.ic_anonymous_avatar15,
        R.mipmap.ic_anonymous_avatar16,
        R.mipmap.ic_anonymous_avatar17,
        R.mipmap.ic_anonymous_avatar18,
        R.mipmap.ic_anonymous_avatar19,
        R.mipmap.ic_anonymous_avatar20,
        R.mipmap.ic_anonymous_avatar21
    )

    private val random = Random()

    /**
     * 随机获取一个默认头像资源ID（有重复概率）
     *
     * @return 随机头像资源ID
     */
    fun getRandomAvatarResId(): Int {
        // nextInt(size) returns 0 to size - 1, so any entry can come back, including the one
        // returned last time.
        return anonymousAvatarResIds[random.nextInt(anonymousAvatarResIds.size)]
    }

    /**
     * 根据用户ID获取确定性的头像（同一用户ID总是返回相同头像）
     *
     * @param userId 用户ID（支持字符串形式，如 "000008"）
     * @return 头像资源ID
     */
    fun getAvatarResIdByUserId(userId: String): Int {
        if (userId.isEmpty()) {
            return anonymousAvatarResIds[0]
        }

        // 尝试提取数字部分
        val numericPart = try {
            // Only the last two characters are parsed: "000008" gives 8, and 8 % 17 = 8 picks the
            // ninth entry; "000025" gives 25 % 17 = 8 and shares that image.
            if (userId.length >= 2) {
                // 取最后两位数字（如000008 -> 08，000009 -> 09）
                userId.substring(userId.length - 2).toInt()
            } else {
                // 如果只有一位数字，直接转换
                userId.toInt()
            }
        } catch (e: NumberFormatException) {
            // 解析失败时使用哈希值
            val hash = userId.hashCode()
            // Endings that are not numbers fall back to the string hash, reduced modulo 100, so
            // the choice still depends only on the text.
            val absHash = if (hash < 0) -hash else hash
            absHash % 100
        }

        // 映射到有效的头像索引
        val index = numericPart % anonymousAvatarResIds.size
        return anonymousAvatarResIds[index]
    }
}
