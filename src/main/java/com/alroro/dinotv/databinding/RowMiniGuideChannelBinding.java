/*
 * Gives typed access to the row_mini_guide_channel layout, a LinearLayout root with a logo, name,
 * number and status text. The inflate overloads create the view and pass it to bind, which
 * resolves the four children by id. It then either builds the binding or throws naming the first
 * child it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class RowMiniGuideChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView miniChannelLogo;

  @NonNull
  public final TextView miniChannelName;

  @NonNull
  public final TextView miniChannelNumber;

  @NonNull
  public final TextView miniChannelStatus;

  private RowMiniGuideChannelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView miniChannelLogo, @NonNull TextView miniChannelName,
      @NonNull TextView miniChannelNumber, @NonNull TextView miniChannelStatus) {
    this.rootView = rootView;
    this.miniChannelLogo = miniChannelLogo;
    this.miniChannelName = miniChannelName;
    this.miniChannelNumber = miniChannelNumber;
    this.miniChannelStatus = miniChannelStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMiniGuideChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMiniGuideChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view takes layout params from parent without being attached by the inflater; the addView
    // below attaches it, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.row_mini_guide_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMiniGuideChannelBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // Every lookup first stores its id, so a null result breaks out with id still naming that
    // view, and the later lookups are skipped.
    missingId: {
      id = R.id.miniChannelLogo;
      ImageView miniChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (miniChannelLogo == null) {
        break missingId;
      }

      id = R.id.miniChannelName;
      TextView miniChannelName = ViewBindings.findChildViewById(rootView, id);
      if (miniChannelName == null) {
        break missingId;
      }

      id = R.id.miniChannelNumber;
      TextView miniChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (miniChannelNumber == null) {
        break missingId;
      }

      id = R.id.miniChannelStatus;
      TextView miniChannelStatus = ViewBindings.findChildViewById(rootView, id);
      if (miniChannelStatus == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type fails with ClassCastException.
      return new RowMiniGuideChannelBinding((LinearLayout) rootView, miniChannelLogo,
          miniChannelName, miniChannelNumber, miniChannelStatus);
    }
    // Example: with logo and name present but miniChannelNumber absent, id is
    // R.id.miniChannelNumber and the NullPointerException message carries that resource name;
    // miniChannelStatus is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
