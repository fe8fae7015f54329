/*
 * Binds the views of the lucky bag record fragment layout to typed fields. `inflate` loads the
 * layout and passes its root to `bind`, which looks up six required children by ID and builds the
 * binding only if every one is found. The root itself is cast to `LinearLayout`, so the layout's
 * top element must be one. All fields are final and set once in the private constructor, so
 * callers read views from the binding instead of repeating lookups.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class FragmentLuckyBagRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRecordSummary;

  @NonNull
  public final RecyclerView rvLuckyBagRecord;

  @NonNull
  public final TextView tvSummaryLaunch;

  @NonNull
  public final TextView tvSummaryLaunchLabel;

  @NonNull
  public final TextView tvSummaryPaid;

  @NonNull
  public final TextView tvSummaryParticipant;

  private FragmentLuckyBagRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRecordSummary, @NonNull RecyclerView rvLuckyBagRecord,
      @NonNull TextView tvSummaryLaunch, @NonNull TextView tvSummaryLaunchLabel,
      @NonNull TextView tvSummaryPaid, @NonNull TextView tvSummaryParticipant) {
    this.rootView = rootView;
    this.layoutRecordSummary = layoutRecordSummary;
    this.rvLuckyBagRecord = rvLuckyBagRecord;
    this.tvSummaryLaunch = tvSummaryLaunch;
    this.tvSummaryLaunchLabel = tvSummaryLaunchLabel;
    this.tvSummaryPaid = tvSummaryPaid;
    this.tvSummaryParticipant = tvSummaryParticipant;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so `bind` always receives the
    // layout's own root rather than the parent that attaching inflation would return.
    View root = inflater.inflate(R.layout.fragment_lucky_bag_record, parent, false);
    if (attachToParent) {
      // Asking to attach with a null parent throws here, so callers that pass `true` must also
      // pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLuckyBagRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // `id` is set before each lookup, so when a `break` leaves this block it still holds the ID of
    // the child that was not found.
    missingId: {
      id = R.id.layout_record_summary;
      LinearLayout layoutRecordSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordSummary == null) {
        break missingId;
      }

      id = R.id.rv_lucky_bag_record;
      RecyclerView rvLuckyBagRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvLuckyBagRecord == null) {
        break missingId;
      }

      id = R.id.tv_summary_launch;
      TextView tvSummaryLaunch = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryLaunch == null) {
        break missingId;
      }

      id = R.id.tv_summary_launch_label;
      TextView tvSummaryLaunchLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryLaunchLabel == null) {
        break missingId;
      }

      id = R.id.tv_summary_paid;
      TextView tvSummaryPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryPaid == null) {
        break missingId;
      }

      id = R.id.tv_summary_participant;
      TextView tvSummaryParticipant = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryParticipant == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root element is a `LinearLayout`; any other root
      // type throws `ClassCastException`.
      return new FragmentLuckyBagRecordBinding((LinearLayout) rootView, layoutRecordSummary,
          rvLuckyBagRecord, tvSummaryLaunch, tvSummaryLaunchLabel, tvSummaryPaid,
          tvSummaryParticipant);
    }
    // Reached only through a `break`; turns the failing numeric ID into its resource name so the
    // exception names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
