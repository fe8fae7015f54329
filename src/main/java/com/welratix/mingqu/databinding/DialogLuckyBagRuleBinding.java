/*
 * Binds the dialog_lucky_bag_rule layout, whose root is a RelativeLayout, to typed references for
 * its back and close images, content container and WebView. inflate creates the view tree and
 * hands it to bind, which checks the four children in order and throws an error naming the first
 * one missing.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLuckyBagRuleBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  @NonNull public final ImageView ivRuleBack;

  @NonNull public final ImageView ivRuleClose;

  @NonNull public final LinearLayout layoutRuleContent;

  @NonNull public final WebView webLuckyBagRule;

  private DialogLuckyBagRuleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivRuleBack,
      @NonNull ImageView ivRuleClose, @NonNull LinearLayout layoutRuleContent,
      @NonNull WebView webLuckyBagRule) {
    this.rootView = rootView;
    this.ivRuleBack = ivRuleBack;
    this.ivRuleClose = ivRuleClose;
    this.layoutRuleContent = layoutRuleContent;
    this.webLuckyBagRule = webLuckyBagRule;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params at inflation time. It is attached
    // afterwards by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagRuleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Order decides the error message. If both the back and close images are absent, the message
      // names iv_rule_back because its check breaks first.
      id = R.id.iv_rule_back;
      ImageView ivRuleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivRuleBack == null) {
        break missingId;
      }

      id = R.id.iv_rule_close;
      ImageView ivRuleClose = ViewBindings.findChildViewById(rootView, id);
      if (ivRuleClose == null) {
        break missingId;
      }

      id = R.id.layout_rule_content;
      LinearLayout layoutRuleContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRuleContent == null) {
        break missingId;
      }

      id = R.id.web_lucky_bag_rule;
      WebView webLuckyBagRule = ViewBindings.findChildViewById(rootView, id);
      if (webLuckyBagRule == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed. A root that is not a RelativeLayout
      // therefore fails with ClassCastException, while a missing child is reported first as a
      // NullPointerException.
      return new DialogLuckyBagRuleBinding((RelativeLayout) rootView, ivRuleBack, ivRuleClose,
          layoutRuleContent, webLuckyBagRule);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
