/*
 * Bundles a non-empty list of Wi-Fi fences with a bit mask of initial triggers and carries them
 * across processes as a Parcelable. Callers assemble it through Builder, which rejects null fences
 * and an empty list. The Parcel constructor must read the fence list and then the mask, in the
 * same order writeToParcel writes them. CREATOR rebuilds instances from a Parcel.
 */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiFencingRequest implements Parcelable {
    public static final String TAG = "WifiFencingRequest";
    /**
     * The flags are distinct bits that can be OR-ed into mInitialTrigger; for example
     * ENTER|DWELL_IN is 1|4 = 5.
     */
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    public static final int INITIAL_TRIGGER_DWELL_IN = 4;
    public static final int INITIAL_TRIGGER_DWELL_OUT = 8;
    public List<WifiFence> mWifiFences;
    public int mInitialTrigger;

    /**
     * The Integer is unboxed at once; build() passes its int field, so it is never null here.
     */
    private WifiFencingRequest(List<WifiFence> list, Integer num) {
        this.mWifiFences = list;
        this.mInitialTrigger = num.intValue();
    }

    /**
     * Reads fields in the order writeToParcel wrote them; swapping either side would read the mask
     * as part of the list data.
     */
    public WifiFencingRequest(Parcel parcel) {
        this.mWifiFences = parcel.createTypedArrayList(WifiFence.CREATOR);
        this.mInitialTrigger = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getInitialTrigger() {
        return this.mInitialTrigger;
    }

    public List<WifiFence> getWifiFences() {
        return this.mWifiFences;
    }

    /**
     * Prints the fence count and contents, or a null marker, then the raw trigger mask.
     */
    public String toString() {
        StringBuilder sb  = new StringBuilder();
        sb.append("WifiFencingRequest[");
        if (this.mWifiFences != null) {
            sb.append("WifiFences size=").append(this.mWifiFences.size()).append(",");
            sb.append("WifiFences=").append(Arrays.toString(this.mWifiFences.toArray())).append(",");
        } else {
            sb.append("WifiFences is null,");
        }
        sb.append("InitialTrigger=").append(this.mInitialTrigger);
        sb.append("]");
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.mWifiFences);
        parcel.writeInt(this.mInitialTrigger);
    }

    public static final Creator<WifiFencingRequest> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new WifiFencingRequest(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new WifiFencingRequest[i];
        }
    };

    public static final class Builder {
        public List<WifiFence> wifiFences;
        public int initialTrigger;

        public Builder() {
            this.wifiFences = new ArrayList();
            // 15 is 1|2|4|8, so by default every initial trigger flag is set.
            this.initialTrigger = 15;
        }

        public final Builder addWifiFence(WifiFence wifiFence) {
            if (wifiFence == null) {
                throw new IllegalArgumentException("add null WifiFence");
            }
            this.wifiFences.add(wifiFence);
            return this;
        }

        /**
         * Each element goes through addWifiFence, so a null element throws after the earlier
         * elements were already added.
         */
        public final Builder addWifiFences(List<WifiFence> list) {
            if (list == null) {
                throw new IllegalArgumentException("add null WifiFences");
            }
            for (WifiFence wifiFence : list) {
                addWifiFence(wifiFence);
            }
            return this;
        }

        /**
         * Hands over the builder's own list, not a copy, so fences added after build also appear
         * in the returned request.
         */
        public final WifiFencingRequest build() {
            if (this.wifiFences.isEmpty()) {
                throw new IllegalArgumentException("There is no WifiFence in this request");
            }
            return new WifiFencingRequest(this.wifiFences, this.initialTrigger);
        }

        /**
         * Stored as given; nothing limits the value to the INITIAL_TRIGGER_ flags.
         */
        public final Builder setInitialTrigger(int i) {
            this.initialTrigger = i;
            return this;
        }
    }
}
