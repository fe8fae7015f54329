/*
 * Describes one Wi-Fi fence, made of a request id, a list of WifiInfo entries, an expiry duration,
 * loitering and responsiveness delays and a transition bitmask, and carries it between processes
 * as a Parcelable. Callers construct it through the nested Builder, whose build() calls the
 * private constructor that checks the id and mask. The Parcel constructor, reached through
 * CREATOR, restores an instance without those checks. Field order in writeToParcel and the Parcel
 * constructor must match exactly for a round trip to work.
 */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiFence implements Parcelable {
    /**
     * Transition values are separate bits that combine with OR; ENTER | EXIT gives 3.
     */
    public static final int WIFIFENCE_TRANSITION_ENTER = 1;
    public static final int WIFIFENCE_TRANSITION_EXIT = 2;
    public static final int WIFIFENCE_TRANSITION_DWELL_IN = 4;
    public static final int WIFIFENCE_TRANSITION_DWELL_OUT = 8;
    /**
     * ERROR (16) falls outside TRANSITION_TYPE_MASK (15), so a transition type of 16 alone is
     * rejected when building.
     */
    public static final int WIFIFENCE_TRANSITION_ERROR = 16;
    /**
     * Inclusive maximum id length: 100 characters passes, 101 throws.
     */
    public static final int WIFIFENCE_ID_MAX_LEN = 100;
    /**
     * 表示WiFi Fence永不过期
     */
    public static final long NEVER_EXPIRE = -1;
    // Mask for transitionTypes.
    public static final int TRANSITION_TYPE_MASK = 15;

    public String mRequestId;

    /**
     * The same list reference handed to the builder, possibly null after setWifiInfo(null);
     * toString handles the null case.
     */
    public List<WifiInfo> mCluster;

    public long mDurationTime;

    public int mLoiteringDelayMs;

    public int mNotificationResponsivenessMs;

    public int mTransitionTypes;

    /**
     * Checks run in order: empty or null id, then length, then mask. A transition of 24 passes
     * since 24 & 15 = 8, while 32 fails since 32 & 15 = 0. Durations and delays are stored without
     * any range check.
     */
    private WifiFence(String requestId, List<WifiInfo> cluster, long durationTime, int delay, int responsiveness, int transitionType) {
        if (TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("RequestId is null");
        }
        if (requestId.length() > WIFIFENCE_ID_MAX_LEN) {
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
     * Reads fields in the same order writeToParcel writes them and applies none of the private
     * constructor's checks.
     */
    public WifiFence(Parcel in) {
        mRequestId = in.readString();
        mCluster = in.createTypedArrayList(WifiInfo.CREATOR);
        mDurationTime = in.readLong();
        mLoiteringDelayMs = in.readInt();
        mNotificationResponsivenessMs = in.readInt();
        mTransitionTypes = in.readInt();
    }

    public List<WifiInfo> getWifiInfo() {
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
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // The id is written with no separator before the cluster text.
        sb.append(getRequestId());
        if (mCluster != null) {
            sb.append("wifiInfoCluster size=").append(mCluster.size()).append(",");
            sb.append("wifiInfoCluster=").append(Arrays.toString(mCluster.toArray())).append(",");
        } else {
            sb.append("wifiInfoCluster is null,");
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
        // Each WifiInfo is written through its own Parcelable form, matching the
        // createTypedArrayList(WifiInfo.CREATOR) read.
        dest.writeTypedList(mCluster);
        dest.writeLong(mDurationTime);
        dest.writeInt(mLoiteringDelayMs);
        dest.writeInt(mNotificationResponsivenessMs);
        dest.writeInt(mTransitionTypes);
    }

    /**
     * Public fields can be set directly or through the chained setters; each build() returns a new
     * fence sharing the current wifiInfo list.
     */
    public static final class Builder {
        public String requestId;

        public List<WifiInfo> wifiInfo;

        public long expirationDuration;

        public int loiteringDelay;

        public int notificationResponsiveness;

        public int transitionTypes;

        public Builder() {
            // The default id "null" is a non-empty short string and passes the id checks. The
            // default transitionTypes of 0 makes build() throw until a bit from 1 to 8 is set.
            requestId = "null";
            wifiInfo = new ArrayList<>();
            expirationDuration = 0L;
            loiteringDelay = 0;
            notificationResponsiveness = 0;
            transitionTypes = 0;
        }

        public WifiFence build() {
            return new WifiFence(requestId, wifiInfo, expirationDuration, loiteringDelay, notificationResponsiveness, transitionTypes);
        }

        public Builder setWifiInfo(List<WifiInfo> wifiInfo) {
            this.wifiInfo = wifiInfo;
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
     * Rebuilds a fence with the Parcel constructor and supplies typed arrays for typed-list reads.
     */
    public static final Creator<WifiFence> CREATOR = new Creator<WifiFence>() {
        @Override
        public WifiFence createFromParcel(Parcel source) {
            return new WifiFence(source);
        }

        @Override
        public WifiFence[] newArray(int size) {
            return new WifiFence[size];
        }
    };
}
