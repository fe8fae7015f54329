package com.welratix.mingqu.dialog.live.link

/**
 * Link-mic control actions. selfAction is the action code of MicRequest command 16 (own seat),
 * seatAction the code of command 18 (another seat, also the "action" of seat IM messages);
 * null where the action sends no request.
 */
enum class LiveLinkControlAction(val selfAction: Int?, val seatAction: Int?) {
    VIEW_PROFILE(null, null),
    FOLLOWED(null, null),
    BEAUTIFY(null, null),
    FLIP_CAMERA(null, null),
    DISCONNECT(5, 5),
    MUTE(3, 1),
    UNMUTE(4, 2),
    OPEN_CAMERA(2, null),
    CLOSE_CAMERA(1, 3),
    INVITE_OPEN_CAMERA(null, 4),
    REJECT_OPEN_CAMERA(8, null),
    SET_MAIN_GUEST(7, null),
    CANCEL_MAIN_GUEST(6, 7),
    INVITE_MAIN_GUEST(null, 6),
    REJECT_MAIN_GUEST(9, null),
    UPDATE_BEAUTY(10, null)
}
