/*
 * Runs the home screen: the user picks a frequency in a dialog, then starts radio or opens the
 * live video player. Both play taps go through adHelper.launch, which then calls sourceListener
 * with "radio" or "video". Play state is read from RadioServiceManager and its static
 * getRadioService(), and the play/stop icon is recomputed after each action, on resume and after
 * each status message. onCreateView must run before anything else because it creates helper,
 * prefs, adHelper, radioService and sourceListener, which the other methods use without null
 * checks.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.activities.VideoPlayerActivity;
import com.elnonix.rtgguineeradiotv.services.RadioServiceManager;
import com.elnonix.rtgguineeradiotv.utils.AdHelper;
import com.elnonix.rtgguineeradiotv.utils.ListenerRegistry;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.elnonix.rtgguineeradiotv.utils.SettingsDialogs;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import adapters.FrequencyAdapter;

/**
 * The {@link HomeFragment} is the main content screen of the app. It lets the user
 * pick a frequency, play the radio or open the live video player.
 * Playback status messages arrive through the {@link ListenerRegistry}
 * and are shown by the progressBar.
 *
 * @see RadioServiceManager
 * @see ListenerRegistry
 */
public class HomeFragment extends Fragment implements ListenerRegistry.OnMessageListener, View.OnClickListener {
      /**
       * Static, so the flag is shared by every instance and outlives a recreated fragment;
       * startPendingRadio reads it once and resets it to false.
       */
      public static boolean autoStartPending = false;
      /**
       * Static flag read by startPendingRadio and by the radio branch of sourceListener; while it
       * is true, neither of them starts radio.
       */
      public static boolean videoPlaying = false;
      ExtendedFloatingActionButton frequencyButton;
      RadioServiceManager radioService;
      ExtendedFloatingActionButton radioButton;
      ExtendedFloatingActionButton videoButton;
      ImageView radioIcon;
      ProgressBar progressBar;
      /**
       * Built in onCreateView, but this fragment registers for messages through the static
       * addListener and removeListener calls, not through this instance.
       */
      ListenerRegistry playbackObserver;
      AdHelper adHelper;
      AdHelper.NavigationActionListener sourceListener;
       SettingsDialogs helper;
      Prefs prefs;

      public HomeFragment() {

      }

