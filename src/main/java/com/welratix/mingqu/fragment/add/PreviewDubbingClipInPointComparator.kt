/*
 * Orders preview dubbing clips by ascending inPointUs, so sorting puts them in start order.
 */
package com.welratix.mingqu.fragment.add

class PreviewDubbingClipInPointComparator : Comparator<CameraRecordPreviewFragment.PreviewDubbingClip> {
    override fun compare(first: CameraRecordPreviewFragment.PreviewDubbingClip, second: CameraRecordPreviewFragment.PreviewDubbingClip): Int {
        return compareValues(first.inPointUs, second.inPointUs)
    }
}
