/*
 * Describes one cell fence, made of a request id, a list of CellInfo entries, an expiry duration,
 * loitering and responsiveness delays and a bitmask of transitions, and carries it between
 * processes as a Parcelable. Callers build instances through the nested Builder, whose build()
 * runs the private constructor's checks on the id and the transition mask. The Parcel constructor,
 * reached through CREATOR, rebuilds an instance without repeating those checks. writeToParcel and
 * the Parcel constructor must handle the six fields in the same order, or reads fall out of step
 * with writes.
 */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.CellInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CellFence implements Parcelable {
    /**
     * Transition values are distinct single bits, so they can be OR-ed into mTransitionTypes;
     * ENTER | DWELL_IN gives 5.
     */
    public static final int CELLFENCE_TRANSITION_ENTER = 1;
    public static final int CELLFENCE_TRANSITION_EXIT = 2;
    public static final int CELLFENCE_TRANSITION_DWELL_IN = 4;
    public static final int CELLFENCE_TRANSITION_DWELL_OUT = 8;
    /**
     * ERROR (16) lies outside TRANSITION_TYPE_MASK (15 = 1|2|4|8), so a fence whose transition
     * type is only 16 fails the constructor check.
     */
    public static final int CELLFENCE_TRANSITION_ERROR = 16;
    /**
     * Inclusive upper bound on the request id length: an id of 100 characters is accepted, one of
     * 101 throws.
     */
    public static final int CELLFENCE_ID_MAX_LEN = 100;
    /**
     * 表示cellfence永不过期
     */
    public static final long NEVER_EXPIRE = -1;
    // Mask for transitionTypes.
    public static final int TRANSITION_TYPE_MASK = 15;

    public String mRequestId;

    /**
     * Holds the same list reference the builder was given, and it may be null if setCellInfo(null)
     * was called; toString copes with that case.
     */
    public List<CellInfo> mCluster;

    public long mDurationTime;

    public int mLoiteringDelayMs;

    public int mNotificationResponsivenessMs;

    public int mTransitionTypes;

    /**
     * Checks run in order: null or empty id, then id length, then mask. For example transitionType
     * 17 passes because 17 & 15 = 1, while 16 throws because 16 & 15 = 0. Duration and delay
     * values are not checked, so negatives are stored as given.
     */
    private CellFence(String requestId, List<CellInfo> cluster, long durationTime, int delay, int responsiveness, int transitionType) {
        if (TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("RequestId is null");
        }
        if (requestId.length() > CELLFENCE_ID_MAX_LEN) {
            throw new IllegalArgumentException("RequestId is too long: " + requestId);
        }
        if ((transitionType & TRANSITION_TYPE_MASK) == 0) {
            throw new IllegalArgumentException("invalid TransitionType: " + transitionType);
        }
        mRequestId = requestId;
        mCluster = cluster;
        mDurationTime = durationTime;
        mLoiteringDelayMs = delay;
        mNotificationResponsivenessMs = responsiveness;
        mTransitionTypes = transitionType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them and applies none of the id
     * or mask checks of the private constructor.
     */
    public CellFence(Parcel in) {
        mRequestId = in.readString();
        mCluster = in.createTypedArrayList(CellInfo.CREATOR);
        mDurationTime = in.readLong();
        mLoiteringDelayMs = in.readInt();
        mNotificationResponsivenessMs = in.readInt();
        mTransitionTypes = in.readInt();
    }

    public List<CellInfo> getCellInfo() {
        return mCluster;
    }

    public long getDurationTime() {
        return mDurationTime;
    }

    public int getLoiteringDelayMs() {
        return mLoiteringDelayMs;
    }

    public int getNotificationResponsivenessMs() {
        return mNotificationResponsivenessMs;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public int getTransitionType() {
        return mTransitionTypes;
    }

    @Override
    public String toString() {
        // The request id is appended with no separator before the cluster text.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getRequestId());
        if (mCluster != null) {
            sb.append("cellInfoCluster size=").append(mCluster.size()).append(",");
            sb.append("cellInfoCluster=").append(Arrays.toString(mCluster.toArray())).append(",");
        } else {
            sb.append("cellInfoCluster is null,");
        }
        sb.append("DurationTime=").append(getDurationTime()).append(",");
        sb.append("LoiteringDelayMs=").append(getLoiteringDelayMs()).append(",");
        sb.append("NotificationResponsivenessMs=").append(getNotificationResponsivenessMs()).append(",");
        sb.append("TransitionType=").append(getTransitionType()).append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestId);
        // Each CellInfo goes in through its own Parcelable form; the reading side uses
        // createTypedArrayList with CellInfo.CREATOR to match.
        dest.writeTypedList(mCluster);
        dest.writeLong(mDurationTime);
        dest.writeInt(mLoiteringDelayMs);
        dest.writeInt(mNotificationResponsivenessMs);
        dest.writeInt(mTransitionTypes);
    }

    /**
     * Fields are public and can be set directly as well as through the setters; each build() makes
     * a new fence that shares the current cellInfo list reference.
     */
    public static final class Builder {
        public String requestId;

        public List<CellInfo> cellInfo;

        public long expirationDuration;

        public int loiteringDelay;

        public int notificationResponsiveness;

        public int transitionTypes;

        public Builder() {
            // The default id is the non-empty four-character string "null", so it passes the id
            // checks. The default transitionTypes of 0 fails the mask check, so build() throws
            // unless one of the low four bits is set.
            requestId = "null";
            cellInfo = new ArrayList<>();
            expirationDuration = 0L;
            loiteringDelay = 0;
            notificationResponsiveness = 0;
            transitionTypes = 0;
        }

        public CellFence build() {
            return new CellFence(requestId, cellInfo, expirationDuration, loiteringDelay, notificationResponsiveness, transitionTypes);
        }

        public Builder setCellInfo(List<CellInfo> cellInfo) {
            this.cellInfo = cellInfo;
            return this;
        }

        public Builder setExpirationDuration(long expirationDuration) {
            this.expirationDuration = expirationDuration;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelay) {
            this.loiteringDelay = loiteringDelay;
            return this;
        }

        public Builder setNotificationResponsiveness(int notificationResponsiveness) {
            this.notificationResponsiveness = notificationResponsiveness;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }
    }

    /**
     * Also used by CellFencingRequest's Parcel constructor to rebuild its list of fences.
     */
    public static final Creator<CellFence> CREATOR = new Creator<CellFence>() {
        @Override
        public CellFence createFromParcel(Parcel source) {
            return new CellFence(source);
        }

        @Override
        public CellFence[] newArray(int size) {
            return new CellFence[size];
        }
    };
}
