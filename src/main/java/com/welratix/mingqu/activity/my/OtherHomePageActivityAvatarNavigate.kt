/*
 * Wraps the activity's avatar-navigation check, bound to one sequence value, as a no-argument
 * Boolean function.
 */
package com.welratix.mingqu.activity.my

class OtherHomePageActivityAvatarNavigate(
    private val sequence: Long,
    private val activity: OtherHomePageActivity,
) : () -> Boolean {

    override fun invoke(): Boolean {
        return OtherHomePageActivity.canNavigateFromWorkAuthorAvatar(sequence, activity)
    }
}
