/*
 * Gives typed access to the row_channel layout: a LinearLayout root holding a channel number, EPG
 * text, favorite marker, logo, name and progress bar. The inflate overloads create the view and
 * pass it to bind, which looks up each child by id and throws naming the first one missing. The
 * constructor is private, so instances come only from bind.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class RowChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView channelNumber;

  @NonNull
  public final TextView epg;

  @NonNull
  public final TextView favorite;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final ProgressBar progress;

  private RowChannelBinding(@NonNull LinearLayout rootView, @NonNull TextView channelNumber,
      @NonNull TextView epg, @NonNull TextView favorite, @NonNull ImageView logo,
      @NonNull TextView name, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.channelNumber = channelNumber;
    this.epg = epg;
    this.favorite = favorite;
    this.logo = logo;
    this.name = name;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view gets layout params from parent but is not added by the inflater; the explicit
    // addView below does that, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.row_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowChannelBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // Each step stores its id before the lookup, so breaking out on a null result leaves id naming
    // that view. Lookups run in field order and stop at the first gap.
    missingId: {
      id = R.id.channelNumber;
      TextView channelNumber = ViewBindings.findChildViewById(rootView, id);
      if (channelNumber == null) {
        break missingId;
      }

      id = R.id.epg;
      TextView epg = ViewBindings.findChildViewById(rootView, id);
      if (epg == null) {
        break missingId;
      }

      id = R.id.favorite;
      TextView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new RowChannelBinding((LinearLayout) rootView, channelNumber, epg, favorite, logo,
          name, progress);
    }
    // Reached only through a break. If channelNumber and epg are found but favorite is not, id is
    // R.id.favorite and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
