/*
 * Invite page: the base class with the invite layout.
 */
package com.welratix.mingqu.fragment.live

import com.welratix.mingqu.R

class LiveLinkAnchorInviteFragment : LiveLinkAnchorPageFragment(R.layout.page_live_link_anchor_invite)
