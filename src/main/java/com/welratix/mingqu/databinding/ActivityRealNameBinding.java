/*
 * Binds the activity_real_name layout: a RelativeLayout root, forty-one descendants found by id,
 * and one included layout wrapped in an IncludeTopTitleBinding. The inflate overloads build the
 * tree and pass its root to bind. bind resolves every id in one fixed sequence and throws a
 * NullPointerException naming the first id it cannot find. Only a complete lookup reaches the
 * private constructor, so a returned instance has no null field. The fields are public and final,
 * so callers read views straight from them and the instance stays bound to the one tree it was
 * built from.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityRealNameBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which returns it as a RelativeLayout rather than a
   * plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each EditText field needs its layout element to be an EditText or a subclass; a plain TextView
   * under edit_id_num would fail the assignment in bind with ClassCastException.
   */
  @NonNull
  public final EditText editIdNum;

  @NonNull
  public final EditText editRealName;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as CheckBox, so rad_agreement must resolve to a CheckBox or a subclass for bind to
   * succeed.
   */
  @NonNull
  public final CheckBox radAgreement;

  @NonNull
  public final RelativeLayout rlReal;

  @NonNull
  public final RelativeLayout rlRealName;

  @NonNull
  public final RelativeLayout rlRealNameOk;

  @NonNull
  public final TextView tvAgreementFace;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvExplainTxt;

  @NonNull
  public final TextView tvFace;

  @NonNull
  public final TextView tvIdNum;

  @NonNull
  public final TextView tvIdNumName;

  @NonNull
  public final TextView tvIdNumber;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLineOk;

  @NonNull
  public final TextView tvLineType;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameOk;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvRealNameOk;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvTypeName;

  /**
   * Holds the nested binding for the included title layout rather than the include's root view;
   * views inside it are read through this object.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final EditText editBankNum;

  @NonNull
  public final EditText editMobileNum;

  @NonNull
  public final EditText editVerifyCode;

  @NonNull
  public final ImageView ivDeleteIdBack;

  @NonNull
  public final ImageView ivDeleteIdFront;

  @NonNull
  public final ImageView ivIdBack;

  @NonNull
  public final ImageView ivIdFront;

  @NonNull
  public final RelativeLayout layoutIdBack;

  @NonNull
  public final RelativeLayout layoutIdFront;

  @NonNull
  public final LinearLayout layoutInfoBank;

  @NonNull
  public final LinearLayout layoutPhoneRow;

  @NonNull
  public final LinearLayout layoutUploadIdCard;

  @NonNull
  public final LinearLayout layoutVerifyCodeRow;

  @NonNull
  public final TextView tvGetVerifyCode;

  @NonNull
  public final TextView tvIdNumValue;

  @NonNull
  public final TextView tvNameValue;

  @NonNull
  public final TextView tvPhoneValue;

  @NonNull
  public final TextView tvValidityValue;

  /**
   * Reached only through bind once all 42 views were found. Argument order must match the field
   * order, since many parameters share the TextView type and a swap would still compile.
   */
  private ActivityRealNameBinding(@NonNull RelativeLayout rootView, @NonNull EditText editIdNum,
      @NonNull EditText editRealName, @NonNull ImageView ivBack, @NonNull CheckBox radAgreement,
      @NonNull RelativeLayout rlReal, @NonNull RelativeLayout rlRealName,
      @NonNull RelativeLayout rlRealNameOk, @NonNull TextView tvAgreementFace,
      @NonNull TextView tvExplain, @NonNull TextView tvExplainTxt, @NonNull TextView tvFace,
      @NonNull TextView tvIdNum, @NonNull TextView tvIdNumName, @NonNull TextView tvIdNumber,
      @NonNull TextView tvLine, @NonNull TextView tvLineOk, @NonNull TextView tvLineType,
      @NonNull TextView tvName, @NonNull TextView tvNameOk, @NonNull TextView tvOk,
      @NonNull TextView tvRealNameOk, @NonNull TextView tvType, @NonNull TextView tvTypeName,
      @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull EditText editBankNum,
      @NonNull EditText editMobileNum,
      @NonNull EditText editVerifyCode,
      @NonNull ImageView ivDeleteIdBack,
      @NonNull ImageView ivDeleteIdFront,
      @NonNull ImageView ivIdBack,
      @NonNull ImageView ivIdFront,
      @NonNull RelativeLayout layoutIdBack,
      @NonNull RelativeLayout layoutIdFront,
      @NonNull LinearLayout layoutInfoBank,
      @NonNull LinearLayout layoutPhoneRow,
      @NonNull LinearLayout layoutUploadIdCard,
      @NonNull LinearLayout layoutVerifyCodeRow,
      @NonNull TextView tvGetVerifyCode,
      @NonNull TextView tvIdNumValue,
      @NonNull TextView tvNameValue,
      @NonNull TextView tvPhoneValue,
      @NonNull TextView tvValidityValue) {
    this.rootView = rootView;
    this.editIdNum = editIdNum;
    this.editRealName = editRealName;
    this.ivBack = ivBack;
    this.radAgreement = radAgreement;
    this.rlReal = rlReal;
    this.rlRealName = rlRealName;
    this.rlRealNameOk = rlRealNameOk;
    this.tvAgreementFace = tvAgreementFace;
    this.tvExplain = tvExplain;
    this.tvExplainTxt = tvExplainTxt;
    this.tvFace = tvFace;
    this.tvIdNum = tvIdNum;
    this.tvIdNumName = tvIdNumName;
    this.tvIdNumber = tvIdNumber;
    this.tvLine = tvLine;
    this.tvLineOk = tvLineOk;
    this.tvLineType = tvLineType;
    this.tvName = tvName;
    this.tvNameOk = tvNameOk;
    this.tvOk = tvOk;
    this.tvRealNameOk = tvRealNameOk;
    this.tvType = tvType;
    this.tvTypeName = tvTypeName;
    this.includeTitle = includeTitle;
    this.editBankNum = editBankNum;
    this.editMobileNum = editMobileNum;
    this.editVerifyCode = editVerifyCode;
    this.ivDeleteIdBack = ivDeleteIdBack;
    this.ivDeleteIdFront = ivDeleteIdFront;
    this.ivIdBack = ivIdBack;
    this.ivIdFront = ivIdFront;
    this.layoutIdBack = layoutIdBack;
    this.layoutIdFront = layoutIdFront;
    this.layoutInfoBank = layoutInfoBank;
    this.layoutPhoneRow = layoutPhoneRow;
    this.layoutUploadIdCard = layoutUploadIdCard;
    this.layoutVerifyCodeRow = layoutVerifyCodeRow;
    this.tvGetVerifyCode = tvGetVerifyCode;
    this.tvIdNumValue = tvIdNumValue;
    this.tvNameValue = tvNameValue;
    this.tvPhoneValue = tvPhoneValue;
    this.tvValidityValue = tvValidityValue;
  }

  /**
   * Returns the same root instance bind received, so attaching it to a parent or window brings
   * along every view the fields reference.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealNameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot create LayoutParams for the root, so its layout_
    // attributes are ignored until the caller attaches it with params of its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root; passing true would return the
    // parent, which bind would then search in place of this layout.
    View root = inflater.inflate(R.layout.activity_real_name, parent, false);
    // When true, the parent must be non-null; a null parent throws NullPointerException here
    // before any lookup.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealNameBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when the block is left early it names the view that stopped
    // the sequence.
    int id;
    // Labeled block whose only early exit is break; leaving it that way leads to the throw, while
    // the success path returns from inside.
    missingId: {
      id = R.id.edit_id_num;
      // findChildViewById walks the children of rootView and searches each subtree, so rootView
      // itself is never matched; a miss gives null, and a view of the wrong class throws
      // ClassCastException on assignment.
      EditText editIdNum = ViewBindings.findChildViewById(rootView, id);
      if (editIdNum == null) {
        break missingId;
      }

      id = R.id.edit_real_name;
      EditText editRealName = ViewBindings.findChildViewById(rootView, id);
      if (editRealName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rad_agreement;
      CheckBox radAgreement = ViewBindings.findChildViewById(rootView, id);
      if (radAgreement == null) {
        break missingId;
      }

      // rl_real, rl_real_name and rl_real_name_ok are three separate ids, each checked on its own,
      // so all three RelativeLayouts must be present.
      id = R.id.rl_real;
      RelativeLayout rlReal = ViewBindings.findChildViewById(rootView, id);
      if (rlReal == null) {
        break missingId;
      }

      id = R.id.rl_real_name;
      RelativeLayout rlRealName = ViewBindings.findChildViewById(rootView, id);
      if (rlRealName == null) {
        break missingId;
      }

      id = R.id.rl_real_name_ok;
      RelativeLayout rlRealNameOk = ViewBindings.findChildViewById(rootView, id);
      if (rlRealNameOk == null) {
        break missingId;
      }

      id = R.id.tv_agreement_face;
      TextView tvAgreementFace = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementFace == null) {
        break missingId;
      }

      id = R.id.tv_explain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      id = R.id.tv_explain_txt;
      TextView tvExplainTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvExplainTxt == null) {
        break missingId;
      }

      id = R.id.tv_face;
      TextView tvFace = ViewBindings.findChildViewById(rootView, id);
      if (tvFace == null) {
        break missingId;
      }

      // tv_id_num, tv_id_num_name and tv_id_number are distinct ids, each required separately;
      // mixing them up in a layout edit would make bind fail or fill the wrong field.
      id = R.id.tv_id_num;
      TextView tvIdNum = ViewBindings.findChildViewById(rootView, id);
      if (tvIdNum == null) {
        break missingId;
      }

      id = R.id.tv_id_num_name;
      TextView tvIdNumName = ViewBindings.findChildViewById(rootView, id);
      if (tvIdNumName == null) {
        break missingId;
      }

      id = R.id.tv_id_number;
      TextView tvIdNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvIdNumber == null) {
        break missingId;
      }

      // If more than one descendant carries tv_line, the depth-first search returns the first one
      // it meets in child order.
      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_line_ok;
      TextView tvLineOk = ViewBindings.findChildViewById(rootView, id);
      if (tvLineOk == null) {
        break missingId;
      }

      id = R.id.tv_line_type;
      TextView tvLineType = ViewBindings.findChildViewById(rootView, id);
      if (tvLineType == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_ok;
      TextView tvNameOk = ViewBindings.findChildViewById(rootView, id);
      if (tvNameOk == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_real_name_ok;
      TextView tvRealNameOk = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameOk == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_type_name;
      TextView tvTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeName == null) {
        break missingId;
      }

      // The include's id matches the included layout's root, which is handed to
      // IncludeTopTitleBinding.bind right away; this happens in the middle of the sequence, before
      // the lookups that follow.
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      // The lookups from here on continue the same fail-fast sequence; with edit_bank_num and
      // tv_type both absent, for example, the message names tv_type because it is checked earlier.
      id = R.id.edit_bank_num;
      EditText editBankNum = ViewBindings.findChildViewById(rootView, id);
      if (editBankNum == null) {
        break missingId;
      }

      id = R.id.edit_mobile_num;
      EditText editMobileNum = ViewBindings.findChildViewById(rootView, id);
      if (editMobileNum == null) {
        break missingId;
      }

      id = R.id.edit_verify_code;
      EditText editVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (editVerifyCode == null) {
        break missingId;
      }

      // The back/front pairs are checked back first, so with iv_delete_id_back and
      // iv_delete_id_front both missing, only iv_delete_id_back is reported.
      id = R.id.iv_delete_id_back;
      ImageView ivDeleteIdBack = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteIdBack == null) {
        break missingId;
      }

      id = R.id.iv_delete_id_front;
      ImageView ivDeleteIdFront = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteIdFront == null) {
        break missingId;
      }

      id = R.id.iv_id_back;
      ImageView ivIdBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIdBack == null) {
        break missingId;
      }

      id = R.id.iv_id_front;
      ImageView ivIdFront = ViewBindings.findChildViewById(rootView, id);
      if (ivIdFront == null) {
        break missingId;
      }

      // layout_id_back and layout_id_front are RelativeLayouts, while the next four layout_ ids
      // are LinearLayouts; each element must match its declared class, or the assignment throws
      // ClassCastException.
      id = R.id.layout_id_back;
      RelativeLayout layoutIdBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdBack == null) {
        break missingId;
      }

      id = R.id.layout_id_front;
      RelativeLayout layoutIdFront = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdFront == null) {
        break missingId;
      }

      id = R.id.layout_info_bank;
      LinearLayout layoutInfoBank = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfoBank == null) {
        break missingId;
      }

      id = R.id.layout_phone_row;
      LinearLayout layoutPhoneRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoneRow == null) {
        break missingId;
      }

      id = R.id.layout_upload_id_card;
      LinearLayout layoutUploadIdCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadIdCard == null) {
        break missingId;
      }

      id = R.id.layout_verify_code_row;
      LinearLayout layoutVerifyCodeRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutVerifyCodeRow == null) {
        break missingId;
      }

      // The last five lookups are all TextView, so any TextView subclass, such as a Button or an
      // EditText, also satisfies them.
      id = R.id.tv_get_verify_code;
      TextView tvGetVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerifyCode == null) {
        break missingId;
      }

      id = R.id.tv_id_num_value;
      TextView tvIdNumValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIdNumValue == null) {
        break missingId;
      }

      id = R.id.tv_name_value;
      TextView tvNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNameValue == null) {
        break missingId;
      }

      id = R.id.tv_phone_value;
      TextView tvPhoneValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneValue == null) {
        break missingId;
      }

      // Last lookup: once tv_validity_value is found, every reference is in hand and control
      // reaches the constructor call.
      id = R.id.tv_validity_value;
      TextView tvValidityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityValue == null) {
        break missingId;
      }

      // binding_includeTitle, not the raw include view, goes in the 25th position between
      // tvTypeName and editBankNum, matching the constructor's parameter list; the root cast
      // throws ClassCastException if the layout's root element is not a RelativeLayout.
      return new ActivityRealNameBinding((RelativeLayout) rootView, editIdNum, editRealName, ivBack,
          radAgreement, rlReal, rlRealName, rlRealNameOk, tvAgreementFace, tvExplain, tvExplainTxt,
          tvFace, tvIdNum, tvIdNumName, tvIdNumber, tvLine, tvLineOk, tvLineType, tvName, tvNameOk,
          tvOk, tvRealNameOk, tvType, tvTypeName, binding_includeTitle, editBankNum, editMobileNum, editVerifyCode, ivDeleteIdBack, ivDeleteIdFront, ivIdBack, ivIdFront, layoutIdBack, layoutIdFront, layoutInfoBank, layoutPhoneRow, layoutUploadIdCard, layoutVerifyCodeRow, tvGetVerifyCode, tvIdNumValue, tvNameValue, tvPhoneValue, tvValidityValue);
    }
    // Reached only via break; getResourceName gives the id's package:type/entry name, so a missing
    // tv_phone_value produces a message ending in id/tv_phone_value.
    String missingId = rootView.getResources().getResourceName(id);
    // It is thrown as NullPointerException even though nothing was dereferenced; it signals that
    // the layout lacks a view this class treats as required.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
