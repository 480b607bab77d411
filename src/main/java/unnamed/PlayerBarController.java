/*
 * Drives the bottom bar container, which holds the page info bar or, while the activity's
 * selection flag is on, the audio player. It slides the container in and out by animating
 * translationY over 250 ms by the chosen bar's height. showBar and hideBar flip barShown as soon
 * as they start a slide, so a repeated call during the slide does nothing. Info boxes pass through
 * a queue: boxes are marked to show or hide, animateInfoBoxes plays the whole queue in one
 * AnimatorSet, and its listeners set final visibility, swap the control arrow and schedule a
 * two-second timer task.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.ui.views.MushafSeekBar;
import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class PlayerBarController {
   /**
    * Animators for the current info-box round, cleared and refilled by animateInfoBoxes.
    */
   private final ArrayList animations;
   /**
    * One Timer for all info-box tasks; ShowInfoAnimatorListener schedules them on it.
    */
   final Timer timer;
   public final ImageView infoBoxControl;
   public final ReadingPageActivity activity;
   public View playerView;
   public Button repeatButton;
   public View pageInfoBar;
   /**
    * Every box handed to addInfoBox; refreshInfoBoxes walks this list each round.
    */
   public ArrayList<InfoBox> pendingInfoBoxes;
   public boolean barShown;
   /**
    * While true, PlayerSeekBarListener does not send the user's drags to the player.
    */
   public boolean repeating;
   /**
    * True while the player seek bar is dragged.
    */
   public boolean isSeeking;
   public ViewGroup bottomBarContainer;
   private AnimatorSet barAnimator;
   MushafSeekBar playerSeekBar;
   TextView reciteTimeView;
   /**
    * Queue for the next animateInfoBoxes round; HideInfoAnimatorListener removes a box once it is
    * hidden.
    */
   ArrayList<InfoBox> visibleInfoBoxes;
   boolean playerHidden;
   /**
    * The latest scheduled auto-refresh, kept so the next round can cancel it.
    */
   TimerTask infoTimerTask;

   public PlayerBarController(ReadingPageActivity activity, View.OnClickListener clickListener) {
      super();
      this.activity = activity;
      this.pendingInfoBoxes = new ArrayList<>();
      this.animations = new ArrayList();
      this.visibleInfoBoxes = new ArrayList<>();
      this.bottomBarContainer = (LinearLayout) activity.findViewById(R.id.bottom_bar_container);
      this.playerView = activity.findViewById(R.id.player_view);
      // The same click listener receives clicks from the close, pause, repeat, change-reciter and
      // info-box control buttons.
      this.playerView.findViewById(R.id.btn_close_player).setOnClickListener(clickListener);
      ReadingPageActivity.setAyaButton(activity, (Button) this.playerView.findViewById(R.id.btn_pause_player));
      ReadingPageActivity.getAyaButton(activity).setOnClickListener(clickListener);
      this.repeatButton = (Button) this.playerView.findViewById(R.id.btn_repeat_player);
      this.repeatButton.setOnClickListener(clickListener);
      this.reciteTimeView = (TextView) this.playerView.findViewById(R.id.recite_time_view);
      ReadingPageActivity.setChangeReciterButton(activity, (Button) this.playerView.findViewById(R.id.btn_change_reciter));
      ReadingPageActivity.getChangeReciterButton(activity).setOnClickListener(clickListener);
      this.pageInfoBar = activity.findViewById(R.id.bottom_bar);
      this.pageInfoBar.setOnTouchListener(new BarTouchListener(this, activity));
      // barShown must match what is on screen or show and hide get out of step.
      this.barShown = this.pageInfoBar.getVisibility() == View.VISIBLE;
      this.barAnimator = new AnimatorSet();
      this.timer = new Timer();
      this.infoBoxControl = (ImageView) activity.findViewById(R.id.btn_info_box_control);
      this.infoBoxControl.setOnClickListener(clickListener);
      this.playerSeekBar = (MushafSeekBar) this.playerView.findViewById(R.id.player_seekbar);
      // One Intent is shared by all seek events; PlayerSeekBarListener overwrites its position
      // extra each time.
      final Intent intent = new Intent("action.seek.player");
      this.playerSeekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this, activity, intent));
      Log.v("ReadingPageActivity", "start>>bars>> [create] pageInfo Visibility: " + this.pageInfoBar.getVisibility());
   }

   /**
    * Marks the box for showing (state 0) in the next round.
    */
   private void queueInfoBoxShow(final InfoBox box) {
      box.visibilityState = 0;
      visibleInfoBoxes.add(box);
   }

   public final void showBar() {
      Log.i("ReadingPageActivity", "start>>bars>> -~->show<-~-");
      if (!barShown) {
         // The player is chosen while a selection is active; otherwise the page info bar is
         // chosen.
         final View bar = ReadingPageActivity.getSelectionActive(activity) ? playerView : pageInfoBar;
         final AnimatorSet set = new AnimatorSet();
         bar.setVisibility(View.VISIBLE);
         float height = bar.getHeight();
         if (ReadingPageActivity.getSelectionActive(activity)) {
            // Keeps the page info bar out of the container while the player slides in.
            pageInfoBar.setVisibility(View.GONE);
         }
         Log.v("ReadingPageActivity", String.format(
               "start>>bars>> === [%s] ===> [%s], mh[%s] ~~~ [showBar] ===>",
               ReadingPageActivity.getSelectionActive(activity) ? "playerView" : "pageInfoView", height, bar.getMeasuredHeight()
         ));
         // Example: a 120 px bar starts the container 120 px below its rest place and slides it up
         // to 0.
         set.play(ObjectAnimator.ofFloat(bottomBarContainer, "translationY", new float[]{
               height, 0.0F
         }));
         set.addListener(new ShowBarAnimatorListener(this, bar));
         set.setDuration(250L);
         set.start();
         barShown = true;
      }
   }

   /**
    * The box is only queued; it appears when animateInfoBoxes next runs. The control button shows
    * as soon as any box is added.
    */
   public final void addInfoBox(InfoBox box) {
      pendingInfoBoxes.add(box);
      infoBoxControl.setVisibility(View.VISIBLE);
      queueInfoBoxShow(box);
   }

   @Deprecated
   public final void setReciterName(String reciterName) {
      ((TextView) playerView.findViewById(R.id.reciter_name)).setText(reciterName);
   }

   /**
    * Restyles the repeat button and brings up the player. A visible page info bar is removed and
    * counted as a shown bar, and the selection flag is turned on so showBar picks the player. If
    * the player is not yet visible, barShown is reset so showBar slides it in. Example: page info
    * visible and player GONE give page info GONE, then showBar animates the player and barShown
    * ends true.
    */
   public final void setRepeating(boolean repeating) {
      this.repeating = repeating;
      this.playerHidden = false;
      if (repeating) {
         repeatButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
               null, ContextCompat.getDrawable(activity, R.drawable.ic_btn_repeat_pressed), null, null);
         repeatButton.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
      } else {
         repeatButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
               null, ContextCompat.getDrawable(activity, R.drawable.ic_btn_repeat), null, null);
         repeatButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
      }
      Log.v("ReadingPageActivity", "start>>bars>> [player ON] pageInfo Visibility: " + pageInfoBar.getVisibility());
      if (pageInfoBar.getVisibility() == View.VISIBLE) {
         pageInfoBar.setVisibility(View.GONE);
         barShown = true;
      }
      ReadingPageActivity.setSelectionActive(activity, true);
      if (barShown && playerView.getVisibility() != View.VISIBLE) {
         barShown = false;
         showBar();
      }
   }

   /**
    * Slides the container down by the current bar's height, for example from 0 to 120 px, and
    * HideBarAnimatorListener then leaves the bar INVISIBLE.
    */
   public final void hideBar() {
      Log.i("ReadingPageActivity", "start>>bars>> -~->hide<-~-");
      final View bar = ReadingPageActivity.getSelectionActive(activity) ? playerView : pageInfoBar;
      final float height = bar.getHeight();
      if (barShown) {
         Log.v("ReadingPageActivity", String.format(
               "start>>bars>> === [%s] ===> [%s], mh[%s] ~~~ [hideBar] ===>",
               ReadingPageActivity.getSelectionActive(activity) ? "playerView" : "pageInfoView", height, bar.getMeasuredHeight()
         ));
         final AnimatorSet set = new AnimatorSet();
         set.play(ObjectAnimator.ofFloat(bottomBarContainer, "translationY", new float[]{0.0F, height}));
         set.addListener(new HideBarAnimatorListener(this, bar));
         set.setDuration(250L);
         set.start();
         barShown = false;
      }
   }

   /**
    * Marks the box for hiding (state 1) in the next round.
    */
   public final void queueInfoBoxHide(final InfoBox box) {
      box.visibilityState = 1;
      visibleInfoBoxes.add(box);
   }

   /**
    * Removes the player and returns to the page info bar. The info bar becomes INVISIBLE, the
    * selection flag is cleared so showBar picks it, and the repeat icon is reset. If a bar was up,
    * barShown is reset so showBar slides the info bar in.
    */
   public final void hidePlayer() {
      Log.v("ReadingPageActivity", "start>>bars>> [player OFF] pageInfo Visibility: " + pageInfoBar.getVisibility());
      playerHidden = true;
      playerView.setVisibility(View.GONE);
      pageInfoBar.setVisibility(View.INVISIBLE);
      ReadingPageActivity.setSelectionActive(activity, false);
      final Button button = (Button) playerView.findViewById(R.id.btn_repeat_player);
      button.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, ContextCompat.getDrawable(activity, R.drawable.ic_btn_repeat), null, null);
      if (barShown) {
         barShown = false;
         showBar();
      }
   }

   /**
    * Builds one AnimatorSet for every queued box: hides shrink scaleY 1 to 0 and move down half
    * the view height, shows do the reverse. The last round's set is stopped with its listeners
    * cleared first, so old boxes get no callbacks, and a new set holds only this round's animators.
    */
   public final void animateInfoBoxes() {
      animations.clear();
      barAnimator.removeAllListeners();
      barAnimator.cancel();
      barAnimator = new AnimatorSet();
      for (final InfoBox box : visibleInfoBoxes) {
         if (box.visibilityState == 1) {
            animations.addAll(new ArrayList(2) {
               {
                  add(ObjectAnimator.ofFloat(box.view, "scaleY", new float[]{1.0F, 0.0F}));
                  // The height is halved by integer division, so a box 81 px tall moves 40 px.
                  add(ObjectAnimator.ofFloat(box.view, "translationY", new float[]{0.0F, (float) (box.view.getHeight() / 2)}));
               }
            });
            Log.v("ReadingPageActivity", "animation>> add hide animation, type: " + box.type.name());
            barAnimator.addListener(new HideInfoAnimatorListener(this, box));
         } else {
            animations.addAll(new ArrayList(2) {
               {
                  add(ObjectAnimator.ofFloat(box.view, "scaleY", new float[]{0.0F, 1.0F}));
                  add(ObjectAnimator.ofFloat(box.view, "translationY", new float[]{(float) (box.view.getHeight() / 2), 0.0F}));
               }
            });
            Log.v("ReadingPageActivity", "animation>> add show animation, type: " + box.type.name());
            barAnimator.addListener(new ShowInfoAnimatorListener(this, box));
         }
      }
      // Cancels the earlier round's pending auto-refresh; a new one is scheduled when this round's
      // shows start.
      if (infoTimerTask != null) {
         infoTimerTask.cancel();
         infoTimerTask = null;
      }
      barAnimator.playTogether(animations);
      barAnimator.start();
   }

   /**
    * Does nothing while the activity reports seeking. Otherwise every known box is toggled: a
    * visible one is queued to hide, and a hidden one gets fresh text from the current page info
    * and is queued to show. The round then plays.
    */
   public final void refreshInfoBoxes() {
      Log.d("ReadingPageActivity", "usingSeekBar:" + ReadingPageActivity.isSeeking(activity)
            + ", newQuarter:" + ReadingPageActivity.getPageInfo(activity).quarter);
      if (!ReadingPageActivity.isSeeking(activity)) {
         visibleInfoBoxes.clear();
         for (final InfoBox box : pendingInfoBoxes) {
            if (box.view.getVisibility() == View.VISIBLE) {
               queueInfoBoxHide(box);
            } else {
               if (box.type == InfoType.SAJDA) {
                  // The sajda text is the string resource with the page's sajda aya number filled
                  // in.
                  box.setInfoText(String.format(
                        activity.getString(R.string.sajda_at_text),
                        String.valueOf(ReadingPageActivity.getPageInfo(activity).sajdaAyaNumber)
                  ));
               } else {
                  box.setInfoText(ReadingPageActivity.getPageInfo(activity).getQuarterText());
               }
               queueInfoBoxShow(box);
            }
         }
         animateInfoBoxes();
      }
   }
}
