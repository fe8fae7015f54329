/*
 * Binds the activity_custom_scanner layout, rooted in a RelativeLayout, to typed views including a
 * DecoratedBarcodeView from the journeyapps barcode library. The inflate methods inflate the
 * layout and pass its root to bind, which may also be called directly. bind searches for seven
 * child ids in a fixed order and takes rlMagnifyPicture from the root itself. The first id not
 * found stops it with a NullPointerException naming that id; otherwise the views go to the private
 * constructor and into final fields.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityCustomScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final RelativeLayout rlMagnifyPicture;

  @NonNull
  public final ImageView scanLine;

  @NonNull
  public final TextView tvHit;

  @NonNull
  public final TextView tvMyQrCode;

  @NonNull
  public final TextView tvScanAlbum;

  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  /**
   * rlMagnifyPicture and rootView receive the same object from bind, so getRoot() and
   * rlMagnifyPicture refer to one view.
   */
  private ActivityCustomScannerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivFlash, @NonNull RelativeLayout rlMagnifyPicture,
      @NonNull ImageView scanLine, @NonNull TextView tvHit, @NonNull TextView tvMyQrCode,
      @NonNull TextView tvScanAlbum, @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFlash = ivFlash;
    this.rlMagnifyPicture = rlMagnifyPicture;
    this.scanLine = scanLine;
    this.tvHit = tvHit;
    this.tvMyQrCode = tvMyQrCode;
    this.tvScanAlbum = tvScanAlbum;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root has no LayoutParams until some container adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the result is the layout root; attaching is left
    // to the addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_custom_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_flash;
      ImageView ivFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      // No lookup here: rlMagnifyPicture is the root itself. The cast runs before the remaining
      // lookups, so a root that is not a RelativeLayout throws ClassCastException here, before
      // scan_line is searched.
      RelativeLayout rlMagnifyPicture = (RelativeLayout) rootView;

      // Lookups resume in fixed order; if scan_line and tv_hit are both absent, only scan_line is
      // reported.
      id = R.id.scan_line;
      ImageView scanLine = ViewBindings.findChildViewById(rootView, id);
      if (scanLine == null) {
        break missingId;
      }

      id = R.id.tv_hit;
      TextView tvHit = ViewBindings.findChildViewById(rootView, id);
      if (tvHit == null) {
        break missingId;
      }

      id = R.id.tv_my_qr_code;
      TextView tvMyQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvMyQrCode == null) {
        break missingId;
      }

      id = R.id.tv_scan_album;
      TextView tvScanAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvScanAlbum == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root is cast again here and is the same
      // object stored in rlMagnifyPicture.
      return new ActivityCustomScannerBinding((RelativeLayout) rootView, ivBack, ivFlash,
          rlMagnifyPicture, scanLine, tvHit, tvMyQrCode, tvScanAlbum, zxingBarcodeScanner);
    }
    // Only reached by a break. Gives a name such as "com.welratix.mingqu:id/scan_line" for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
