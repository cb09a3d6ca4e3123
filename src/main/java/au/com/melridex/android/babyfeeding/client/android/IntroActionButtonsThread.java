/*
 * Plays a repeating on-screen demo of pressing the start button and then press-and-holding the add
 * button. A worker thread ticks about every 10 ms. On each tick it works out where it is in a 6500
 * ms cycle and posts a runnable to the UI thread that sets the button images, dots and animations
 * for that moment. The cycle runs like this: idle until 1500 ms, start pressed from 1500 to 2000,
 * a gap, add held from 3750 to 6250, then a pause before it repeats. stopSafely clears the loop
 * flag and puts the images back to their resting state.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import au.com.melridex.android.babyfeeding.utilities.SafeStoppableThread;
import au.com.melridex.android.babyfeeding.utilities.ThreadUtil;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class IntroActionButtonsThread extends Thread implements SafeStoppableThread  {
        
        /**
         * Checked on every loop pass and cleared by stopSafely, which ends the loop after the
         * current tick.
         */
        private boolean running = true;
        private final Activity mainActivity;
        private final ImageButton startButton;
        private final ImageButton addButton;
        private final View start_introDot ;
        private final View add_introDot;
        private final View main_welcome_for_intro_buttons_animated_in_1;
		private final View main_welcome_for_intro_buttons_animated_in_2_container_speech_bubble_only;
        private final int startButtonResourceOn;
        private final int addButtonResourceOn;
        private final int startButtonResource;
        private final int addButtonResource;
        
        /**
         * These offsets set the cycle: start press 1500–2000 ms, long press from 2000+1750=3750 to
         * 3750+2500=6250 ms, and the cycle length is 6500 ms.
         */
        private final static Long DURATION_OF_TUTORIAL_IN_MILLISECONDS = 6500L;    
        private final static Long DURATION_OF_LONG_PRESS_IN_MILLISECONDS = 2500L;    
        private final static Long DURATION_OF_SHORT_PRESS_IN_MILLISECONDS = 500L;    
        private final static Long DURATION_PADDING_BETWEEN_BUTTONS_IN_MILLISECONDS = 1750L;
        private final static Long DURATION_OF_START_TIME_IN_MILLISECONDS = 1500L;
        
        
        /**
         * These flags make the add-dot animation start once per long-press window rather than on
         * every tick. The jiggle flag is never reset, so the jiggle plays only once for this
         * object.
         */
        boolean hasStartedAnimations = false;
        boolean hasStartedJiggleAnimations = false;
                         
        public IntroActionButtonsThread(Activity mainActivity , View welcomeView, int startButtonResourceOn, int addButtonResourceOn, int startButtonResource, int addButtonResource) {
        super();
        this.mainActivity = mainActivity;
        startButton = (ImageButton) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_start);
        addButton = (ImageButton) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_add);
        start_introDot = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_start_introDot);
        add_introDot = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_add_introDot);
        main_welcome_for_intro_buttons_animated_in_1 = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_animated_in_1);
        main_welcome_for_intro_buttons_animated_in_2_container_speech_bubble_only = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_animated_in_2_container_speech_bubble_only);
        this.startButtonResourceOn = startButtonResourceOn;
        this.addButtonResourceOn = addButtonResourceOn;
        this.startButtonResource = startButtonResource;
        this.addButtonResource = addButtonResource;
    }
                        
        @Override
        public void startSafely() {
                // A Thread can only be started once, so calling this twice throws
                // IllegalThreadStateException.
                start();
        }

        @Override
        public void run() {
                running = true;
                
                // The start time is captured once, and the modulo below folds elapsed time into
                // the cycle, so the demo repeats for as long as the thread runs.
                long startTime = System.currentTimeMillis();
                
                hasStartedAnimations = false;
                
                while (running) {
                	long currentTime = System.currentTimeMillis();
                    final long durationSinceStart = currentTime - startTime;
                    // Example: 8000 ms after the start gives 8000 % 6500 = 1500, which is the
                    // first moment of the start-button press.
                    final long durationIntoCycle = durationSinceStart % DURATION_OF_TUTORIAL_IN_MILLISECONDS;
                    
                    // The values are captured as finals, and all view changes happen on the UI
                    // thread; the worker only computes timing.
                    mainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                    
                        // Before 1500 ms into the cycle nothing changes, so the resting images set
                        // at the end of the previous cycle stay on screen.
                        if (durationIntoCycle >= DURATION_OF_START_TIME_IN_MILLISECONDS) {
									                    
                            if (!hasStartedJiggleAnimations) {
                                Animation jiggle = AnimationUtils.loadAnimation(mainActivity, R.anim.intro_jiggle);
                                main_welcome_for_intro_buttons_animated_in_2_container_speech_bubble_only.startAnimation(jiggle);    
                                hasStartedJiggleAnimations = true;
                            }

                            //press start button
                            Long startTimeOfLeftPressInCycle = DURATION_OF_START_TIME_IN_MILLISECONDS;
                            Long endTimeOfLeftPressInCycle = DURATION_OF_START_TIME_IN_MILLISECONDS + DURATION_OF_SHORT_PRESS_IN_MILLISECONDS;
                            // Both ends are inclusive, so the press shows from 1500 to 2000 ms,
                            // e.g. at 1800 the start button uses its "on" image and its dot is
                            // visible.
                            if (durationIntoCycle >= startTimeOfLeftPressInCycle && durationIntoCycle <= endTimeOfLeftPressInCycle ) {
                                startButton.setImageResource(startButtonResourceOn);
                                start_introDot.setVisibility(View.VISIBLE);
                            } else {
                                startButton.setImageResource(startButtonResource);
                                start_introDot.setVisibility(View.GONE);
                            }
                            
                            //press and hold add button
                            long startTimeOfLongPressInCycle = endTimeOfLeftPressInCycle+ DURATION_PADDING_BETWEEN_BUTTONS_IN_MILLISECONDS;
                            // The long-press window runs from 3750 to 6250 ms inclusive.
                            long endTimeOfLongPressInCycle = startTimeOfLongPressInCycle + DURATION_OF_LONG_PRESS_IN_MILLISECONDS;
                            
                            if (durationIntoCycle >= startTimeOfLongPressInCycle && durationIntoCycle <= endTimeOfLongPressInCycle) {
                                // Inside the window the image, dot and animation are set only on
                                // the first tick, so the long-press animation isn't restarted on
                                // every tick.
                                if(!hasStartedAnimations) {
                                    Animation intro_dot_long_press = AnimationUtils.loadAnimation(mainActivity, R.anim.intro_dot_long_press);
                                    add_introDot.clearAnimation();
                                    add_introDot.startAnimation(intro_dot_long_press);
                                    hasStartedAnimations = true;
                                    addButton.setImageResource(addButtonResourceOn);
                                    add_introDot.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Outside the window this reset runs on every tick. Clearing the
                                // flag lets the next cycle's window start the animation fresh.
                                hasStartedAnimations = false;
                                addButton.setImageResource(addButtonResource);
                                add_introDot.setVisibility(View.GONE);
                                add_introDot.clearAnimation();
                            }                    
                        }
                            }
                       });
                    // A 10 ms pause keeps the timing fine-grained, at roughly 100 posted runnables
                    // per second.
                    ThreadUtil.sleepFor(10L);
                }
        }

		
        @Override
        public void stopSafely() {
				// The loop stops at its next check, and the images go back to their resting
				// resources straight away.
				running = false;
				
				startButton.setImageResource(startButtonResource);
				addButton.setImageResource(addButtonResource);
				add_introDot.clearAnimation();
				// This view is never animated by this class; it is cleared here along with the
				// others.
				main_welcome_for_intro_buttons_animated_in_1.clearAnimation();
				main_welcome_for_intro_buttons_animated_in_2_container_speech_bubble_only.clearAnimation();
        }
}
