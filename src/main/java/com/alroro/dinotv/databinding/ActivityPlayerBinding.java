/*
 * Gives typed, non-null references to the fifteen views of the activity_player layout, whose root
 * is a FrameLayout and whose children include a media3 PlayerView, two RecyclerView-free text
 * rows, an image, a list and two progress bars. Each inflate overload builds the tree and passes
 * it to bind. bind finds every id beneath the root, and only when all are present does it call the
 * private constructor that stores them; otherwise it throws, naming the first id that failed.
 * After that the fields and getRoot return the same views for the object's life.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot, typed FrameLayout to match the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is the view under the id of the same name; none can be null once the object
   * exists.
   */
  @NonNull
  public final LinearLayout channelInfoOverlay;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNumber;

  @NonNull
  public final TextView closeFullscreen;

  @NonNull
  public final TextView closeMiniGuide;

  @NonNull
  public final ProgressBar fullscreenLoading;

  @NonNull
  public final TextView miniGuideHint;

  @NonNull
  public final RecyclerView miniGuideList;

  @NonNull
  public final LinearLayout miniGuidePanel;

  @NonNull
  public final TextView nextProgram;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView programTime;

  @NonNull
  public final TextView programTitle;

  @NonNull
  public final ProgressBar zapProgress;

  /**
   * Called only by bind once all fifteen lookups have returned views.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout channelInfoOverlay, @NonNull ImageView channelLogo,
      @NonNull TextView channelName, @NonNull TextView channelNumber,
      @NonNull TextView closeFullscreen, @NonNull TextView closeMiniGuide,
      @NonNull ProgressBar fullscreenLoading, @NonNull TextView miniGuideHint,
      @NonNull RecyclerView miniGuideList, @NonNull LinearLayout miniGuidePanel,
      @NonNull TextView nextProgram, @NonNull PlayerView playerView,
      @NonNull TextView programTime, @NonNull TextView programTitle,
      @NonNull ProgressBar zapProgress) {
    this.rootView = rootView;
    this.channelInfoOverlay = channelInfoOverlay;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelNumber = channelNumber;
    this.closeFullscreen = closeFullscreen;
    this.closeMiniGuide = closeMiniGuide;
    this.fullscreenLoading = fullscreenLoading;
    this.miniGuideHint = miniGuideHint;
    this.miniGuideList = miniGuideList;
    this.miniGuidePanel = miniGuidePanel;
    this.nextProgram = nextProgram;
    this.playerView = playerView;
    this.programTime = programTime;
    this.programTitle = programTitle;
    this.zapProgress = zapProgress;
  }

  /**
   * Returns the root as a FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container supplies layout params for the root and nothing is
   * attached.
   */
  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params; adding the view
    // happens below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any lookup that returns null breaks out of this labeled block past the return, leaving id
    // set to the failed id. The checks run in field order, so with channelLogo and zapProgress
    // both absent, only channelLogo is reported.
    missingId: {
      id = R.id.channelInfoOverlay;
      LinearLayout channelInfoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoOverlay == null) {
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

      id = R.id.closeFullscreen;
      TextView closeFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (closeFullscreen == null) {
        break missingId;
      }

      id = R.id.closeMiniGuide;
      TextView closeMiniGuide = ViewBindings.findChildViewById(rootView, id);
      if (closeMiniGuide == null) {
        break missingId;
      }

      id = R.id.fullscreenLoading;
      ProgressBar fullscreenLoading = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenLoading == null) {
        break missingId;
      }

      id = R.id.miniGuideHint;
      TextView miniGuideHint = ViewBindings.findChildViewById(rootView, id);
      if (miniGuideHint == null) {
        break missingId;
      }

      id = R.id.miniGuideList;
      RecyclerView miniGuideList = ViewBindings.findChildViewById(rootView, id);
      if (miniGuideList == null) {
        break missingId;
      }

      id = R.id.miniGuidePanel;
      LinearLayout miniGuidePanel = ViewBindings.findChildViewById(rootView, id);
      if (miniGuidePanel == null) {
        break missingId;
      }

      id = R.id.nextProgram;
      TextView nextProgram = ViewBindings.findChildViewById(rootView, id);
      if (nextProgram == null) {
        break missingId;
      }

      id = R.id.playerView;
      // The generic lookup is cast to the media3 PlayerView type here, so a view with this id but
      // a different class fails with ClassCastException instead of the missing-view message.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.programTime;
      TextView programTime = ViewBindings.findChildViewById(rootView, id);
      if (programTime == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      id = R.id.zapProgress;
      ProgressBar zapProgress = ViewBindings.findChildViewById(rootView, id);
      if (zapProgress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root class fails here
      // after every child was found.
      return new ActivityPlayerBinding((FrameLayout) rootView, channelInfoOverlay, channelLogo,
          channelName, channelNumber, closeFullscreen, closeMiniGuide, fullscreenLoading,
          miniGuideHint, miniGuideList, miniGuidePanel, nextProgram, playerView, programTime,
          programTitle, zapProgress);
    }
    // For example, if miniGuidePanel is absent, the message reads "Missing required view with ID:
    // com.alroro.dinotv:id/miniGuidePanel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
