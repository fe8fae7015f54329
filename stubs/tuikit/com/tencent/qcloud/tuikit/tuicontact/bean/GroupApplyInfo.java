// Stand-in for TUIKit (TUIContact), written from the app's calls.
package com.tencent.qcloud.tuikit.tuicontact.bean;

import java.io.Serializable;

/** An application to join a group. */
public class GroupApplyInfo implements Serializable {
}
