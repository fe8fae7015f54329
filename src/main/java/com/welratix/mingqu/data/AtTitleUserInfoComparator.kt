package com.welratix.mingqu.data

/**
 * Orders AtTitleUserInfo items by ascending start; every compared item must be a non-null
 * AtTitleUserInfo, or the cast throws.
 */
class AtTitleUserInfoComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as AtTitleUserInfo).start, (o2 as AtTitleUserInfo).start)
    }
}
