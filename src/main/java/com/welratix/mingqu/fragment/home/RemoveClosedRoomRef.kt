/*
 * Wraps the bound HomeLiveFragment.removeClosedRoom as a two-argument function that takes an index
 * and a room id and forwards both.
 */
package com.welratix.mingqu.fragment.home

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

private class RemoveClosedRoomRef(receiver: HomeLiveFragment) :
    FunctionReferenceImpl(2, receiver, HomeLiveFragment::class.java, "removeClosedRoom", "removeClosedRoom(ILjava/lang/String;)V", 0),
    Function2<Int, String, Unit> {
    override fun invoke(index: Int, roomId: String) {
        (receiver as HomeLiveFragment).removeClosedRoom(index, roomId)
    }
}
