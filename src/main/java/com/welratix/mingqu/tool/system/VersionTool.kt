/*
 * Compares version strings by taking each run of digits as a number and comparing the runs in
 * order. Missing trailing parts count as zero.
 */
package com.welratix.mingqu.tool.system

object VersionTool {
    fun isNewer(remoteVersion: String?, currentVersion: String?): Boolean {
        return compare(remoteVersion, currentVersion) > 0
    }

    fun compare(left: String?, right: String?): Int {
        val leftParts = left.toVersionParts()
        val rightParts = right.toVersionParts()
        val maxSize = maxOf(leftParts.size, rightParts.size)
        for (i in 0 until maxSize) {
            val leftValue = leftParts.getOrElse(i) { 0L }
            val rightValue = rightParts.getOrElse(i) { 0L }
            if (leftValue != rightValue) {
                return leftValue.compareTo(rightValue)
            }
        }
        return 0
    }

    /**
     * For example, "1.10" against "1.9" gives [1,10] against [1,9], so 1.10 is newer. "2.0" equals
     * "2", and null or blank equals "0". A digit run too long for Long becomes 0.
     */
    private fun String?.toVersionParts(): List<Long> {
        val version = this ?: return emptyList()
        if (version.isBlank()) return emptyList()
        return Regex("\\d+")
            .findAll(version)
            .map { it.value.toLongOrNull() ?: 0L }
            .toList()
    }
}
