package com.welratix.mingqu.data

/**
 * Orders AtUserInfo items by ascending start; every compared item must be a non-null AtUserInfo,
 * or the cast throws.
 */
class AtUserInfoComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as AtUserInfo).start, (o2 as AtUserInfo).start)
    }
}
