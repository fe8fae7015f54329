/*
 * Wraps the definition dialog layout, whose root is a NestedScrollView holding one RecyclerView,
 * and exposes both as typed references. Either inflate overload builds the view tree and hands it
 * to bind. bind looks up the list by id and throws if the layout lacks it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/** ViewBinding for {@code R.layout.dialog_full_screen_definition}. */
public final class DialogFullScreenDefinitionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView recyclerDefinition;

  private DialogFullScreenDefinitionBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView recyclerDefinition) {
    this.rootView = rootView;
    this.recyclerDefinition = recyclerDefinition;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullScreenDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout params from any container and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullScreenDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root rather than the
    // parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.dialog_full_screen_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullScreenDefinitionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_definition;
      RecyclerView recyclerDefinition = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDefinition == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a NestedScrollView; any other root type
      // throws ClassCastException here.
      return new DialogFullScreenDefinitionBinding((NestedScrollView) rootView, recyclerDefinition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
