/*
 * Gives typed access to the row_guide_channel layout: a LinearLayout root with channel info, logo,
 * name, number and favorite star views plus a RecyclerView of programs. The inflate overloads
 * create the view and pass it to bind, which finds each of the six children by id. It throws
 * naming the first one absent, and otherwise builds the binding through the private constructor.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class RowGuideChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout channelInfo;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNumber;

  @NonNull
  public final TextView favoriteStar;

  /**
   * Only located here; bind sets no adapter or layout manager on this list.
   */
  @NonNull
  public final RecyclerView programs;

  private RowGuideChannelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout channelInfo, @NonNull ImageView channelLogo,
      @NonNull TextView channelName, @NonNull TextView channelNumber,
      @NonNull TextView favoriteStar, @NonNull RecyclerView programs) {
    this.rootView = rootView;
    this.channelInfo = channelInfo;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelNumber = channelNumber;
    this.favoriteStar = favoriteStar;
    this.programs = programs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGuideChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGuideChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the inflater leaves the view unattached; the addView
    // below attaches it, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.row_guide_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGuideChannelBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // id is updated before every lookup, so a break leaves it on the view that was null. The order
    // channelInfo, channelLogo, channelName, channelNumber, favoriteStar, programs decides which
    // gap gets reported.
    missingId: {
      id = R.id.channelInfo;
      LinearLayout channelInfo = ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = R.id.channelLogo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelNumber;
      TextView channelNumber = ViewBindings.findChildViewById(rootView, id);
      if (channelNumber == null) {
        break missingId;
      }

      id = R.id.favoriteStar;
      TextView favoriteStar = ViewBindings.findChildViewById(rootView, id);
      if (favoriteStar == null) {
        break missingId;
      }

      id = R.id.programs;
      RecyclerView programs = ViewBindings.findChildViewById(rootView, id);
      if (programs == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException even when every
      // child was found.
      return new RowGuideChannelBinding((LinearLayout) rootView, channelInfo, channelLogo,
          channelName, channelNumber, favoriteStar, programs);
    }
    // If channelInfo through favoriteStar resolve but programs does not, id is R.id.programs and
    // its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
