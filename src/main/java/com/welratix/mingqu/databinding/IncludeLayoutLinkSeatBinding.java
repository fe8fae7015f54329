/*
 * Holds six seat bindings found inside a LinearLayout root, one for each include_seat id. bind
 * walks the ids from seat1 to seat6 in order, finds each child view, and passes it to
 * IncludeLiveLinkSeatBinding.bind before moving on. A seat's nested binding is therefore built
 * before any later seat is searched. Both inflate overloads inflate the layout and then go through
 * bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeLayoutLinkSeatBinding implements ViewBinding {
    /**
     * Kept private and handed out only through getRoot(), which returns it typed as a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The six seat fields hold nested bindings rather than views, so a seat's own children are
     * reached through that binding, and its root through its getRoot().
     */
    @NonNull
    public final IncludeLiveLinkSeatBinding includeSeat1;

    @NonNull
    public final IncludeLiveLinkSeatBinding includeSeat2;

    @NonNull
    public final IncludeLiveLinkSeatBinding includeSeat3;

    @NonNull
    public final IncludeLiveLinkSeatBinding includeSeat4;

    @NonNull
    public final IncludeLiveLinkSeatBinding includeSeat5;

    @NonNull
    public final IncludeLiveLinkSeatBinding includeSeat6;

    /**
     * Private, so instances come only from bind; the seat bindings are taken in seat order, first
     * to sixth.
     */
    private IncludeLayoutLinkSeatBinding(@NonNull LinearLayout rootView,
            @NonNull IncludeLiveLinkSeatBinding includeSeat1, @NonNull IncludeLiveLinkSeatBinding includeSeat2,
            @NonNull IncludeLiveLinkSeatBinding includeSeat3, @NonNull IncludeLiveLinkSeatBinding includeSeat4,
            @NonNull IncludeLiveLinkSeatBinding includeSeat5, @NonNull IncludeLiveLinkSeatBinding includeSeat6) {
        this.rootView = rootView;
        this.includeSeat1 = includeSeat1;
        this.includeSeat2 = includeSeat2;
        this.includeSeat3 = includeSeat3;
        this.includeSeat4 = includeSeat4;
        this.includeSeat5 = includeSeat5;
        this.includeSeat6 = includeSeat6;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeLayoutLinkSeatBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; the caller must add getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeLayoutLinkSeatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false and adds the view afterwards only when asked;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.include_layout_link_seat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeLayoutLinkSeatBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Any missing seat jumps straight to the error with id still holding that seat's id. With
        // seats 1 to 3 present and seat 4 absent, three nested bindings are built and then
        // dropped, and the message names include_seat4.
        missingId: {
            id = R.id.include_seat1;
            View includeSeat1 = ViewBindings.findChildViewById(rootView, id);
            if (includeSeat1 == null) {
                break missingId;
            }
            // An exception from the nested bind leaves this method at once, before the remaining
            // seats are looked up, and it is not turned into the missing-view message.
            IncludeLiveLinkSeatBinding binding_includeSeat1 = IncludeLiveLinkSeatBinding.bind(includeSeat1);

            id = R.id.include_seat2;
            View includeSeat2 = ViewBindings.findChildViewById(rootView, id);
            if (includeSeat2 == null) {
                break missingId;
            }
            IncludeLiveLinkSeatBinding binding_includeSeat2 = IncludeLiveLinkSeatBinding.bind(includeSeat2);

            id = R.id.include_seat3;
            View includeSeat3 = ViewBindings.findChildViewById(rootView, id);
            if (includeSeat3 == null) {
                break missingId;
            }
            IncludeLiveLinkSeatBinding binding_includeSeat3 = IncludeLiveLinkSeatBinding.bind(includeSeat3);

            id = R.id.include_seat4;
            View includeSeat4 = ViewBindings.findChildViewById(rootView, id);
            if (includeSeat4 == null) {
                break missingId;
            }
            IncludeLiveLinkSeatBinding binding_includeSeat4 = IncludeLiveLinkSeatBinding.bind(includeSeat4);

            id = R.id.include_seat5;
            View includeSeat5 = ViewBindings.findChildViewById(rootView, id);
            if (includeSeat5 == null) {
                break missingId;
            }
            IncludeLiveLinkSeatBinding binding_includeSeat5 = IncludeLiveLinkSeatBinding.bind(includeSeat5);

            id = R.id.include_seat6;
            View includeSeat6 = ViewBindings.findChildViewById(rootView, id);
            if (includeSeat6 == null) {
                break missingId;
            }
            IncludeLiveLinkSeatBinding binding_includeSeat6 = IncludeLiveLinkSeatBinding.bind(includeSeat6);

            // The root is cast only after all six seats are bound, so a root that is not a
            // LinearLayout throws ClassCastException rather than the missing-view error.
            return new IncludeLayoutLinkSeatBinding((LinearLayout) rootView, binding_includeSeat1, binding_includeSeat2,
                    binding_includeSeat3, binding_includeSeat4, binding_includeSeat5, binding_includeSeat6);
        }
        // Turns the numeric id left by the break into its resource name, so the error names the
        // first seat that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
