/*
 * Gives typed access to the row_guide_program layout, a LinearLayout root with a title and a
 * progress bar. The inflate overloads create the view and hand it to bind, which finds both
 * children by id and throws naming the first missing one.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class RowGuideProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar programProgress;

  @NonNull
  public final TextView title;

  private RowGuideProgramBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar programProgress, @NonNull TextView title) {
    this.rootView = rootView;
    this.programProgress = programProgress;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGuideProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGuideProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, while attaching is left to the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_guide_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGuideProgramBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // programProgress is checked before title, so if both are absent the message names
    // programProgress.
    missingId: {
      id = R.id.programProgress;
      ProgressBar programProgress = ViewBindings.findChildViewById(rootView, id);
      if (programProgress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new RowGuideProgramBinding((LinearLayout) rootView, programProgress, title);
    }
    // getResourceName turns the stored id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
