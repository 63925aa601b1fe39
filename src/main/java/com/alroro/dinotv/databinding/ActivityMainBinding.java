/*
 * Holds typed references to the thirteen required child views of the activity_main layout, whose
 * root is a LinearLayout. A caller gets an instance either by letting an inflate overload inflate
 * the layout or by calling bind on a root it already has; both inflate overloads finish in bind.
 * bind checks each id in a fixed order and builds the binding only when all of them resolve.
 * Otherwise it throws, naming the first missing one, so a returned binding never has a null field.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityMainBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, which already returns the LinearLayout type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView categories;

    @NonNull
    public final TextView channelCount;

    @NonNull
    public final RecyclerView channels;

    @NonNull
    public final TextView currentClock;

    @NonNull
    public final ProgressBar loading;

    /**
     * Typed as TextView, so bind requires the view under this id to be a TextView or a subclass of
     * it.
     */
    @NonNull
    public final TextView logout;

    @NonNull
    public final TextView navGuide;

    @NonNull
    public final TextView navLive;

    @NonNull
    public final TextView navSearch;

    @NonNull
    public final TextView nowPlaying;

    @NonNull
    public final TextView previewEpg;

    /**
     * A Media3 PlayerView. This class only stores it and sets no player on it.
     */
    @NonNull
    public final PlayerView previewPlayer;

    /**
     * An EditText; a view of another class under this id makes bind throw ClassCastException at
     * the assignment.
     */
    @NonNull
    public final EditText search;

    /**
     * Private and called only from bind, once every argument has been checked for null.
     */
    private ActivityMainBinding(@NonNull final LinearLayout rootView,
            @NonNull final RecyclerView categories,
            @NonNull final TextView channelCount,
            @NonNull final RecyclerView channels,
            @NonNull final TextView currentClock,
            @NonNull final ProgressBar loading,
            @NonNull final TextView logout,
            @NonNull final TextView navGuide,
            @NonNull final TextView navLive,
            @NonNull final TextView navSearch,
            @NonNull final TextView nowPlaying,
            @NonNull final TextView previewEpg,
            @NonNull final PlayerView previewPlayer,
            @NonNull final EditText search) {
        this.rootView = rootView;
        this.categories = categories;
        this.channelCount = channelCount;
        this.channels = channels;
        this.currentClock = currentClock;
        this.loading = loading;
        this.logout = logout;
        this.navGuide = navGuide;
        this.navLive = navLive;
        this.navSearch = navSearch;
        this.nowPlaying = nowPlaying;
        this.previewEpg = previewEpg;
        this.previewPlayer = previewPlayer;
        this.search = search;
    }

    /**
     * Returns the same LinearLayout that bind cast and stored.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is not attached anywhere, and it gets no layout
     * params from a parent.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent fails at addView, so callers must pair true with a
     * real parent.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent is passed only so the inflater can derive layout params. The false flag keeps the
        // inflater from attaching the view itself.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Attaches before bind runs, so the view is already in parent's tree even if bind then
            // throws.
            parent.addView(root);
        }
        // Any missing required id makes this throw, and it propagates out of both inflate
        // overloads.
        return bind(root);
    }

    /**
     * Walks the thirteen ids with one nested null check each. viewId is reassigned just before
     * every lookup, so it holds the failing id when a check falls through. The first null ends the
     * walk and later ids are never looked up, so only one missing view is reported per call even
     * when several are absent.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull final View rootView) {
        // First in the lookup order. If categories and search are both missing, the message names
        // categories.
        int viewId = R.id.categories;
        final RecyclerView categories = ViewBindings.findChildViewById(rootView, viewId);
        if (categories != null) {
            viewId = R.id.channelCount;
            final TextView channelCount = ViewBindings.findChildViewById(rootView, viewId);
            if (channelCount != null) {
                viewId = R.id.channels;
                final RecyclerView channels = ViewBindings.findChildViewById(rootView, viewId);
                if (channels != null) {
                    viewId = R.id.currentClock;
                    final TextView currentClock = ViewBindings.findChildViewById(rootView, viewId);
                    if (currentClock != null) {
                        viewId = R.id.loading;
                        final ProgressBar loading = ViewBindings.findChildViewById(rootView, viewId);
                        if (loading != null) {
                            viewId = R.id.logout;
                            final TextView logout = ViewBindings.findChildViewById(rootView, viewId);
                            if (logout != null) {
                                viewId = R.id.navGuide;
                                final TextView navGuide = ViewBindings.findChildViewById(rootView, viewId);
                                if (navGuide != null) {
                                    viewId = R.id.navLive;
                                    final TextView navLive = ViewBindings.findChildViewById(rootView, viewId);
                                    if (navLive != null) {
                                        viewId = R.id.navSearch;
                                        final TextView navSearch = ViewBindings.findChildViewById(rootView, viewId);
                                        if (navSearch != null) {
                                            viewId = R.id.nowPlaying;
                                            final TextView nowPlaying = ViewBindings.findChildViewById(rootView, viewId);
                                            if (nowPlaying != null) {
                                                viewId = R.id.previewEpg;
                                                final TextView previewEpg = ViewBindings.findChildViewById(rootView, viewId);
                                                if (previewEpg != null) {
                                                    viewId = R.id.previewPlayer;
                                                    final PlayerView previewPlayer = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (previewPlayer != null) {
                                                        viewId = R.id.search;
                                                        final EditText search = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (search != null) {
                                                            // The cast needs the root handed to bind to be a
                                                            // LinearLayout. With any other class this throws
                                                            // ClassCastException, even though every child lookup
                                                            // succeeded.
                                                            return new ActivityMainBinding((LinearLayout) rootView,
                                                                    categories,
                                                                    channelCount,
                                                                    channels,
                                                                    currentClock,
                                                                    loading,
                                                                    logout,
                                                                    navGuide,
                                                                    navLive,
                                                                    navSearch,
                                                                    nowPlaying,
                                                                    previewEpg,
                                                                    previewPlayer,
                                                                    search);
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

        // For example, a layout without the search box gives "Missing required view with ID:
        // com.alroro.dinotv:id/search".
        final String missingId = rootView.getResources().getResourceName(viewId);
        // Thrown as an unchecked NullPointerException, so neither bind nor the inflate overloads
        // declare it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
