/*
 * Applications page: the base class with the applications layout.
 */
package com.welratix.mingqu.fragment.live

import com.welratix.mingqu.R

class LiveLinkAnchorApplicationsFragment : LiveLinkAnchorPageFragment(
    R.layout.page_live_link_anchor_applications
)
