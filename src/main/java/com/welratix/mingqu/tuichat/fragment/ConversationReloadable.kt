package com.welratix.mingqu.tuichat.fragment

/** A page whose conversation list reloads for the current account. */
interface ConversationReloadable {
    fun reloadConversation()
}
