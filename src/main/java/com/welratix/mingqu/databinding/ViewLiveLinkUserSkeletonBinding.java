package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.SkeletonMaskView;

/**
 * 在线用户列表首屏骨架布局绑定类。
 * 使用 ViewBinding 将布局中的视图转换为类型安全的属性，避免在代码中使用 findViewById。
 */
public final class ViewLiveLinkUserSkeletonBinding implements ViewBinding {
  /**
   * 布局的根视图，即 ConstraintLayout。
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 在线用户骨架屏中包含多行骨架项的容器 LinearLayout。
   */
  @NonNull
  public final LinearLayout layoutUserSkeletonRows;

  /**
   * 用户行右侧辅助操作位的骨架占位 View。
   */
  @NonNull
  public final SkeletonMaskView viewUserSkeletonHeaderActionEnd;

  /**
   * 用户骨架屏头部分隔线的 View。
   */
  @NonNull
  public final View viewUserSkeletonHeaderDivider;

  /**
   * 用户行主控制按钮的骨架占位 View。
   */
  @NonNull
  public final SkeletonMaskView viewUserSkeletonPrimaryControl;

  /**
   * 用户行次级控制按钮的骨架占位 View。
   */
  @NonNull
  public final SkeletonMaskView viewUserSkeletonSecondaryControl;

  /**
   * 用户行标题文本的骨架占位 View。
   */
  @NonNull
  public final SkeletonMaskView viewUserSkeletonTitlePrimary;

  /**
   * 构造方法，初始化骨架屏视图绑定。
   *
   * @param rootView                    根布局视图，即 ConstraintLayout。
   * @param layoutUserSkeletonRows      行列表骨架容器。
   * @param viewUserSkeletonHeaderActionEnd 用户行右侧辅助操作位的骨架占位 View。
   * @param viewUserSkeletonHeaderDivider  用户行分隔线骨架占位 View。
   * @param viewUserSkeletonPrimaryControl 主操作按钮骨架占位 View。
   * @param viewUserSkeletonSecondaryControl 次要操作按钮骨架占位 View。
   * @param viewUserSkeletonTitlePrimary 标题骨架占位 View。
   */
  private ViewLiveLinkUserSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutUserSkeletonRows,
      @NonNull SkeletonMaskView viewUserSkeletonHeaderActionEnd,
      @NonNull View viewUserSkeletonHeaderDivider,
      @NonNull SkeletonMaskView viewUserSkeletonPrimaryControl,
      @NonNull SkeletonMaskView viewUserSkeletonSecondaryControl,
      @NonNull SkeletonMaskView viewUserSkeletonTitlePrimary) {
    this.rootView = rootView; // 初始化根视图。
    this.layoutUserSkeletonRows = layoutUserSkeletonRows; // 初始化容器视图。
    this.viewUserSkeletonHeaderActionEnd = viewUserSkeletonHeaderActionEnd;
    this.viewUserSkeletonHeaderDivider = viewUserSkeletonHeaderDivider;
    this.viewUserSkeletonPrimaryControl = viewUserSkeletonPrimaryControl;
    this.viewUserSkeletonSecondaryControl = viewUserSkeletonSecondaryControl;
    this.viewUserSkeletonTitlePrimary = viewUserSkeletonTitlePrimary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView; // 返回根视图。
  }

  /**
   * 通过 LayoutInflater 膨胀布局并绑定。
   *
   * @param inflater LayoutInflater 用于膨胀布局。
   * @return 绑定后的 ViewLiveLinkUserSkeletonBinding 实例。
   */
  @NonNull
  public static ViewLiveLinkUserSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false); // 调用重载方法，不附加到父视图。
  }

  /**
   * 通过 LayoutInflater 膨胀布局，支持指定父视图和是否附加。
   *
   * @param inflater     LayoutInflater 用于膨胀布局。
   * @param parent       父视图组，可为 null。
   * @param attachToParent 是否将膨胀的布局附加到父视图。
   * @return 绑定后的 ViewLiveLinkUserSkeletonBinding 实例。
   */
  @NonNull
  public static ViewLiveLinkUserSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, because the layout is never attached during
    // inflation. If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_live_link_user_skeleton, parent, false); // 膨胀布局。
    if (attachToParent) {
      parent.addView(root); // 如果需要，附加到父视图。
    }
    return bind(root); // 绑定根视图。
  }

  /**
   * 绑定膨胀后的根视图到 ViewBinding 实例。
   *
   * @param rootView 膨胀后的根视图。
   * @return 绑定后的 ViewLiveLinkUserSkeletonBinding 实例。
   * @throws NullPointerException 如果缺少必需的视图 ID。
   */
  @NonNull
  public static ViewLiveLinkUserSkeletonBinding bind(@NonNull View rootView) {
    // 任一必需视图缺失时跳出代码块，并按其 ID 抛出异常。
    int id;
    // The checks run in a fixed order. If several ids are absent, the exception names only the
    // first one in this order.
    missingId: {
      id = R.id.layout_user_skeleton_rows;
      LinearLayout layoutUserSkeletonRows = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserSkeletonRows == null) {
        break missingId; // 如果未找到 layout_user_skeleton_rows，跳到错误处理。
      }

      id = R.id.view_user_skeleton_header_action_end;
      SkeletonMaskView viewUserSkeletonHeaderActionEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewUserSkeletonHeaderActionEnd == null) {
        break missingId;
      }

      id = R.id.view_user_skeleton_header_divider;
      View viewUserSkeletonHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewUserSkeletonHeaderDivider == null) {
        break missingId; // 如果未找到 view_user_skeleton_header_divider，跳到错误处理。
      }

      id = R.id.view_user_skeleton_primary_control;
      SkeletonMaskView viewUserSkeletonPrimaryControl = ViewBindings.findChildViewById(rootView, id);
      if (viewUserSkeletonPrimaryControl == null) {
        break missingId;
      }

      id = R.id.view_user_skeleton_secondary_control;
      SkeletonMaskView viewUserSkeletonSecondaryControl = ViewBindings.findChildViewById(rootView, id);
      if (viewUserSkeletonSecondaryControl == null) {
        break missingId;
      }

      id = R.id.view_user_skeleton_title_primary;
      SkeletonMaskView viewUserSkeletonTitlePrimary = ViewBindings.findChildViewById(rootView, id);
      if (viewUserSkeletonTitlePrimary == null) {
        break missingId; // 如果未找到 view_user_skeleton_title_primary，跳到错误处理。
      }

      // The root is cast only after all six lookups succeed. A root that is not a ConstraintLayout
      // therefore throws ClassCastException, not the missing-view exception.
      return new ViewLiveLinkUserSkeletonBinding((ConstraintLayout) rootView, layoutUserSkeletonRows,
          viewUserSkeletonHeaderActionEnd,
          viewUserSkeletonHeaderDivider,
          viewUserSkeletonPrimaryControl,
          viewUserSkeletonSecondaryControl,
          viewUserSkeletonTitlePrimary); // 创建并返回绑定实例。
    }
    // The id comes from the failed lookup, and getResourceName gives the full "package:id/name"
    // form. For example, "com.welratix.mingqu:id/view_user_skeleton_title_primary".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId)); // 抛出异常指示缺少视图。
  }
}
