/*
 * Gives typed, non-null references to the eighteen views of the activity_settings layout, rooted
 * in a ScrollView: fifteen Buttons, two TextViews and one ProgressBar. Either inflate overload
 * builds the tree and hands it to bind, which may also be called on a tree inflated elsewhere.
 * bind looks up each id beneath the root and calls the private constructor only when every lookup
 * succeeds; on the first failure it throws with that id's resource name. The constructed object
 * then exposes the root through getRoot and the children through public final fields.
 */
package com.alroro.dinotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alroro.dinotv.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; typed ScrollView because bind casts the passed
   * root to that class.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field holds the view found under the matching id, and bind guarantees none of them
   * is null.
   */
  @NonNull
  public final Button aboutApp;

  @NonNull
  public final Button automaticUpdateChecks;

  @NonNull
  public final Button backToGuide;

  @NonNull
  public final Button checkForUpdates;

  @NonNull
  public final Button clearRecent;

  @NonNull
  public final Button debugLogging;

  @NonNull
  public final TextView developerSectionTitle;

  /**
   * Fields typed Button require the layout to use that class under this id; replacing one with,
   * say, a TextView makes the cast in bind fail with ClassCastException.
   */
  @NonNull
  public final Button deviceMode;

  @NonNull
  public final Button exitApp;

  @NonNull
  public final Button fpsCounter;

  @NonNull
  public final Button guideOptions;

  @NonNull
  public final Button interfaceOptions;

  @NonNull
  public final TextView lastRefresh;

  @NonNull
  public final Button networkStatistics;

  @NonNull
  public final Button playbackMode;

  @NonNull
  public final Button refreshPlaylistEpg;

  @NonNull
  public final ProgressBar settingsLoading;

  @NonNull
  public final Button swipeChannelSensitivity;

  /**
   * Invoked only from bind after all eighteen views were found; it stores them and nothing else.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull Button aboutApp,
      @NonNull Button automaticUpdateChecks, @NonNull Button backToGuide,
      @NonNull Button checkForUpdates, @NonNull Button clearRecent, @NonNull Button debugLogging,
      @NonNull TextView developerSectionTitle, @NonNull Button deviceMode, @NonNull Button exitApp,
      @NonNull Button fpsCounter, @NonNull Button guideOptions, @NonNull Button interfaceOptions,
      @NonNull TextView lastRefresh, @NonNull Button networkStatistics,
      @NonNull Button playbackMode, @NonNull Button refreshPlaylistEpg,
      @NonNull ProgressBar settingsLoading, @NonNull Button swipeChannelSensitivity) {
    this.rootView = rootView;
    this.aboutApp = aboutApp;
    this.automaticUpdateChecks = automaticUpdateChecks;
    this.backToGuide = backToGuide;
    this.checkForUpdates = checkForUpdates;
    this.clearRecent = clearRecent;
    this.debugLogging = debugLogging;
    this.developerSectionTitle = developerSectionTitle;
    this.deviceMode = deviceMode;
    this.exitApp = exitApp;
    this.fpsCounter = fpsCounter;
    this.guideOptions = guideOptions;
    this.interfaceOptions = interfaceOptions;
    this.lastRefresh = lastRefresh;
    this.networkStatistics = networkStatistics;
    this.playbackMode = playbackMode;
    this.refreshPlaylistEpg = refreshPlaylistEpg;
    this.settingsLoading = settingsLoading;
    this.swipeChannelSensitivity = swipeChannelSensitivity;
  }

  /**
   * Narrows the root to ScrollView so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root gets no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater with attachToRoot false gives the root layout params from
    // parent without adding it; the add happens just below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws only once the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this labeled block to the throw after it, skipping the
    // constructor, with id still set to the failed lookup. Checks follow field order, so if both
    // aboutApp and exitApp are absent, only aboutApp is reported.
    missingId: {
      id = R.id.aboutApp;
      // findChildViewById searches the root's children and their descendants, which reaches the
      // views nested inside the ScrollView's single child, but never matches the root itself.
      Button aboutApp = ViewBindings.findChildViewById(rootView, id);
      if (aboutApp == null) {
        break missingId;
      }

      id = R.id.automaticUpdateChecks;
      Button automaticUpdateChecks = ViewBindings.findChildViewById(rootView, id);
      if (automaticUpdateChecks == null) {
        break missingId;
      }

      id = R.id.backToGuide;
      Button backToGuide = ViewBindings.findChildViewById(rootView, id);
      if (backToGuide == null) {
        break missingId;
      }

      id = R.id.checkForUpdates;
      Button checkForUpdates = ViewBindings.findChildViewById(rootView, id);
      if (checkForUpdates == null) {
        break missingId;
      }

      id = R.id.clearRecent;
      Button clearRecent = ViewBindings.findChildViewById(rootView, id);
      if (clearRecent == null) {
        break missingId;
      }

      id = R.id.debugLogging;
      Button debugLogging = ViewBindings.findChildViewById(rootView, id);
      if (debugLogging == null) {
        break missingId;
      }

      id = R.id.developerSectionTitle;
      TextView developerSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (developerSectionTitle == null) {
        break missingId;
      }

      id = R.id.deviceMode;
      Button deviceMode = ViewBindings.findChildViewById(rootView, id);
      if (deviceMode == null) {
        break missingId;
      }

      id = R.id.exitApp;
      Button exitApp = ViewBindings.findChildViewById(rootView, id);
      if (exitApp == null) {
        break missingId;
      }

      id = R.id.fpsCounter;
      Button fpsCounter = ViewBindings.findChildViewById(rootView, id);
      if (fpsCounter == null) {
        break missingId;
      }

      id = R.id.guideOptions;
      Button guideOptions = ViewBindings.findChildViewById(rootView, id);
      if (guideOptions == null) {
        break missingId;
      }

      id = R.id.interfaceOptions;
      Button interfaceOptions = ViewBindings.findChildViewById(rootView, id);
      if (interfaceOptions == null) {
        break missingId;
      }

      id = R.id.lastRefresh;
      TextView lastRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lastRefresh == null) {
        break missingId;
      }

      id = R.id.networkStatistics;
      Button networkStatistics = ViewBindings.findChildViewById(rootView, id);
      if (networkStatistics == null) {
        break missingId;
      }

      id = R.id.playbackMode;
      Button playbackMode = ViewBindings.findChildViewById(rootView, id);
      if (playbackMode == null) {
        break missingId;
      }

      id = R.id.refreshPlaylistEpg;
      Button refreshPlaylistEpg = ViewBindings.findChildViewById(rootView, id);
      if (refreshPlaylistEpg == null) {
        break missingId;
      }

      id = R.id.settingsLoading;
      ProgressBar settingsLoading = ViewBindings.findChildViewById(rootView, id);
      if (settingsLoading == null) {
        break missingId;
      }

      id = R.id.swipeChannelSensitivity;
      Button swipeChannelSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (swipeChannelSensitivity == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; another root class passes every
      // lookup and then fails here with ClassCastException.
      return new ActivitySettingsBinding((ScrollView) rootView, aboutApp, automaticUpdateChecks,
          backToGuide, checkForUpdates, clearRecent, debugLogging, developerSectionTitle,
          deviceMode, exitApp, fpsCounter, guideOptions, interfaceOptions, lastRefresh,
          networkStatistics, playbackMode, refreshPlaylistEpg, settingsLoading,
          swipeChannelSensitivity);
    }
    // getResourceName turns the failed id into package:type/entry text, for example
    // com.alroro.dinotv:id/exitApp.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind declare nothing and a failure propagates to whoever called
    // them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
