/*
 * Closed event hierarchy announcing deletion of a group or contact by ID.
 */
package com.welratix.mingqu.callback

sealed class Event {
    data class GroupDeleted(val groupID: String) : Event()
    data class ContactDeleted(val contactID: String) : Event()
}