      /**
       * Runs when the frequency dialog closes. The pending flag is cleared before the context
       * check, so a detached fragment drops the request instead of keeping it. It acts only when
       * the service already reports playing: with a saved radio URL it passes that URL to
       * playLiveTv and refreshes the icon, and with a null or empty URL it shows the
       * choose-frequency error.
       */
      private void startPendingRadio() {
          if (videoPlaying || !autoStartPending) return;
          autoStartPending = false;
          if (getContext() == null) return;
          if (isRadioPlaying()) {
              if (prefs.getFrequencyRadioUrl() == null || prefs.getFrequencyRadioUrl().isEmpty()) {
                  helper.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.choose_frequency_error), false);
                  return;
              }
              radioService.playLiveTv(prefs.getFrequencyRadioUrl());
              refreshPlayIcon(getActivity());
          }
      }

      /**
       * Needs prefs, so it runs only after onCreateView assigns it; getFrequencyTitle() must not
       * be null here because isEmpty() is called on it. An empty title shows the choose-frequency
       * prompt instead.
       */
      private void bindViews(View rootView) {
          radioButton = rootView.findViewById(R.id.btnPlay_radio);
          videoButton = rootView.findViewById(R.id.btnPlay_video);
          radioButton.setOnClickListener(this);
          progressBar = rootView.findViewById(R.id.progressBar);
          radioIcon = rootView.findViewById(R.id.radio_ic);
          frequencyButton = rootView.findViewById(R.id.f_card);
          frequencyButton.setOnClickListener(this::onFrequencyClick);
          if (!prefs.getFrequencyTitle().isEmpty()) {
              frequencyButton.setText(prefs.getFrequencyTitle());
          } else {
              frequencyButton.setText(getString(R.string.choose_frequency));
          }
          refreshPlayIcon(getActivity());
          videoButton.setOnClickListener(this::onVideoClick);
      }

      /**
       * The text colour is changed after show() by finding the Material snackbar_text view inside
       * the snackbar; radioButton is the view used to anchor it.
       */
      private void showSnackbar(int messageRes) {
          Snackbar snackBar = Snackbar.make(radioButton, messageRes, Snackbar.LENGTH_SHORT);
          snackBar.show();
          ((TextView) snackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.colorWhite));
      }

      /**
       * Refuses with showRadioPlayingError when radioService is null or radio is playing. After
       * that it needs a non-empty, non-null saved live TV URL, which goes to VideoPlayerActivity
       * as the "video_url" extra.
       */
      private void openVideoPlayer() {
          if (radioService == null || radioService.isPlaying()) {
              helper.showRadioPlayingError(getActivity(), radioService);
              return;
          }
          if (prefs.getFrequencyLiveTvUrl().isEmpty()) {
              helper.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.choose_frequency_error), false);
              return;
          }
          Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
          intent.putExtra("video_url", prefs.getFrequencyLiveTvUrl());
          startActivity(intent);
      }

      private void showFrequencyDialog() {
          final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
          dialog.setContentView(R.layout.frequency_dialog);
          dialog.setCanceledOnTouchOutside(true);
          ImageView closeButton = dialog.findViewById(R.id.close_btn);
          RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
          recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
          recyclerView.setHasFixedSize(false);
          recyclerView.setItemAnimator(new DefaultItemAnimator());
          // The list shows the frequencies of the first app-settings entry, so that list must not
          // be empty.
          recyclerView.setAdapter(new FrequencyAdapter(prefs.getAppSettings().get(0).getFrequencies(), getActivity()));
          dialog.show();
          // Width and height are written into the window attributes after show() and pushed back
          // with setAttributes, making the dialog full width and as tall as its content.
          dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
          dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
          dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
          dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          // Closing by the close button, back or a touch outside all end here: the button title is
          // reread from prefs and startPendingRadio runs.
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialogInterface) {
                  // Skips the view update if the fragment is no longer attached when the dialog
                  // closes.
                  if (getActivity() != null) {
                      frequencyButton.setText(prefs.getFrequencyTitle());
                  }
                  startPendingRadio();
              }
          });
          // The close button only dismisses; dismissDialog ignores its view argument.
          closeButton.setOnClickListener(view -> dismissDialog(dialog, view));
      }

      /**
       * Sends the saved radio URL to playRadio and sets the icon right away; later status messages
       * update it again through onMessage.
       */
      private void playSavedFrequency() {
          radioService.playRadio(prefs.getFrequencyRadioUrl());
          refreshPlayIcon(getActivity());
      }

      /**
       * Example: while playing, a saved URL A with current URL A hides the progress bar and shows
       * stop; a saved URL B while A plays shows play, and a tap then sends B to playRadio. A null
       * saved URL skips the comparison and shows stop. When nothing is playing, play is shown.
       */
      private void refreshPlayIcon(Activity activity) {
          if (isRadioPlaying()) {
              if (RadioServiceManager.getRadioService() != null) {
                  if(prefs.getFrequencyRadioUrl() != null && !prefs.getFrequencyRadioUrl().equals(RadioServiceManager.getRadioService().getCurrentUrl())){
                      radioButton.setIcon(activity.getDrawable(R.drawable.ic_play));
                  } else {
                      progressBar.setVisibility(View.GONE);
                      radioButton.setIcon(activity.getDrawable(R.drawable.ic_stop));
                  }
              }
          } else {
              radioButton.setIcon(activity.getDrawable(R.drawable.ic_play));
          }
      }

      @Override
      public void onResume() {
          super.onResume();
          // The service is bound on every resume, and the icon refresh that follows reads whatever
          // state the service reports at that moment.
          radioService.bindRadioService(getContext());
          refreshPlayIcon(getActivity());
      }

      @Override
      public void onStart() {
          super.onStart();
          // Registered from onStart to onStop, so onMessage is called only while the fragment is
          // started.
          ListenerRegistry.addListener(this);
      }

      @Override
      public void onStop() {
          ListenerRegistry.removeListener(this);
          super.onStop();
      }

      @Override
      public void onMessage(String message) {
          // Null messages are ignored. "PlaybackStatus_LOADING" swaps the radio icon for the
          // spinner. Every other message, including "PlaybackStatus_ERROR" and unknown strings,
          // reaches the block below, which restores the icon and sets play or stop from the
          // service.
          if (message != null) {
              switch (message) {
                  case "PlaybackStatus_LOADING":
                      progressBar.setVisibility(View.VISIBLE);
                      radioIcon.setVisibility(View.GONE);
                      break;
                  case "PlaybackStatus_ERROR":
                      showSnackbar(R.string.error_retry);
                      // stopPlayback runs before the shared block below, so updatePlayIcon reads
                      // the service after the stop call.
                      radioService.stopPlayback();
                      break;
              }

              if (!message.equals("PlaybackStatus_LOADING")) {
                  progressBar.setVisibility(View.GONE);
                  radioIcon.setVisibility(View.VISIBLE);
                  updatePlayIcon(getActivity());
              }
          }
      }

      public void updatePlayIcon(Activity activity) {
          // Returns early when there is no activity or service instance. Unlike refreshPlayIcon,
          // it ignores the saved URL and only mirrors isPlaying().
          if (activity == null || RadioServiceManager.getRadioService() == null) return;

          if (RadioServiceManager.getRadioService().isPlaying()) {
              radioButton.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_stop));
          } else {
              radioButton.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_play));
          }
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          View rootView = inflater.inflate(R.layout.fragment_home, container, false);
          helper = new SettingsDialogs(requireContext());
          prefs = Prefs.getInstance(requireContext());
          adHelper = AdHelper.getInstance(requireContext());
          // Fragment title
          helper.getActionBar().setTitle(getString(R.string.app_name));
          helper.getActionBar().setSubtitle("");
          // init values and objects
          playbackObserver = new ListenerRegistry(getContext());
          radioService = RadioServiceManager.getInstance();
          // Called back by adHelper with the source string given to launch: "radio" from
          // onClick, "video" from onVideoClick. Any other source is ignored. Radio needs a saved
          // radio URL and is refused while video plays.
          sourceListener = new AdHelper.NavigationActionListener() {
              @Override
              public void onAction(String source) {
                  switch (source) {
                      case "radio":
                          if (videoPlaying) {
                              helper.showMessageDialog(getActivity(), getString(R.string.error),
                                      getString(R.string.video_is_playing_error), false);
                              return;
                          }
                          if (!isRadioPlaying()) {
                              if (prefs.getFrequencyRadioUrl() == null || prefs.getFrequencyRadioUrl().isEmpty()) {
                                  helper.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.choose_frequency_error), false);
                                  return;
                              }
                              playSavedFrequency();
                              // Only on a start from a stopped state: a music stream volume of 0
                              // or 1 (below 2) shows the low-volume snackbar after playback
                              // begins.
                              AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                              int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                              if (currentVolume < 2) {
                                  showSnackbar(R.string.volume_low);
                              }
                          } else {
                              // Already playing: the saved URL is checked the same way and sent to
                              // playSavedFrequency again.
                              if (prefs.getFrequencyRadioUrl() == null || prefs.getFrequencyRadioUrl().isEmpty()) {
                                  helper.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.choose_frequency_error), false);
                                  return;
                              }
                              playSavedFrequency();
                          }
                          break;
                      case "video":
                          openVideoPlayer();
                          break;
                  }
              }
          };
          // Bind Views
          bindViews(rootView);
          // Check if radio is already playing
          if (isRadioPlaying()) onStationChanged(RadioServiceManager.getRadioService().getStationId());
          return rootView;
      }


      @Override
      public void onDestroy() {
          // Unbinds only when nothing is playing, so the binding stays in place while radio keeps
          // playing after this fragment is destroyed.
          if (!radioService.isPlaying()) {
              radioService.unbindRadioService(getContext());
          }
          super.onDestroy();
      }

      /**
       * True only when radioService and the static service instance are both non-null and the
       * service reports playing; any null gives false.
       */
      private boolean isRadioPlaying() {
          return radioService != null && RadioServiceManager.getRadioService() != null && RadioServiceManager.getRadioService().isPlaying();
      }

      private void onFrequencyClick(View view) {
          showFrequencyDialog();
      }

      private void onVideoClick(View view) {
          // The "video" source reaches openVideoPlayer through sourceListener once adHelper calls
          // back.
          adHelper.launch(getActivity(), sourceListener, "video");
      }

      private static void dismissDialog(Dialog dialog, View view) {
          dialog.dismiss();
      }

      @Override
      public void onPause() {
          super.onPause();
      }

      public void onStationChanged(Integer stationId) {
      }

      /**
       * Only radioButton uses this listener. The tap goes through adHelper, which reaches
       * sourceListener with "radio".
       */
      @Override
      public void onClick(View view) {
          adHelper.launch(getActivity(), sourceListener, "radio");
      }
  }
