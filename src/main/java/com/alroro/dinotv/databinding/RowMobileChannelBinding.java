/*
 * Gives typed access to the row_mobile_channel layout, a LinearLayout root with a name, favorite
 * marker, logo, now-playing and next-program text and a progress bar. The inflate overloads create
 * the view and hand it to bind, which resolves six children by id and treats the root itself as
 * the card.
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

public final class RowMobileChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as getRoot(); it is taken from the root cast, not found by id.
   */
  @NonNull
  public final LinearLayout card;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView favorite;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView nextProgram;

  @NonNull
  public final TextView nowPlaying;

  @NonNull
  public final ProgressBar progress;

  private RowMobileChannelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout card,
      @NonNull TextView channelName, @NonNull TextView favorite, @NonNull ImageView logo,
      @NonNull TextView nextProgram, @NonNull TextView nowPlaying, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.card = card;
    this.channelName = channelName;
    this.favorite = favorite;
    this.logo = logo;
    this.nextProgram = nextProgram;
    this.nowPlaying = nowPlaying;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMobileChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMobileChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the view layout params from parent; the
    // addView below attaches it, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.row_mobile_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMobileChannelBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    missingId: {
      // card comes from casting the root, so it can never be the missing view. A root that is not
      // a LinearLayout throws ClassCastException here, before any lookup.
      LinearLayout card = (LinearLayout) rootView;

      // Each id is stored before its lookup, so a break leaves it naming the null view.
      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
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

      id = R.id.nextProgram;
      TextView nextProgram = ViewBindings.findChildViewById(rootView, id);
      if (nextProgram == null) {
        break missingId;
      }

      id = R.id.nowPlaying;
      TextView nowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // rootView is passed twice: once as the root and once, already cast, as card.
      return new RowMobileChannelBinding((LinearLayout) rootView, card, channelName, favorite, logo,
          nextProgram, nowPlaying, progress);
    }
    // If everything up to nowPlaying resolves but progress does not, id is R.id.progress and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
