/*
 * Gives typed, non-null references to the sixteen views of the activity_mobile_guide layout, whose
 * root is a LinearLayout. Either inflate overload builds the view tree and hands it to bind, and
 * bind can also be called directly on a tree inflated elsewhere. bind looks up every id beneath
 * the root and calls the private constructor only when all sixteen are found; otherwise it throws,
 * naming the first id that failed. Callers then reach the root through getRoot and the children
 * through the public final fields, which never change after construction.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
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

public final class ActivityMobileGuideBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its type is LinearLayout because bind casts the
   * passed root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view found under the id of the same name, and bind never passes
   * null, so callers need no null checks.
   */
  @NonNull
  public final TextView channelCount;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final TextView currentCategory;

  @NonNull
  public final Button favoritesButton;

  @NonNull
  public final ImageButton fullscreenToggle;

  @NonNull
  public final Button groupsButton;

  @NonNull
  public final ProgressBar guideLoading;

  @NonNull
  public final PlayerView mobilePlayer;

  @NonNull
  public final HorizontalScrollView mobileToolbar;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ProgressBar playerLoading;

  @NonNull
  public final TextView playerMessage;

  @NonNull
  public final LinearLayout playerOverlayControls;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final EditText searchBox;

  @NonNull
  public final ImageButton settingsButton;

  /**
   * Reached only from bind, after every lookup has succeeded, so every argument is a found view.
   */
  private ActivityMobileGuideBinding(@NonNull LinearLayout rootView,
      @NonNull TextView channelCount, @NonNull RecyclerView channelList,
      @NonNull TextView currentCategory, @NonNull Button favoritesButton,
      @NonNull ImageButton fullscreenToggle, @NonNull Button groupsButton,
      @NonNull ProgressBar guideLoading, @NonNull PlayerView mobilePlayer,
      @NonNull HorizontalScrollView mobileToolbar, @NonNull FrameLayout playerContainer,
      @NonNull ProgressBar playerLoading, @NonNull TextView playerMessage,
      @NonNull LinearLayout playerOverlayControls, @NonNull ImageButton refreshButton,
      @NonNull EditText searchBox, @NonNull ImageButton settingsButton) {
    this.rootView = rootView;
    this.channelCount = channelCount;
    this.channelList = channelList;
    this.currentCategory = currentCategory;
    this.favoritesButton = favoritesButton;
    this.fullscreenToggle = fullscreenToggle;
    this.groupsButton = groupsButton;
    this.guideLoading = guideLoading;
    this.mobilePlayer = mobilePlayer;
    this.mobileToolbar = mobileToolbar;
    this.playerContainer = playerContainer;
    this.playerLoading = playerLoading;
    this.playerMessage = playerMessage;
    this.playerOverlayControls = playerOverlayControls;
    this.refreshButton = refreshButton;
    this.searchBox = searchBox;
    this.settingsButton = settingsButton;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the layout's own root type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater creates no layout params for the root from a container, and
   * nothing is attached.
   */
  @NonNull
  public static ActivityMobileGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while leaving the attach to the next step; attachToParent true needs a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_mobile_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMobileGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, skipping the
    // constructor, while id still holds the id that failed. Lookups run in field order, so if both
    // searchBox and settingsButton are absent, only searchBox is named.
    missingId: {
      id = R.id.channelCount;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // Because the method is generic, this assignment casts its result: a view with this id but
      // another class, such as an ImageView, fails with ClassCastException rather than the
      // missing-view message.
      TextView channelCount = ViewBindings.findChildViewById(rootView, id);
      if (channelCount == null) {
        break missingId;
      }

      id = R.id.channelList;
      RecyclerView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.currentCategory;
      TextView currentCategory = ViewBindings.findChildViewById(rootView, id);
      if (currentCategory == null) {
        break missingId;
      }

      id = R.id.favoritesButton;
      Button favoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritesButton == null) {
        break missingId;
      }

      id = R.id.fullscreenToggle;
      ImageButton fullscreenToggle = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenToggle == null) {
        break missingId;
      }

      id = R.id.groupsButton;
      Button groupsButton = ViewBindings.findChildViewById(rootView, id);
      if (groupsButton == null) {
        break missingId;
      }

      id = R.id.guideLoading;
      ProgressBar guideLoading = ViewBindings.findChildViewById(rootView, id);
      if (guideLoading == null) {
        break missingId;
      }

      id = R.id.mobilePlayer;
      PlayerView mobilePlayer = ViewBindings.findChildViewById(rootView, id);
      if (mobilePlayer == null) {
        break missingId;
      }

      id = R.id.mobileToolbar;
      HorizontalScrollView mobileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mobileToolbar == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerLoading;
      ProgressBar playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.playerMessage;
      TextView playerMessage = ViewBindings.findChildViewById(rootView, id);
      if (playerMessage == null) {
        break missingId;
      }

      id = R.id.playerOverlayControls;
      LinearLayout playerOverlayControls = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlayControls == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.searchBox;
      EditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a tree with another root class
      // passes all sixteen lookups and then throws ClassCastException here.
      return new ActivityMobileGuideBinding((LinearLayout) rootView, channelCount, channelList,
          currentCategory, favoritesButton, fullscreenToggle, groupsButton, guideLoading,
          mobilePlayer, mobileToolbar, playerContainer, playerLoading, playerMessage,
          playerOverlayControls, refreshButton, searchBox, settingsButton);
    }
    // getResourceName gives the full package:type/entry form, for example
    // com.alroro.dinotv:id/searchBox when the search box is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of inflate and bind have no throws clause to satisfy;
    // a failed bind yields no binding object at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
