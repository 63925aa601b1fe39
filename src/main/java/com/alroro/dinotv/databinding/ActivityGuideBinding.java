/*
 * Holds typed references to the views of the activity_guide layout, so callers reach them without
 * repeating id lookups. Callers get an instance from either inflate overload or from bind on a
 * view they already inflated, and both inflate overloads end in bind. bind resolves seventeen
 * child ids in a fixed order. It either returns a binding with every one of them set or throws
 * naming the first id it could not find, so every public field is non-null once an instance
 * exists. getRoot returns the FrameLayout at the top of the layout.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class ActivityGuideBinding implements ViewBinding {

    /**
     * Top view of the inflated layout. It is private, so outside code reaches it only through
     * getRoot, which returns it already typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout categoryDrawer;

    @NonNull
    public final TextView currentGroup;

    /**
     * Declared as a plain View, so callers get only View methods on it, and bind accepts a view of
     * any class under this id.
     */
    @NonNull
    public final View currentTimeLine;

    @NonNull
    public final RecyclerView drawerCategories;

    @NonNull
    public final RecyclerView guide;

    /**
     * A Media3 PlayerView. The binding only holds the reference; nothing here attaches a player to
     * it.
     */
    @NonNull
    public final PlayerView guidePreview;

    /**
     * A child LinearLayout found by its own id. It is a separate view from rootView, which is the
     * FrameLayout handed to bind.
     */
    @NonNull
    public final LinearLayout guideRoot;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final TextView menuHint;

    @NonNull
    public final FrameLayout previewContainer;

    @NonNull
    public final ProgressBar previewLoading;

    @NonNull
    public final TextView previewStatus;

    @NonNull
    public final TextView selectedProgram;

    @NonNull
    public final TextView selectedProgramTime;

    @NonNull
    public final TextView selectedProgramTitle;

    @NonNull
    public final LinearLayout timeline;

    /**
     * Looked up by id independently of timeline, so bind does not check that timeline actually
     * sits inside this scroll view.
     */
    @NonNull
    public final HorizontalScrollView timelineScroll;

    /**
     * Private: instances come only from bind, which has already checked every argument for null,
     * so the constructor just stores them.
     */
    private ActivityGuideBinding(@NonNull final FrameLayout rootView,
            @NonNull final LinearLayout categoryDrawer,
            @NonNull final TextView currentGroup,
            @NonNull final View currentTimeLine,
            @NonNull final RecyclerView drawerCategories,
            @NonNull final RecyclerView guide,
            @NonNull final PlayerView guidePreview,
            @NonNull final LinearLayout guideRoot,
            @NonNull final ProgressBar loading,
            @NonNull final TextView menuHint,
            @NonNull final FrameLayout previewContainer,
            @NonNull final ProgressBar previewLoading,
            @NonNull final TextView previewStatus,
            @NonNull final TextView selectedProgram,
            @NonNull final TextView selectedProgramTime,
            @NonNull final TextView selectedProgramTitle,
            @NonNull final LinearLayout timeline,
            @NonNull final HorizontalScrollView timelineScroll) {
        this.rootView = rootView;
        this.categoryDrawer = categoryDrawer;
        this.currentGroup = currentGroup;
        this.currentTimeLine = currentTimeLine;
        this.drawerCategories = drawerCategories;
        this.guide = guide;
        this.guidePreview = guidePreview;
        this.guideRoot = guideRoot;
        this.loading = loading;
        this.menuHint = menuHint;
        this.previewContainer = previewContainer;
        this.previewLoading = previewLoading;
        this.previewStatus = previewStatus;
        this.selectedProgram = selectedProgram;
        this.selectedProgramTime = selectedProgramTime;
        this.selectedProgramTitle = selectedProgramTitle;
        this.timeline = timeline;
        this.timelineScroll = timelineScroll;
    }

    /**
     * Narrows ViewBinding's View return type to FrameLayout, matching the cast done in bind.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the returned root is detached and gets no layout params from a
     * parent; the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static ActivityGuideBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because with true it is dereferenced
     * for addView.
     */
    @NonNull
    public static ActivityGuideBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Always passes false here and attaches separately below. parent is still passed so the
        // inflater can build the root's layout params from it.
        final View root = inflater.inflate(R.layout.activity_guide, parent, false);
        if (attachToParent) {
            // Adds the root as the last child of parent before bind runs, so if bind then throws,
            // the view stays attached.
            parent.addView(root);
        }
        // Throws if the inflated layout lacks any required id.
        return bind(root);
    }

    /**
     * Resolves each required id under rootView, with one nested check per view. viewId is
     * overwritten just before each lookup, so when a lookup returns null it still holds the
     * failing id and the remaining lookups are skipped. Each result is assigned to its declared
     * type, so a view of the wrong class under an id fails with ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public static ActivityGuideBinding bind(@NonNull final View rootView) {
        // The order of lookups decides which id is reported when several are missing. For example,
        // if both categoryDrawer and timeline are absent, only categoryDrawer is named.
        int viewId = R.id.categoryDrawer;
        final LinearLayout categoryDrawer = ViewBindings.findChildViewById(rootView, viewId);
        if (categoryDrawer != null) {
            viewId = R.id.currentGroup;
            final TextView currentGroup = ViewBindings.findChildViewById(rootView, viewId);
            if (currentGroup != null) {
                viewId = R.id.currentTimeLine;
                final View currentTimeLine = ViewBindings.findChildViewById(rootView, viewId);
                if (currentTimeLine != null) {
                    viewId = R.id.drawerCategories;
                    final RecyclerView drawerCategories = ViewBindings.findChildViewById(rootView, viewId);
                    if (drawerCategories != null) {
                        viewId = R.id.guide;
                        final RecyclerView guide = ViewBindings.findChildViewById(rootView, viewId);
                        if (guide != null) {
                            viewId = R.id.guidePreview;
                            final PlayerView guidePreview = ViewBindings.findChildViewById(rootView, viewId);
                            if (guidePreview != null) {
                                viewId = R.id.guideRoot;
                                final LinearLayout guideRoot = ViewBindings.findChildViewById(rootView, viewId);
                                if (guideRoot != null) {
                                    viewId = R.id.loading;
                                    final ProgressBar loading = ViewBindings.findChildViewById(rootView, viewId);
                                    if (loading != null) {
                                        viewId = R.id.menuHint;
                                        final TextView menuHint = ViewBindings.findChildViewById(rootView, viewId);
                                        if (menuHint != null) {
                                            viewId = R.id.previewContainer;
                                            final FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, viewId);
                                            if (previewContainer != null) {
                                                viewId = R.id.previewLoading;
                                                final ProgressBar previewLoading = ViewBindings.findChildViewById(rootView, viewId);
                                                if (previewLoading != null) {
                                                    viewId = R.id.previewStatus;
                                                    final TextView previewStatus = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (previewStatus != null) {
                                                        viewId = R.id.selectedProgram;
                                                        final TextView selectedProgram = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (selectedProgram != null) {
                                                            viewId = R.id.selectedProgramTime;
                                                            final TextView selectedProgramTime = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (selectedProgramTime != null) {
                                                                viewId = R.id.selectedProgramTitle;
                                                                final TextView selectedProgramTitle = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (selectedProgramTitle != null) {
                                                                    viewId = R.id.timeline;
                                                                    final LinearLayout timeline = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (timeline != null) {
                                                                        viewId = R.id.timelineScroll;
                                                                        final HorizontalScrollView timelineScroll = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (timelineScroll != null) {
                                                                            // The cast requires the view passed to bind to be a
                                                                            // FrameLayout. Any other root class throws
                                                                            // ClassCastException here, even after all seventeen
                                                                            // lookups succeed.
                                                                            return new ActivityGuideBinding((FrameLayout) rootView,
                                                                                    categoryDrawer,
                                                                                    currentGroup,
                                                                                    currentTimeLine,
                                                                                    drawerCategories,
                                                                                    guide,
                                                                                    guidePreview,
                                                                                    guideRoot,
                                                                                    loading,
                                                                                    menuHint,
                                                                                    previewContainer,
                                                                                    previewLoading,
                                                                                    previewStatus,
                                                                                    selectedProgram,
                                                                                    selectedProgramTime,
                                                                                    selectedProgramTitle,
                                                                                    timeline,
                                                                                    timelineScroll);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. getResourceName turns the id into its full
        // name, for example "com.alroro.dinotv:id/timeline", so the message says which view the
        // layout lacks.
        final String missingId = rootView.getResources().getResourceName(viewId);
        // An unchecked NullPointerException, so neither bind nor the inflate overloads declare a
        // checked exception, and the failure reaches the caller unless it catches it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
