/*
 * Gives typed, non-null references to the six views of the dialog_channel_actions layout, a
 * LinearLayout holding five Buttons and one TextView. Each inflate overload builds the tree and
 * passes it to bind; bind finds every id beneath the root and constructs the binding only when all
 * are present, otherwise it throws, naming the first id that failed.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class DialogChannelActionsBinding implements ViewBinding {
  /**
   * Private and returned through getRoot as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addFavorite;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button manageMultipleFavorites;

  @NonNull
  public final Button moveDown;

  @NonNull
  public final Button moveUp;

  /**
   * Only bind calls this, after all six lookups succeeded.
   */
  private DialogChannelActionsBinding(@NonNull LinearLayout rootView, @NonNull Button addFavorite,
      @NonNull Button cancel, @NonNull TextView dialogTitle,
      @NonNull Button manageMultipleFavorites, @NonNull Button moveDown, @NonNull Button moveUp) {
    this.rootView = rootView;
    this.addFavorite = addFavorite;
    this.cancel = cancel;
    this.dialogTitle = dialogTitle;
    this.manageMultipleFavorites = manageMultipleFavorites;
    this.moveDown = moveDown;
    this.moveUp = moveUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChannelActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChannelActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root here; attaching is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_channel_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChannelActionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks to the throw below with id holding that id; lookups run in field
    // order, so with addFavorite and moveUp both absent, only addFavorite is named.
    missingId: {
      id = R.id.addFavorite;
      Button addFavorite = ViewBindings.findChildViewById(rootView, id);
      if (addFavorite == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.manageMultipleFavorites;
      Button manageMultipleFavorites = ViewBindings.findChildViewById(rootView, id);
      if (manageMultipleFavorites == null) {
        break missingId;
      }

      id = R.id.moveDown;
      Button moveDown = ViewBindings.findChildViewById(rootView, id);
      if (moveDown == null) {
        break missingId;
      }

      id = R.id.moveUp;
      Button moveUp = ViewBindings.findChildViewById(rootView, id);
      if (moveUp == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException follows the successful
      // lookups.
      return new DialogChannelActionsBinding((LinearLayout) rootView, addFavorite, cancel,
          dialogTitle, manageMultipleFavorites, moveDown, moveUp);
    }
    // For example, an absent moveDown yields "Missing required view with ID:
    // com.alroro.dinotv:id/moveDown".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
