/*
 * Holds typed references to the five views of the activity_login layout, whose root is a
 * ScrollView. Both inflate overloads inflate the layout and hand it to bind. bind looks up error,
 * password, progress, signIn and username in that order, and either returns a binding with all
 * five set or throws naming the first one missing.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class ActivityLoginBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView error;

    @NonNull
    public final EditText password;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button signIn;

    @NonNull
    public final EditText username;

    /**
     * Private, so the only way to build one is through bind, after every view has been found.
     */
    private ActivityLoginBinding(@NonNull final ScrollView rootView,
            @NonNull final TextView error,
            @NonNull final EditText password,
            @NonNull final ProgressBar progress,
            @NonNull final Button signIn,
            @NonNull final EditText username) {
        this.rootView = rootView;
        this.error = error;
        this.password = password;
        this.progress = progress;
        this.signIn = signIn;
        this.username = username;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, since addView is called on it.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Attachment is never left to the inflater. parent only supplies layout params here, and
        // addView below does the attaching.
        final View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull final View rootView) {
        // viewId tracks the id currently being looked up. For example, if error, password and
        // progress are found but signIn is not, it ends as the signIn id, and that name goes into
        // the message.
        int viewId = R.id.error;
        final TextView error = ViewBindings.findChildViewById(rootView, viewId);
        if (error != null) {
            viewId = R.id.password;
            final EditText password = ViewBindings.findChildViewById(rootView, viewId);
            if (password != null) {
                viewId = R.id.progress;
                final ProgressBar progress = ViewBindings.findChildViewById(rootView, viewId);
                if (progress != null) {
                    viewId = R.id.signIn;
                    final Button signIn = ViewBindings.findChildViewById(rootView, viewId);
                    if (signIn != null) {
                        viewId = R.id.username;
                        final EditText username = ViewBindings.findChildViewById(rootView, viewId);
                        if (username != null) {
                            // The root passed to bind must be a ScrollView, or this cast throws
                            // ClassCastException.
                            return new ActivityLoginBinding((ScrollView) rootView,
                                    error,
                                    password,
                                    progress,
                                    signIn,
                                    username);
                        }
                    }
                }
            }
        }

        final String missingId = rootView.getResources().getResourceName(viewId);
        // Unchecked, so callers of bind and inflate see it only if they catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
