/*
 * Unpacks a fence notification Intent into an immutable holder of an error code, a transition and
 * the triggering fences and cell infos. fromIntent reads four extras under the key constants and
 * falls back to -1 when either integer extra is missing. hasError reports any code other than that
 * -1 default as an error.
 */
package com.oplus.ocs.location.enhance;

import android.content.Intent;
import android.telephony.CellInfo;

import java.util.ArrayList;
import java.util.List;

public class CellFencingEvent {
    /**
     * fromIntent reads the fence list under this key as a Serializable extra, while the cell infos
     * under the next key are read as a Parcelable ArrayList.
     */
    public static final String EXTRA_KEY_TRIGGERING_CELLFENCES = "com.oplus.ocs.location.extra.cellFence_list";
    public static final String EXTRA_KEY_TRIGGERING_CELLINFOS = "com.oplus.ocs.location.extra.triggering_cellinfos";
    public static final String EXTRA_KEY_TRANSITION = "com.oplus.ocs.location.extra.transition";
    public static final String EXTRA_KEY_ERROR_CODE = "com.oplus.ocs.location.extra.cellFence_error_code";
    public static final String TAG = "CellFencingEvent";

    public final int mErrorCode;
    public final int mCellFenceTransition;
    public final List<CellFence> mTriggeringCellFences;
    public final List<CellInfo> mTriggeringCellInfos;

    public CellFencingEvent(int errorCode,
                     int transition,
                     List<CellFence> triggeringCellFences,
                     List<CellInfo> triggeringCellInfos) {
        mErrorCode = errorCode;
        mCellFenceTransition = transition;
        mTriggeringCellFences  = triggeringCellFences;
        mTriggeringCellInfos = triggeringCellInfos;
    }

    /**
     * Returns null for a null intent, and a missing list extra leaves that list null. Example: an
     * intent carrying only transition 1 gives errorCode -1, transition 1, both lists null, and
     * hasError() false.
     */
    public static CellFencingEvent fromIntent(Intent intent) {
        if (null == intent) {
            return null;
        }
        int errorCode = intent.getIntExtra(EXTRA_KEY_ERROR_CODE, -1);
        int transition = intent.getIntExtra(EXTRA_KEY_TRANSITION, -1);
        List<CellInfo> cellInfos = intent.getParcelableArrayListExtra(EXTRA_KEY_TRIGGERING_CELLINFOS);
        List<CellFence> cellFences = (ArrayList<CellFence>)intent.getSerializableExtra(EXTRA_KEY_TRIGGERING_CELLFENCES);

        String strBuilder = "fromIntent: errorCode=" + errorCode
                + ",transition=" + transition
                + " ,cellInfos=" + cellInfos
                + " ,cellFences=" + cellFences;

        return new CellFencingEvent(errorCode, transition, cellFences, cellInfos);
    }

    /**
     * Gets the cell fence transition that occurred at this event.
     *
     * Possible values: {@link CellFence#CELLFENCE_TRANSITION_DWELL_IN},
     * {@link CellFence#CELLFENCE_TRANSITION_DWELL_OUT},
     * {@link CellFence#CELLFENCE_TRANSITION_ENTER}, and
     * {@link CellFence#CELLFENCE_TRANSITION_EXIT}.
     *
     * @return the cell fence transition occurring at this event
     */
    public int getCellFenceTransition() {
        return mCellFenceTransition;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public List<CellFence> getTriggeringCellFences() {
        return mTriggeringCellFences;
    }

    public List<CellInfo> getTriggeringCellInfos() {
        return mTriggeringCellInfos;
    }

    /**
     * Any value other than -1 counts as an error, including 0: errorCode 0 makes this return true.
     */
    public boolean hasError() {
        return mErrorCode != -1;
    }
}
