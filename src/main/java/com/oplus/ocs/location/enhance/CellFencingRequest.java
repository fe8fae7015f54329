package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parcelable batch of cell fences plus an initial-trigger bit set. Builder requires at least one
 * non-null fence; a request read from a Parcel is not checked.
 */
public class CellFencingRequest implements Parcelable {

    public static final String TAG = "CellFencingRequest";

    /**
     * Request for a cell fence to trigger immediately if
     * conditions are already met.
     *
     * @see CellFencingRequest.Builder#setInitialTrigger(int)
     */
    public static final int INITIAL_TRIGGER_ENTER = 1;
    /**
     * Request for a cell fence to trigger immediately if
     * conditions indicate that the device has exited
     * the cell fence already.
     * @see CellFencingRequest.Builder#setInitialTrigger(int)
     */
    public static final int INITIAL_TRIGGER_EXIT = 1 << 1;
    /**
     * Request for a cell fence to trigger immediately if
     * conditions indicate that the device has stayed inside
     * the cell fence long enough to trigger a dwell transition.
     * @see CellFencingRequest.Builder#setInitialTrigger(int)
     */
    public static final int INITIAL_TRIGGER_DWELL_IN = 1 << 2;
    /**
     * Request for a cell fence to trigger immediately if
     * conditions indicate that the device has stayed outside
     * the cell fence long enough to trigger a dwell transition.
     * @see CellFencingRequest.Builder#setInitialTrigger(int)
     */
    public static final int INITIAL_TRIGGER_DWELL_OUT = 1 << 3;

    public List<CellFence> mCellFences;

    public int mInitialTrigger;

    /**
     * initialTrigger is boxed. Builder always passes an int, so unboxing never sees null on that
     * path.
     */
    private CellFencingRequest(List<CellFence> cellFences, Integer initialTrigger) {
        mCellFences = cellFences;
        mInitialTrigger = initialTrigger;
    }

    /**
     * Read order must match writeToParcel: the fence list first, then the trigger int.
     */
    public CellFencingRequest(Parcel in) {
        mCellFences = in.createTypedArrayList(CellFence.CREATOR);
        mInitialTrigger = in.readInt();
    }

    public List<CellFence> getCellFences() {
        return mCellFences;
    }

    public int getInitialTrigger() {
        return mInitialTrigger;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("[");
        if (mCellFences != null) {
            sb.append("CellFences size=").append(mCellFences.size()).append(",");
            sb.append("CellFences=").append(Arrays.toString(mCellFences.toArray())).append(",");
        } else {
            sb.append("CellFences is null,");
        }
        sb.append("InitialTrigger=").append(mInitialTrigger).append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mCellFences);
        dest.writeInt(mInitialTrigger);
    }

    public static final class Builder {
        public int initialTrigger;
        public List<CellFence> cellFences;

        public Builder() {
            // The default is all four trigger bits, 1|2|4|8 = 15, so an unchanged builder asks for
            // every initial trigger.
            initialTrigger = INITIAL_TRIGGER_ENTER | INITIAL_TRIGGER_EXIT
                    | INITIAL_TRIGGER_DWELL_IN | INITIAL_TRIGGER_DWELL_OUT;
            cellFences = new ArrayList<>();
        }

        public Builder addCellFence(CellFence cellFence) {
            if (cellFence == null) {
                throw new IllegalArgumentException("add null CellFence");
            }
            cellFences.add(cellFence);
            return this;
        }

        /**
         * A null element throws partway through the loop, and the fences before it stay added to
         * this builder.
         */
        public Builder addCellFences(List<CellFence> cellFences) {
            if (cellFences == null) {
                throw new IllegalArgumentException("add null CellFences");
            }
            for (CellFence cellFence:cellFences) {
                addCellFence(cellFence);
            }
            return this;
        }

        /**
         * The builder's own list is handed over without a copy, so fences added after build() also
         * appear in the built request.
         */
        public CellFencingRequest build() {
            if (cellFences.isEmpty()) {
                throw new IllegalArgumentException("There is no CellFence in this request");
            }
            return new CellFencingRequest(cellFences, initialTrigger);
        }

        /**
         * Any int is accepted; no mask check is applied to the trigger.
         */
        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }
    }

    public static final Creator<CellFencingRequest> CREATOR = new Creator<CellFencingRequest>() {
        @Override
        public CellFencingRequest createFromParcel(Parcel source) {
            return new CellFencingRequest(source);
        }

        @Override
        public CellFencingRequest[] newArray(int size) {
            return new CellFencingRequest[size];
        }
    };
}
