/*
 * Binds the fragment_camera_record_preview layout to typed view references. inflate builds the
 * view tree from that layout resource and hands its root to bind. bind looks up 42 child views by
 * ID, wraps 5 of them in their own binding classes, and passes everything to the private
 * constructor in one call. Every lookup must succeed: the first ID that finds nothing stops the
 * search and raises a NullPointerException naming that ID. After that the object holds only final
 * references, so later code reads these fields and never runs a lookup again.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.PreviewAdjustCropFrameView;
import com.welratix.mingqu.view.VerticalVolumeSeekBar;
import com.meicam.sdk.NvsLiveWindow;

public final class FragmentCameraRecordPreviewBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which satisfies the ViewBinding contract. It is
     * the same View object given to bind, cast to ConstraintLayout, so inflating a layout whose
     * root is another type fails in bind rather than here.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as the SDK's live-window class, so bind's generic lookup infers that type and casts
     * the found view to it. The cast only happens when the found view is assigned, so a layout
     * that reuses this ID for another widget type fails at that line in bind.
     */
    @NonNull
    public final NvsLiveWindow beautyPreview;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivCloseMusic;

    @NonNull
    public final ImageView ivPreviewEditDragThumbnail;

    @NonNull
    public final ImageView ivPreviewPlay;

    @NonNull
    public final ImageView ivPreviewStickerDelete;

    @NonNull
    public final ImageView ivPreviewStickerFlip;

    @NonNull
    public final ImageView ivPreviewStickerScale;

    @NonNull
    public final LinearLayout layoutBottomActions;

    @NonNull
    public final LinearLayout layoutPreviewAdjust;

    /**
     * Not a view but a nested binding built from the view with ID layout_preview_adjust_panel. Its
     * own children are reached through this object's fields, not through lookups on this class's
     * root.
     */
    @NonNull
    public final DialogCameraRecordPreviewAdjustBinding layoutPreviewAdjustPanel;

    @NonNull
    public final LinearLayout layoutPreviewBeauty;

    @NonNull
    public final LinearLayout layoutPreviewCaption;

    @NonNull
    public final LinearLayout layoutPreviewClipEdit;

    /**
     * Nested binding for the view with ID layout_preview_clip_edit_panel. The raw View it wraps is
     * not kept as a field here, only the binding object made from it.
     */
    @NonNull
    public final LayoutPreviewClipEditPanelBinding layoutPreviewClipEditPanel;

    @NonNull
    public final FrameLayout layoutPreviewContainer;

    @NonNull
    public final FrameLayout layoutPreviewDubVolume;

    @NonNull
    public final LinearLayout layoutPreviewDubbing;

    /**
     * Nested binding for the view with ID layout_preview_dubbing_panel, made in bind by handing
     * that view to the nested class's own bind method.
     */
    @NonNull
    public final LayoutPreviewDubbingPanelBinding layoutPreviewDubbingPanel;

    @NonNull
    public final LinearLayout layoutPreviewEditSpeed;

    @NonNull
    public final LinearLayout layoutPreviewSticker;

    /**
     * Nested binding for the view with ID layout_preview_sticker_panel. Like the other panel
     * fields, whatever it holds was fixed when bind ran.
     */
    @NonNull
    public final LayoutPreviewStickerPanelBinding layoutPreviewStickerPanel;

    @NonNull
    public final FrameLayout layoutPreviewStickerSelected;

    @NonNull
    public final LinearLayout layoutPreviewTools;

    @NonNull
    public final LinearLayout layoutPreviewTransition;

    /**
     * Nested binding for the view with ID layout_preview_transition_panel, the last of the five
     * panel bindings that bind builds.
     */
    @NonNull
    public final LayoutPreviewTransitionPanelBinding layoutPreviewTransitionPanel;

    @NonNull
    public final LinearLayout layoutPreviewVolume;

    @NonNull
    public final LinearLayout linearMusicInfo;

    /**
     * Declared with the app's own seek bar class. The lookup in bind assigns the found view
     * straight to this type, so the layout must use that class under seek_preview_dub_volume.
     */
    @NonNull
    public final VerticalVolumeSeekBar seekPreviewDubVolume;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvNext;

    @NonNull
    public final TextView tvPreviewDubVolumeValue;

    /**
     * The name is used as the layout ID gives it. Like the other four speed labels, it is a
     * separate TextView with its own lookup and is not grouped into any collection.
     */
    @NonNull
    public final TextView tvPreviewEditSpeed01;

    @NonNull
    public final TextView tvPreviewEditSpeed10x;

    @NonNull
    public final TextView tvPreviewEditSpeed1x;

    @NonNull
    public final TextView tvPreviewEditSpeed2x;

    @NonNull
    public final TextView tvPreviewEditSpeed5x;

    @NonNull
    public final TextView tvPreviewTransitionHint;

    @NonNull
    public final TextView tvRetake;

    /**
     * Typed with the app's own crop-frame view class. The same assignment-cast rule as the other
     * custom-typed fields applies in bind.
     */
    @NonNull
    public final PreviewAdjustCropFrameView viewPreviewAdjustCropFrame;

    /**
     * Typed as plain View, so the layout may use any widget under this ID and the lookup in bind
     * still succeeds.
     */
    @NonNull
    public final View viewPreviewStickerSelectionBorder;

    /**
     * Also a plain View. This class only keeps the reference and attaches no listeners or behavior
     * to it.
     */
    @NonNull
    public final View viewProcessingTouchBlocker;

    /**
     * Private so that only bind can construct it, which ensures each argument came from a
     * successful lookup. The parameter order must match the argument order in bind's constructor
     * call exactly. Many parameters share a type, so swapping two ImageView or TextView arguments
     * would compile and silently bind the wrong widgets.
     */
    private FragmentCameraRecordPreviewBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull NvsLiveWindow beautyPreview,
                                               @NonNull ImageView ivBack,
                                               @NonNull ImageView ivCloseMusic,
                                               @NonNull ImageView ivPreviewEditDragThumbnail,
                                               @NonNull ImageView ivPreviewPlay,
                                               @NonNull ImageView ivPreviewStickerDelete,
                                               @NonNull ImageView ivPreviewStickerFlip,
                                               @NonNull ImageView ivPreviewStickerScale,
                                               @NonNull LinearLayout layoutBottomActions,
                                               @NonNull LinearLayout layoutPreviewAdjust,
                                               @NonNull DialogCameraRecordPreviewAdjustBinding layoutPreviewAdjustPanel,
                                               @NonNull LinearLayout layoutPreviewBeauty,
                                               @NonNull LinearLayout layoutPreviewCaption,
                                               @NonNull LinearLayout layoutPreviewClipEdit,
                                               @NonNull LayoutPreviewClipEditPanelBinding layoutPreviewClipEditPanel,
                                               @NonNull FrameLayout layoutPreviewContainer,
                                               @NonNull FrameLayout layoutPreviewDubVolume,
                                               @NonNull LinearLayout layoutPreviewDubbing,
                                               @NonNull LayoutPreviewDubbingPanelBinding layoutPreviewDubbingPanel,
                                               @NonNull LinearLayout layoutPreviewEditSpeed,
                                               @NonNull LinearLayout layoutPreviewSticker,
                                               @NonNull LayoutPreviewStickerPanelBinding layoutPreviewStickerPanel,
                                               @NonNull FrameLayout layoutPreviewStickerSelected,
                                               @NonNull LinearLayout layoutPreviewTools,
                                               @NonNull LinearLayout layoutPreviewTransition,
                                               @NonNull LayoutPreviewTransitionPanelBinding layoutPreviewTransitionPanel,
                                               @NonNull LinearLayout layoutPreviewVolume,
                                               @NonNull LinearLayout linearMusicInfo,
                                               @NonNull VerticalVolumeSeekBar seekPreviewDubVolume,
                                               @NonNull TextView tvInfo,
                                               @NonNull TextView tvNext,
                                               @NonNull TextView tvPreviewDubVolumeValue,
                                               @NonNull TextView tvPreviewEditSpeed01,
                                               @NonNull TextView tvPreviewEditSpeed10x,
                                               @NonNull TextView tvPreviewEditSpeed1x,
                                               @NonNull TextView tvPreviewEditSpeed2x,
                                               @NonNull TextView tvPreviewEditSpeed5x,
                                               @NonNull TextView tvPreviewTransitionHint,
                                               @NonNull TextView tvRetake,
                                               @NonNull PreviewAdjustCropFrameView viewPreviewAdjustCropFrame,
                                               @NonNull View viewPreviewStickerSelectionBorder,
                                               @NonNull View viewProcessingTouchBlocker) {
        // Plain assignments with no checks; bind has already ruled out null for every argument
        // before this runs.
        this.rootView = rootView;
        this.beautyPreview = beautyPreview;
        this.ivBack = ivBack;
        this.ivCloseMusic = ivCloseMusic;
        this.ivPreviewEditDragThumbnail = ivPreviewEditDragThumbnail;
        this.ivPreviewPlay = ivPreviewPlay;
        this.ivPreviewStickerDelete = ivPreviewStickerDelete;
        this.ivPreviewStickerFlip = ivPreviewStickerFlip;
        this.ivPreviewStickerScale = ivPreviewStickerScale;
        this.layoutBottomActions = layoutBottomActions;
        this.layoutPreviewAdjust = layoutPreviewAdjust;
        this.layoutPreviewAdjustPanel = layoutPreviewAdjustPanel;
        this.layoutPreviewBeauty = layoutPreviewBeauty;
        this.layoutPreviewCaption = layoutPreviewCaption;
        this.layoutPreviewClipEdit = layoutPreviewClipEdit;
        this.layoutPreviewClipEditPanel = layoutPreviewClipEditPanel;
        this.layoutPreviewContainer = layoutPreviewContainer;
        this.layoutPreviewDubVolume = layoutPreviewDubVolume;
        this.layoutPreviewDubbing = layoutPreviewDubbing;
        this.layoutPreviewDubbingPanel = layoutPreviewDubbingPanel;
        this.layoutPreviewEditSpeed = layoutPreviewEditSpeed;
        this.layoutPreviewSticker = layoutPreviewSticker;
        this.layoutPreviewStickerPanel = layoutPreviewStickerPanel;
        this.layoutPreviewStickerSelected = layoutPreviewStickerSelected;
        this.layoutPreviewTools = layoutPreviewTools;
        this.layoutPreviewTransition = layoutPreviewTransition;
        this.layoutPreviewTransitionPanel = layoutPreviewTransitionPanel;
        this.layoutPreviewVolume = layoutPreviewVolume;
        this.linearMusicInfo = linearMusicInfo;
        this.seekPreviewDubVolume = seekPreviewDubVolume;
        this.tvInfo = tvInfo;
        this.tvNext = tvNext;
        this.tvPreviewDubVolumeValue = tvPreviewDubVolumeValue;
        this.tvPreviewEditSpeed01 = tvPreviewEditSpeed01;
        this.tvPreviewEditSpeed10x = tvPreviewEditSpeed10x;
        this.tvPreviewEditSpeed1x = tvPreviewEditSpeed1x;
        this.tvPreviewEditSpeed2x = tvPreviewEditSpeed2x;
        this.tvPreviewEditSpeed5x = tvPreviewEditSpeed5x;
        this.tvPreviewTransitionHint = tvPreviewTransitionHint;
        this.tvRetake = tvRetake;
        this.viewPreviewAdjustCropFrame = viewPreviewAdjustCropFrame;
        this.viewPreviewStickerSelectionBorder = viewPreviewStickerSelectionBorder;
        this.viewProcessingTouchBlocker = viewProcessingTouchBlocker;
    }

    /**
     * Returns the outermost view of the bound layout. This is the view a fragment or activity
     * hands to the framework as its content.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Always the object stored at construction, so repeated calls return the same instance.
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent. The root therefore gets no layout params generated
     * from a parent and is not attached to anything. The caller must add it to a container or
     * return it as a fragment's view.
     */
    @NonNull
    public static FragmentCameraRecordPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false is required here: with a null parent, a true flag would reach
        // parent.addView in the overload and throw.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout resource and binds the result. When attachToParent is true, parent must
     * be non-null, or the addView call throws NullPointerException. When parent is given, it
     * shapes the root's layout params whether or not the root is attached.
     */
    @NonNull
    public static FragmentCameraRecordPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // The inflater is always told not to attach. LayoutInflater still uses a non-null parent
        // to generate layout params for the root, and it returns the inflated root itself rather
        // than the parent. That keeps root pointing at the layout's own top view, which bind
        // requires.
        View root = inflater.inflate(R.layout.fragment_camera_record_preview, parent, false);
        // Attaching manually after inflation gives the same result as letting the inflater attach,
        // but keeps the returned view as the layout root.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after attachment, so a missing view is reported only after the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Resolves every required child of rootView in a fixed order, failing at the first one absent.
     * Five panel views are wrapped in their own bindings as they are found. Only when all 42
     * lookups succeed is the root cast to ConstraintLayout and the object built. The method
     * allocates nothing on rootView and can be called again on the same tree, producing an
     * independent binding with the same references.
     */
    @NonNull
    public static FragmentCameraRecordPreviewBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so it survives the break. At the throw it still holds
        // the ID of the lookup that failed.
        int id;
        // A labeled block rather than early returns: each failed check jumps to the code after the
        // block, where the last ID tried is turned into the error message. Reaching the end of the
        // block is impossible because its final statement returns.
        missingId:
        {
            // Each step first stores the ID, then searches for it. If beauty_preview is found but
            // iv_back is not, id equals R.id.iv_back when the break runs, so the message names
            // iv_back rather than an earlier ID.
            id = R.id.beauty_preview;
            // The library helper searches the children of rootView, not rootView itself, so an ID
            // placed only on the root would count as missing.
            NvsLiveWindow beautyPreview = ViewBindings.findChildViewById(rootView, id);
            if (beautyPreview == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_close_music;
            ImageView ivCloseMusic = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseMusic == null) {
                break missingId;
            }

            id = R.id.iv_preview_edit_drag_thumbnail;
            ImageView ivPreviewEditDragThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewEditDragThumbnail == null) {
                break missingId;
            }

            id = R.id.iv_preview_play;
            ImageView ivPreviewPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewPlay == null) {
                break missingId;
            }

            id = R.id.iv_preview_sticker_delete;
            ImageView ivPreviewStickerDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewStickerDelete == null) {
                break missingId;
            }

            id = R.id.iv_preview_sticker_flip;
            ImageView ivPreviewStickerFlip = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewStickerFlip == null) {
                break missingId;
            }

            id = R.id.iv_preview_sticker_scale;
            ImageView ivPreviewStickerScale = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewStickerScale == null) {
                break missingId;
            }

            id = R.id.layout_bottom_actions;
            LinearLayout layoutBottomActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomActions == null) {
                break missingId;
            }

            id = R.id.layout_preview_adjust;
            LinearLayout layoutPreviewAdjust = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewAdjust == null) {
                break missingId;
            }

            id = R.id.layout_preview_adjust_panel;
            // Looked up as a plain View because the nested binding class, not this one, decides
            // how to read its contents.
            View layoutPreviewAdjustPanel = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewAdjustPanel == null) {
                break missingId;
            }
            // The panel is wrapped right after it is found and before the next lookup. Any
            // exception from the nested bind therefore surfaces here instead of as this method's
            // missing-ID message.
            DialogCameraRecordPreviewAdjustBinding binding_layoutPreviewAdjustPanel = DialogCameraRecordPreviewAdjustBinding.bind(layoutPreviewAdjustPanel);

            id = R.id.layout_preview_beauty;
            LinearLayout layoutPreviewBeauty = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewBeauty == null) {
                break missingId;
            }

            id = R.id.layout_preview_caption;
            LinearLayout layoutPreviewCaption = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewCaption == null) {
                break missingId;
            }

            id = R.id.layout_preview_clip_edit;
            LinearLayout layoutPreviewClipEdit = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewClipEdit == null) {
                break missingId;
            }

            id = R.id.layout_preview_clip_edit_panel;
            View layoutPreviewClipEditPanel = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewClipEditPanel == null) {
                break missingId;
            }
            // Same pattern as the adjust panel: the found View is consumed by the nested binding,
            // and only the binding is passed on.
            LayoutPreviewClipEditPanelBinding binding_layoutPreviewClipEditPanel = LayoutPreviewClipEditPanelBinding.bind(layoutPreviewClipEditPanel);

            id = R.id.layout_preview_container;
            FrameLayout layoutPreviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewContainer == null) {
                break missingId;
            }

            id = R.id.layout_preview_dub_volume;
            FrameLayout layoutPreviewDubVolume = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewDubVolume == null) {
                break missingId;
            }

            id = R.id.layout_preview_dubbing;
            LinearLayout layoutPreviewDubbing = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewDubbing == null) {
                break missingId;
            }

            id = R.id.layout_preview_dubbing_panel;
            View layoutPreviewDubbingPanel = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewDubbingPanel == null) {
                break missingId;
            }
            // Nested binding for the dubbing panel, built immediately after its view is found.
            LayoutPreviewDubbingPanelBinding binding_layoutPreviewDubbingPanel = LayoutPreviewDubbingPanelBinding.bind(layoutPreviewDubbingPanel);

            id = R.id.layout_preview_edit_speed;
            LinearLayout layoutPreviewEditSpeed = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewEditSpeed == null) {
                break missingId;
            }

            id = R.id.layout_preview_sticker;
            LinearLayout layoutPreviewSticker = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewSticker == null) {
                break missingId;
            }

            id = R.id.layout_preview_sticker_panel;
            View layoutPreviewStickerPanel = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewStickerPanel == null) {
                break missingId;
            }
            // Nested binding for the sticker panel. If this nested bind fails, the lookups after
            // it never run.
            LayoutPreviewStickerPanelBinding binding_layoutPreviewStickerPanel = LayoutPreviewStickerPanelBinding.bind(layoutPreviewStickerPanel);

            id = R.id.layout_preview_sticker_selected;
            FrameLayout layoutPreviewStickerSelected = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewStickerSelected == null) {
                break missingId;
            }

            id = R.id.layout_preview_tools;
            LinearLayout layoutPreviewTools = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewTools == null) {
                break missingId;
            }

            id = R.id.layout_preview_transition;
            LinearLayout layoutPreviewTransition = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewTransition == null) {
                break missingId;
            }

            id = R.id.layout_preview_transition_panel;
            View layoutPreviewTransitionPanel = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewTransitionPanel == null) {
                break missingId;
            }
            // Last of the five nested bindings. The remaining lookups are direct views again.
            LayoutPreviewTransitionPanelBinding binding_layoutPreviewTransitionPanel = LayoutPreviewTransitionPanelBinding.bind(layoutPreviewTransitionPanel);

            id = R.id.layout_preview_volume;
            LinearLayout layoutPreviewVolume = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewVolume == null) {
                break missingId;
            }

            id = R.id.linear_music_info;
            LinearLayout linearMusicInfo = ViewBindings.findChildViewById(rootView, id);
            if (linearMusicInfo == null) {
                break missingId;
            }

            id = R.id.seek_preview_dub_volume;
            // Assigning the generic result to the custom type is where a widget-type mismatch in
            // the layout would surface, as a ClassCastException rather than the missing-ID
            // exception.
            VerticalVolumeSeekBar seekPreviewDubVolume = ViewBindings.findChildViewById(rootView, id);
            if (seekPreviewDubVolume == null) {
                break missingId;
            }

            id = R.id.tv_info;
            TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvInfo == null) {
                break missingId;
            }

            id = R.id.tv_next;
            TextView tvNext = ViewBindings.findChildViewById(rootView, id);
            if (tvNext == null) {
                break missingId;
            }

            id = R.id.tv_preview_dub_volume_value;
            TextView tvPreviewDubVolumeValue = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewDubVolumeValue == null) {
                break missingId;
            }

            id = R.id.tv_preview_edit_speed_01;
            // The ID for this label differs from its neighbours in having no trailing x. The
            // lookup itself is handled like every other one.
            TextView tvPreviewEditSpeed01 = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewEditSpeed01 == null) {
                break missingId;
            }

            id = R.id.tv_preview_edit_speed_10x;
            TextView tvPreviewEditSpeed10x = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewEditSpeed10x == null) {
                break missingId;
            }

            id = R.id.tv_preview_edit_speed_1x;
            TextView tvPreviewEditSpeed1x = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewEditSpeed1x == null) {
                break missingId;
            }

            id = R.id.tv_preview_edit_speed_2x;
            TextView tvPreviewEditSpeed2x = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewEditSpeed2x == null) {
                break missingId;
            }

            id = R.id.tv_preview_edit_speed_5x;
            TextView tvPreviewEditSpeed5x = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewEditSpeed5x == null) {
                break missingId;
            }

            id = R.id.tv_preview_transition_hint;
            TextView tvPreviewTransitionHint = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewTransitionHint == null) {
                break missingId;
            }

            id = R.id.tv_retake;
            TextView tvRetake = ViewBindings.findChildViewById(rootView, id);
            if (tvRetake == null) {
                break missingId;
            }

            id = R.id.view_preview_adjust_crop_frame;
            PreviewAdjustCropFrameView viewPreviewAdjustCropFrame = ViewBindings.findChildViewById(rootView, id);
            if (viewPreviewAdjustCropFrame == null) {
                break missingId;
            }

            id = R.id.view_preview_sticker_selection_border;
            View viewPreviewStickerSelectionBorder = ViewBindings.findChildViewById(rootView, id);
            if (viewPreviewStickerSelectionBorder == null) {
                break missingId;
            }

            id = R.id.view_processing_touch_blocker;
            // Final lookup. Once it passes, every local in the block is non-null and the
            // constructor call can run.
            View viewProcessingTouchBlocker = ViewBindings.findChildViewById(rootView, id);
            if (viewProcessingTouchBlocker == null) {
                break missingId;
            }

            // The root is cast only here, after all children are found. A root that is not a
            // ConstraintLayout therefore raises ClassCastException, never the missing-ID error.
            // Arguments follow the constructor's parameter order one for one, with the five panel
            // slots taking the wrapped bindings rather than the raw views.
            return new FragmentCameraRecordPreviewBinding((ConstraintLayout) rootView, beautyPreview,
                    ivBack, ivCloseMusic, ivPreviewEditDragThumbnail, ivPreviewPlay, ivPreviewStickerDelete,
                    ivPreviewStickerFlip, ivPreviewStickerScale, layoutBottomActions, layoutPreviewAdjust,
                    binding_layoutPreviewAdjustPanel, layoutPreviewBeauty, layoutPreviewCaption,
                    layoutPreviewClipEdit, binding_layoutPreviewClipEditPanel, layoutPreviewContainer,
                    layoutPreviewDubVolume, layoutPreviewDubbing, binding_layoutPreviewDubbingPanel,
                    layoutPreviewEditSpeed, layoutPreviewSticker, binding_layoutPreviewStickerPanel,
                    layoutPreviewStickerSelected, layoutPreviewTools, layoutPreviewTransition,
                    binding_layoutPreviewTransitionPanel, layoutPreviewVolume, linearMusicInfo,
                    seekPreviewDubVolume, tvInfo, tvNext, tvPreviewDubVolumeValue, tvPreviewEditSpeed01,
                    tvPreviewEditSpeed10x, tvPreviewEditSpeed1x, tvPreviewEditSpeed2x,
                    tvPreviewEditSpeed5x, tvPreviewTransitionHint, tvRetake, viewPreviewAdjustCropFrame,
                    viewPreviewStickerSelectionBorder, viewProcessingTouchBlocker);
        }
        // The ID becomes its full resource name for the message. For example, a missing tv_next
        // reports "Missing required view with ID: com.welratix.mingqu:id/tv_next".
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is used to signal a missing required view. Callers see that type
        // whether a child ID is absent from the layout or present only on the root.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
