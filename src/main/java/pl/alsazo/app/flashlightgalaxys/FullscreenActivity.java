/*
 * Runs a full-screen flashlight that lights the camera LED, the screen in a chosen colour, or
 * both, either steadily or blinking at a speed set by a seek bar. Buttons and the colour spinner
 * change the int field mode, where 1 uses the LED, 2 the screen and 3 both, and they change the
 * timer progress. turnOnTorch and turnOffTorch handle steady light. blink re-posts itself through
 * the main-thread Handler and alternates on and off phases tracked by blinkPhase. Sound,
 * vibration, auto-on, screen colour, a launch counter and an ad switch live in the activity's
 * SharedPreferences and are read back in onCreate. Accelerometer and magnetic readings rotate the
 * compass button, which opens the Compass activity, and onPause finishes the activity unless the
 * LED is lit or another screen was opened on purpose.
 */
package pl.alsazo.app.flashlightgalaxys;

import app.flashlight.AnimIds;
import app.flashlight.DimenIds;
import app.flashlight.DrawableIds;
import app.flashlight.FlashlightController;
import app.flashlight.LayoutIds;
import app.flashlight.StringIds;
import app.flashlight.TorchIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity do obsługi latarki z użyciem sensorów.
 * Obsługuje tryb ciągły, ekranowy oraz migający. Pozwala na ustawienie timera, koloru ekranu oraz innych opcji.
 */
public class FullscreenActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Panels shown and hidden together by the panel toggle, hideControlsInMode and showControls.
     */
    LinearLayout controlsPanel, modesPanel;
    /**
     * Both must be non-null for hasCompassSensors to be true; onResume then registers this
     * activity as listener for both.
     */
    Sensor accelerometer, magneticSensor;
    /**
     * One 100 ms pulse built in onCreate and reused by every vibration call in this class.
     */
    VibrationEffect vibrationEffect;
    /**
     * colorPreview shows the current screenColor and opens the colour spinner when tapped.
     */
    ImageButton torchButton, soundButton, vibrateButton, autoOnButton, compassButton,
            infoButton, screenModeButton, steadyModeButton, blinkModeButton, timerButton, panelToggleButton,
            colorPreview;
    /**
     * Boxed flags: soundEnabled, vibrateEnabled and autoOnEnabled stay null until the
     * update...Button methods load them from preferences in onCreate, and the click handlers unbox
     * them, so those loads must come first.
     */
    Boolean gdprMode = false, soundEnabled, vibrateEnabled, autoOnEnabled;
    /**
     * Lets the unreliable-compass toast appear at most once per activity instance.
     */
    boolean showSensorWarning = true;
    Activity activity;
    /**
     * Root layout whose background is the light itself in screen modes; onCreate also pads it by
     * the system bar insets.
     */
    RelativeLayout backgroundLayout;
    /**
     * Per-activity preferences; the keys used here are screenColor, soundStatus, vibrateStatus,
     * autoOnStatus, viewCounter and AdsKey.
     */
    SharedPreferences prefs;
    Spinner colorSpinner;
    /**
     * Last azimuth in radians from SensorManager.getOrientation, in the range -π to π.
     */
    Float azimuth = 0.0F;
    /**
     * Latest accelerometer and magnetic readings; the rotation matrix is computed only once both
     * are set.
     */
    float[] gravity, geomagnetic;
    /**
     * Its progress sets the blink speed through timerProgress, and 0 turns the timer off.
     */
    SeekBar timerSeekBar;
    /**
     * Stays null if the constructor throws in onCreate; ledAvailable is then false and
     * startTorchOnLaunch forces screen mode.
     */
    FlashlightController led;

    // speedFactor: mnożnik czasu migania
    int speedFactor = 3, viewCount, buttonTextColor, mode = 1, timerMode = 0, timerProgress = 0,
            screenColor, soundOnId;
    /**
     * Static and set from the application context in onCreate; the store, policy and mail handlers
     * append it to their requests.
     */
    public static String packageName;
    /**
     * Filled from string resources in onCreate before the adapter is built; the order must match
     * ColorAdapter.colors.
     */
    String[] colorNames = new String[8];
    /**
     * Main-looper handler that runs the blink chain, the delayed auto-on and the delayed ad load;
     * onPause and onDestroy clear all of its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ColorAdapter colorAdapter;
    private final String logTag = FullscreenActivity.class.getSimpleName();

    // Runnable do obsługi migania
    private final Runnable blinkRunnable = this::blink;

    // Flaga: czy zaplanować kolejne mignięcie
    private volatile boolean blinkScheduled = false;

    /**
     * Length in ms of the phase that has just started. blinkPhase true means the light was just
     * lit, so that phase uses speedFactor*700 and the dark phase speedFactor*2000, each divided by
     * (timerProgress+1)/2. With speedFactor 3 and timerProgress 7 the divisor is 4: lit 2100/4 =
     * 525 ms, dark 6000/4 = 1500 ms. Progress 1 gives divisor 1, so 2100 and 6000 ms.
     */
    private int computeBlinkDelay() {
        // A zero delay makes scheduleBlink post nothing, which ends the chain.
        if (timerProgress == 0) return 0; // zatrzymaj migawkę jeśli timer zerowany
        int base = blinkPhase ? (speedFactor * 700) : (speedFactor * 2000);
        return (int) (base / ((timerProgress + 1) / 2.0));
    }

    /**
     * Posts the next blink step after computeBlinkDelay. Removing any pending blinkRunnable first
     * keeps a single chain alive when this is reached from both blink and onResume.
     */
    void scheduleBlink() {
        // No step is posted once the light is off or the activity is going away.
        if (!torchOn || isFinishing() || isDestroyed()) return;
        if (handler != null) {
            handler.removeCallbacks(blinkRunnable);
            int delay = computeBlinkDelay();
            // The finishing checks are repeated just before posting, so a step is never queued for
            // a closing activity.
            if (delay > 0 && !isFinishing() && !isDestroyed()) handler.postDelayed(blinkRunnable, delay);
        }
    }

    /**
     * Held for a whole blink step, including the scheduleBlink call at its end.
     */
    private final Object blinkLock = new Object();

    /**
     * One step of the blink cycle. If blinkPhase is true the light is lit, so this step darkens
     * it; otherwise it lights it as the current mode needs. It flips blinkPhase and ends by
     * calling scheduleBlink, so each step posts the next one.
     */
    void blink() {
        synchronized (blinkLock) {
            // Returning with blinkScheduled false also keeps onResume from restarting the chain.
            if (!torchOn || isFinishing() || isDestroyed()) {
                blinkScheduled = false;
                return;
            }
            blinkScheduled = true;
            try {
                if (blinkPhase) {
                    // Dark phase: mode 1 turns off the LED, mode 2 blacks the screen, mode 3 does
                    // both.
                    switch (mode) {
                        case 1:
                            if (ledAvailable && led != null) led.turnOff();
                            break;
                        case 2:
                            if (backgroundLayout != null) backgroundLayout.setBackgroundColor(Color.BLACK);
                            break;
                        case 3:
                            if (ledAvailable && led != null) led.turnOff();
                            if (backgroundLayout != null) backgroundLayout.setBackgroundColor(Color.BLACK);
                            break;
                    }
                    blinkPhase = false;
                } else {
                    // Lit phase: mode 1 uses the LED, or the screen colour when no LED is
                    // available; modes 2 and 3 also hide the controls so the colour fills the
                    // screen.
                    switch (mode) {
                        case 1:
                            if (ledAvailable) ledOn = led.turnOn(); else backgroundLayout.setBackgroundColor(screenColor);
                            break;
                        case 2:
                            backgroundLayout.setBackgroundColor(screenColor);
                            hideControlsInMode();
                            break;
                        case 3:
                            if (ledAvailable) ledOn = led.turnOn();
                            backgroundLayout.setBackgroundColor(screenColor);
                            hideControlsInMode();
                            break;
                    }
                    blinkPhase = true;
                    // If the LED did not report on outside screen mode, later steps blink the
                    // screen instead and the mode buttons show mode 2.
                    if (!ledOn && mode != 2) {
                        mode = 2;
                        ledAvailable = false;
                        updateModeButtons();
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "Error in blink", e);
                blinkScheduled = false;
                mode = 2; // bezpieczne przejście do trybu ekranowego
                ledAvailable = false;
                updateModeButtons();
            }
            if (blinkScheduled) scheduleBlink();
        }
    }

    /**
     * Moves smoothedAngle halfway toward newAngle, both in degrees around -180 to 180; 20 toward
     * 40 gives 30. A gap over 150 is taken as a wrap across ±180 and halved the short way round:
     * smoothed -170 and new 170 give -170 - (10 + 10) * 0.5 = -180 rather than 0.
     */
    protected float smoothAngle(float newAngle, float smoothedAngle) {
        float diff = newAngle - smoothedAngle;
        if (Math.abs(diff) > 150) {
            // A positive newAngle means the short path crosses -180, so the value decreases; the
            // else branch is the mirror case, e.g. smoothed 170 and new -170 give 180.
            if (newAngle > 0) return (smoothedAngle - (180 + smoothedAngle + (180 - newAngle)) * 0.5f);
            else return (smoothedAngle + (180 + newAngle + (180 - smoothedAngle)) * 0.5f);
        }
        return smoothedAngle + diff * 0.5f;
    }

    /**
     * Rotation last given to the compass animation, in degrees; it holds the negated smoothed
     * azimuth, so the pointer turns opposite to the device.
     */
    float lastRotation = 0;
    private SensorManager sensorManager;
    /**
     * torchOn is true from a torch or timer start until stopLight; ledOn holds the last result of
     * led.turnOn; ledAvailable is cleared when the LED fails, which sends later calls to screen
     * mode.
     */
    boolean torchOn = false, panelsShown = false, compassVisible = true, ledOn = false, ledAvailable, flashAvailable;
    /**
     * When true, onPause finishes the activity in the cases it checks; actions that open another
     * screen set it false and onResume sets it back.
     */
    boolean finishOnPause = true;
    /**
     * Each hint flag is set on the first switch into its mode in this instance; adsDisabled is
     * read from preferences in onCreate and flipped by a long press on info.
     */
    boolean screenHintShown = false, blinkHintShown = false, steadyHintShown = false, timerHintShown = false, adsDisabled = false;
    /**
     * False until the colour preview is tapped, so the selection the spinner reports when first
     * laid out neither changes nor saves a colour.
     */
    boolean colorSpinnerActive = false;
    /**
     * Set by openCompass so onPause does not finish while the compass opens; onResume clears it.
     */
    boolean launchingCompass = false;
    /**
     * Window brightness captured in onCreate; a negative value such as the window default -1 makes
     * restoreBrightness clear the override instead.
     */
    private float originalBrightness = -1f;
    /**
     * Output of smoothAngle in degrees, carried from one sensor event to the next.
     */
    float smoothedAzimuth = 0;
    boolean hasCompassSensors = false;

    /**
     * Attaches every view handler; onCreate calls it after the views are found and the preference
     * flags are loaded.
     */
    void setupListeners() {
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores selections until the user has opened the spinner through the colour
                // preview.
                if (colorSpinnerActive) {
                    // Positions must stay in the same order as ColorAdapter.colors, colorNames and
                    // the switch in onColorClick.
                    switch (position) {
                        case 0:
                            screenColor = Color.WHITE;
                            break;
                        case 1:
                            screenColor = Color.RED;
                            break;
                        case 2:
                            screenColor = Color.GREEN;
                            break;
                        case 3:
                            screenColor = Color.BLUE;
                            break;
                        case 4:
                            screenColor = Color.YELLOW;
                            break;
                        case 5:
                            screenColor = Color.MAGENTA;
                            break;
                        case 6:
                            screenColor = 0xFFFFFFE5;
                            break;
                        case 7:
                            screenColor = 0xFFDDF6FF;
                            break;
                        default:
                            return; // bezpieczne zignorowanie
                    }
                    // The light goes off first so a running light or blink does not keep the old
                    // colour; the new colour shows on the next start.
                    stopLight();
                    colorPreview.setBackgroundColor(screenColor);
                    // A screen colour has no effect in mode 1, so picking one moves to screen mode
                    // and shows both mode buttons that were hidden for LED use.
                    if (mode == 1) {
                        mode = 2;
                        updateModeButtons();
                        screenModeButton.setVisibility(View.VISIBLE);
                        blinkModeButton.setVisibility(View.VISIBLE);
                    }
                    // Saved under screenColor; updateScreenColor reads it back in the next
                    // onCreate.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("screenColor", screenColor);
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        compassButton.setOnClickListener(this::onCompassClick);
        colorPreview.setOnClickListener(this::onColorClick);
        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls such as those in onTimerClick and
                // onPanelToggleClick; progress 0 dims the bar and stops the light at once.
                timerProgress = progress;
                if (progress > 0) {
                    timerSeekBar.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonActive));
                    timerSeekBar.setAlpha(1f);
                } else {
                    timerSeekBar.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonInactive));
                    timerSeekBar.setAlpha(0.1f);
                    stopLight();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Lifting the finger restarts with the new progress: stopLight clears the old chain,
            // then applyTimer ends timer mode at 0 or starts blinking, even if the torch was off
            // before.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stopLight();   // natychmiast zatrzymaj poprzednie migotanie
                applyTimer();  // przełącz tryb i uruchom nowo skonfigurowane
            }
        });
        timerButton.setOnClickListener(this::onTimerClick);
        panelToggleButton.setOnClickListener(this::onPanelToggleClick);
        screenModeButton.setOnClickListener(this::onScreenModeClick);
        blinkModeButton.setOnClickListener(this::onBlinkModeClick);
        steadyModeButton.setOnClickListener(this::onSteadyModeClick);
        infoButton.setOnLongClickListener(this::onInfoLongClick);
        infoButton.setOnClickListener(this::onInfoClick);
        soundButton.setOnClickListener(this::onSoundClick);
        autoOnButton.setOnClickListener(this::onAutoOnClick);
        vibrateButton.setOnClickListener(this::onVibrateClick);
        torchButton.setOnClickListener(this::onTorchClick);
    }

    /**
     * Toggles the light. Turning it off while the stored launch count is 4 to 99 first shows the
     * rate dialog, which sets the count to 100 so it does not appear again. Turning it on blinks
     * when timerMode is 1 and lights steadily through turnOnTorch when timerMode is 0.
     */
    private void onTorchClick(View v) {
        if (torchOn) {
            if (viewCount > 3 && viewCount < 100) {
                showRateDialog();
            }
        }
        try {
            if (torchOn) {
                stopLight();
                torchOn = false;
                playFeedback(0); // Wyłączenie latarki z wibracją i dźwiękiem
            } else {
                torchOn = true;

                // Jeśli tryb minutnika, ustaw minutnik i natychmiast uruchom latarkę
                if (timerMode == 1) {
                    // The previous stopLight left blinkPhase false, so this first step lights and
                    // starts the chain.
                    blink();
                    if (mode == 1) {
                        // LED-only mode keeps the LED background drawable instead of a screen
                        // colour.
                        backgroundLayout.setBackgroundResource(DimenIds.ledBackground);
                    }
                    if (mode == 2 || mode == 3) {
                        setScreenBrightness(1.0f);
                        torchButton.setAlpha(0.5f);
                    }
                }
                // Jeśli tryb zwykły, ustaw latarkę
                if (timerMode == 0) {
                    turnOnTorch();
                }
                torchButton.setImageResource(DimenIds.torchOnIcon); // Ikona "latarka zgaśnij"
                torchButton.setContentDescription(getString(StringIds.turnOffDescription));

                playFeedback(1); // Włączenie latarki z wibracją i dźwiękiem
            }
        } catch (Exception e) {
            // Failures are logged and shown as a toast; any state changed before the throw is
            // kept.
            Log.e(logTag, "Błąd przełączania latarki: " + e.getMessage(), e);
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCompassClick(View v) {
        openCompass();
    }

    /**
     * Maps the current screenColor back to its spinner position in the same order as the selection
     * handler, then opens the dropdown with performClick. A colour not in the list returns without
     * opening it.
     */
    private void onColorClick(View v) {
        colorSpinnerActive = true;
        switch (screenColor) {
            case Color.BLUE:
                colorSpinner.setSelection(3);
                break;
            case 0xFFFFFFE5:
                colorSpinner.setSelection(6);
                break;
            case Color.GREEN:
                colorSpinner.setSelection(2);
                break;
            case Color.MAGENTA:
                colorSpinner.setSelection(5);
                break;
            case Color.RED:
                colorSpinner.setSelection(1);
                break;
            case 0xFFDDF6FF:
                colorSpinner.setSelection(7);
                break;
            case Color.YELLOW:
                colorSpinner.setSelection(4);
                break;
            case Color.WHITE:
                colorSpinner.setSelection(0);
                break;
            default:
                return;
        }
        colorSpinner.performClick();
    }

    /**
     * Toggles the timer: 0 becomes 7 and any other value becomes 0. setProgress updates
     * timerProgress through the seek bar listener before applyTimer reads it.
     */
    private void onTimerClick(View v) {
        if (timerProgress == 0) {
            timerSeekBar.setProgress(7);
        } else {
            timerSeekBar.setProgress(0);
        }
        applyTimer();
    }

    /**
     * panelsShown is true while this toggle has the panels shown. The true branch hides them and
     * also turns off an active timer. The flip at the end records the new state.
     */
    private void onPanelToggleClick(View v) {
        // Keeps the next onPause from finishing the activity; onResume sets the flag back to true.
        finishOnPause = false;
        if (panelsShown) {
            // Closing the panels also ends timer mode, which turns the light off.
            if (timerProgress > 0) {
                timerSeekBar.setProgress(0); // Wyłącz minutnik jeśli był aktywny
                applyTimer();
            }
            panelToggleButton.setAlpha(0.8f); // Przywróć przezroczystość
            panelToggleButton.setContentDescription(getString(StringIds.showPanelDescription)); // Pokaż panel
            controlsPanel.setVisibility(View.INVISIBLE);
            timerButton.setVisibility(View.INVISIBLE);
            modesPanel.setVisibility(View.INVISIBLE);
        } else {
            panelToggleButton.setAlpha(1f); // Pełna widoczność przycisku
            panelToggleButton.setContentDescription(getString(StringIds.hidePanelDescription)); // Ukryj panel
            controlsPanel.setVisibility(View.VISIBLE);
            timerButton.setVisibility(View.VISIBLE);
            modesPanel.setVisibility(View.VISIBLE);
        }
        panelsShown = !panelsShown;
    }

    /**
     * Stops any light and switches to screen mode. When the LED is unavailable and mode is already
     * 2, it only shows the LED-unavailable toast.
     */
    private void onScreenModeClick(View v) {
        stopLight();
        if (!ledAvailable && mode == 2) {
            Toast.makeText(getApplicationContext(), getResources().getString(StringIds.ledUnavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode != 2 && !screenHintShown) {
            screenHintShown = true;
        }
        mode = 2;
        updateModeButtons();
    }

    /**
     * Mode 3 needs the LED, so without it only a toast is shown and the mode stays unchanged.
     */
    private void onBlinkModeClick(View v) {
        if (!ledAvailable) {
            Toast.makeText(getApplicationContext(), getResources().getString(StringIds.ledUnavailable), Toast.LENGTH_SHORT).show();
        } else {
            stopLight();
            if (mode != 3 && !blinkHintShown) {
                blinkHintShown = true;
            }
            mode = 3;
            updateModeButtons();
        }
    }

    /**
     * Shows the screen and mode-3 buttons again in every case, but switches to mode 1 only when
     * the LED is available.
     */
    private void onSteadyModeClick(View v) {
        screenModeButton.setVisibility(View.VISIBLE);
        blinkModeButton.setVisibility(View.VISIBLE);
        if (!ledAvailable) return;
        stopLight();
        if (mode != 1 && !steadyHintShown) {
            steadyHintShown = true;
        }
        mode = 1;
        updateModeButtons();
    }

    /**
     * Flips the ad switch and saves it under AdsKey. loadBannerAd runs only once per instance
     * shortly after onCreate, so the change matters from the next launch. Returning true consumes
     * the long press so the plain click does not also fire.
     */
    private boolean onInfoLongClick(View v) {
        adsDisabled = !adsDisabled;
        Toast.makeText(getApplicationContext(), adsDisabled ? "Ads disabled, reopen the app. Share the flashlight with your friends. Regards, Alex Sample" : "Ads enabled. Thank you! Reopen the app. Regards, Alex Sample", Toast.LENGTH_LONG).show();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AdsKey, adsDisabled);
        editor.apply();
        return true;
    }

    /**
     * Builds a fresh info dialog each time with store, privacy and close buttons, and shows it
     * only while the activity is alive. Button colours are set after show() because AlertDialog
     * creates its buttons then.
     */
    private void onInfoClick(View v) {
        // Utwórz nowy obiekt Builder przy każdym kliknięciu
        privacyDialogBuilder = new AlertDialog.Builder(this);
        privacyDialogBuilder.setMessage(getResources().getString(StringIds.infoMessage));
        privacyDialogBuilder.setTitle(getResources().getString(StringIds.infoTitle));
        privacyDialogBuilder.setCancelable(true);
        privacyDialogBuilder.setNegativeButton(gdprMode ? "GDPR Privacy" : "OK", (dialog, id) -> dialog.cancel());
        privacyDialogBuilder.setPositiveButton(getResources().getString(StringIds.openStore), this::onOpenStoreFromPrivacy);
        privacyDialogBuilder.setNeutralButton(getResources().getString(StringIds.privacyPolicy), this::onOpenPolicyClick);
        // Sprawdź stan aktywności przed pokazaniem
        if (!isFinishing() && !isDestroyed()) {
            privacyDialog = privacyDialogBuilder.create();
            privacyDialog.show();
            // Ustaw kolor tekstu przycisków
            privacyDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor);
            privacyDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
            privacyDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(buttonTextColor);
            // Jednorazowa wibracja po pokazaniu okna
            if (vibrateEnabled && vibrator != null) {
                vibrator.vibrate(vibrationEffect);
            }
        }
    }

    /**
     * Toggles sound and saves it; updateSoundButton then reads the saved value back, which apply()
     * has already put in memory, and redraws the icon.
     */
    private void onSoundClick(View v) {
        soundEnabled = !soundEnabled;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("soundStatus", soundEnabled);
        editor.apply();
        updateSoundButton();
        if (vibrateEnabled && vibrator != null) {
            vibrator.vibrate(vibrationEffect);
        }
    }

    /**
     * Same pattern as onSoundClick; the saved autoOnStatus decides in the next onCreate whether
     * the light starts by itself.
     */
    private void onAutoOnClick(View v) {
        autoOnEnabled = !autoOnEnabled;
        if (!autoOnEnabled) {
            Toast.makeText(getApplicationContext(), getResources().getString(StringIds.autoOnDisabled), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("autoOnStatus", autoOnEnabled);
        editor.apply();
        updateAutoOnButton();
        if (vibrateEnabled && vibrator != null) {
            vibrator.vibrate(vibrationEffect);
        }
    }

    /**
     * The confirming pulse fires only when vibration has just been turned on.
     */
    private void onVibrateClick(View v) {
        vibrateEnabled = !vibrateEnabled;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("vibrateStatus", vibrateEnabled);
        editor.apply();
        updateVibrateButton();
        if (vibrateEnabled && vibrator != null) {
            vibrator.vibrate(vibrationEffect);
        }
    }

    /**
     * Each dialog is rebuilt with a new builder on every show; onDestroy dismisses any open one
     * and clears both references.
     */
    private AlertDialog privacyDialog;
    private AlertDialog.Builder privacyDialogBuilder = null;
    private AlertDialog rateDialog;
    private AlertDialog.Builder rateDialogBuilder = null;

    /**
     * Default vibrator from VibratorManager on API 31 and above, otherwise the legacy service;
     * each use in this class checks it for null.
     */
    private Vibrator vibrator;


    /**
     * Spinner adapter that shows each colour name with a swatch. colors[i] belongs to
     * colorNames[i]. Both arrays have 8 entries.
     */
    public class ColorAdapter extends ArrayAdapter<String> {
        /**
         * Created once from the adapter's context and used to build rows in getItemView.
         */
        private final LayoutInflater inflater;
        /**
         * Swatch colours in spinner order; index i matches colorNames[i] and the positions in the
         * selection handler.
         */
        private final int[] colors = new int[]{Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, 0xFFFFFFE5, 0xFFDDF6FF};

        public ColorAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Shared row builder for the closed spinner and its dropdown. A new row is inflated and
         * its label and swatch are cached in a ViewHolder tag; a recycled row reuses that holder.
         * A position past colorNames.length leaves the recycled row's old content in place.
         */
        @NonNull
        public View getItemView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.colorItem, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(DrawableIds.colorLabel);
                holder.icon = convertView.findViewById(DrawableIds.colorIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // ustaw dane
            if (position < colorNames.length) {
                holder.label.setText(colorNames[position]);
                holder.icon.setBackgroundColor(colors[position]);
            }

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        static class ViewHolder {
            TextView label;
            ImageView icon;
        }
    }


    /**
     * Opens this package's store page in any app that handles the request; failures, such as no
     * matching app, are only logged. finishOnPause is cleared first so leaving for the store does
     * not finish this activity.
     */
    private void onOpenStoreFromPrivacy(DialogInterface dialog, int id) {
        finishOnPause = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        } catch (Exception e) {
            Log.e(logTag, "Błąd otwierania sklepu Google Play: " + e.getMessage(), e);
        }
    }

    /**
     * Opens the privacy policy page; if no app can show it, a toast gives the address instead.
     */
    private void onOpenPolicyClick(DialogInterface dialog, int id) {
        finishOnPause = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.app-policy.example/app/policy/?package=" + packageName));
            startActivity(intent);
        } catch (final Exception e) {
            Toast.makeText(getApplicationContext(), "Can not open the link. Visit: http://www.app-policy.example/app/policy/?package=" + packageName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the Compass activity and passes IS_LED_ON true only when the light is on outside
     * screen mode, that is when the LED may be lit. Both flags keep onPause from finishing this
     * activity.
     */
    private void openCompass() {
        finishOnPause = false;
        launchingCompass = true;
        // Launch Compass by Intent
        Intent intent = new Intent(this, Compass.class);
        intent.putExtra("IS_LED_ON", mode != 2 && torchOn);
        startActivity(intent);
    }

    /**
     * Only modes 2 and 3, where the screen is lit, hide the controls so the colour fills the
     * screen. The compass is hidden too, and compassVisible false makes sensor updates clear its
     * animation instead of starting one.
     */
    void hideControlsInMode() {
        if (mode == 2 || mode == 3) {
            panelToggleButton.setVisibility(View.INVISIBLE);
            controlsPanel.setVisibility(View.INVISIBLE);
            modesPanel.setVisibility(View.INVISIBLE);
            timerButton.setVisibility(View.INVISIBLE);
            if (hasCompassSensors) {
                compassVisible = false;
                compassButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs from the delayed post and skips loading once the activity is finishing or destroyed.
     */
    private void loadAdSafely() {
        if (!isFinishing() && !isDestroyed()) {
            loadBannerAd();
        }
    }

    /**
     * Delays the first ad request by 500 ms after onCreate; onPause removes the post if the
     * activity pauses first.
     */
    private void scheduleAdLoad() {
        handler.postDelayed(this::loadAdSafely, 500);
    }

    /**
     * Preferences key for the ad switch.
     */
    private static final String AdsKey = "noAdsKey";
    private NativeBannerAd bannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout adView;

    String placementId = "YOUR_PLACEMENT_ID";

    /**
     * Requests one native banner ad. It hides the ad container and returns only when ads are
     * switched off and the launch count is above 101; with adsDisabled true and viewCount 50 it
     * still loads. A second call returns once bannerAd exists. Results arrive in the listener,
     * which fills the layout on success and hides the container on error.
     */
    private void loadBannerAd() {
        if (adsDisabled && viewCount > 101) {
            View adView = findViewById(DrawableIds.adContainer);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            return;
        }
        if (bannerAd != null) {
            return;
        }
        try {
            bannerAd = new NativeBannerAd(this, placementId);
            NativeAdListener listener = new NativeAdListener() {
                // Hides the ad area so an empty placeholder does not stay on screen.
                private void hideAdPlaceholder() {
                    View adContainer = findViewById(DrawableIds.adContainer);
                    if (adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Logowanie szczegółów błędu
                    Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
                    // Posted with runOnUiThread so the view change runs on the UI thread.
                    runOnUiThread(this::hideAdPlaceholder);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Sprawdź czy aktywność jest nadal aktywna
                    if (isFinishing() || isDestroyed()) return;
                    // Ignores a callback for any ad other than the current one, such as after
                    // onDestroy has cleared bannerAd.
                    if (bannerAd == null || bannerAd != ad) return;
                    inflateAdView(bannerAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(logTag, "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(logTag, "Native ad impression logged!");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.d(logTag, "Native ad finished downloading all assets.");
                }
            };
            // Load the ad with the new API
            bannerAd.loadAd(
                    bannerAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build()
            );
        } catch (Exception e) {
            Log.e(logTag, "Error loading native banner ad", e);
            View adView = findViewById(DrawableIds.adContainer);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the ad view. It unregisters any earlier registration, inflates the ad layout into the
     * container, puts an AdOptionsView first in the choices slot and fills title, social context
     * and sponsored text from the ad. The call-to-action shows only when the ad has one; title and
     * call-to-action are registered as clickable with the MediaView as icon. Any failure is only
     * logged.
     */
    private void inflateAdView(NativeBannerAd nativeBannerAd) {
        try {
            // Sprawdź czy aktywność jest nadal aktywna
            if (isFinishing() || isDestroyed()) return;
            if (bannerAd != null) {
                bannerAd.unregisterView();
            }
            adContainer = findViewById(DrawableIds.adContainer);
            LayoutInflater inflater = LayoutInflater.from(this);
            // attachToRoot false returns the inflated layout itself, which the next line adds to
            // the container.
            adView = (LinearLayout) inflater.inflate(LayoutIds.adLayout, adContainer, false);
            adContainer.addView(adView);
            // Add the AdOptionsView
            RelativeLayout adChoicesContainer = adView.findViewById(DrawableIds.adChoicesContainer);
            AdOptionsView adOptionsView = new AdOptionsView(FullscreenActivity.this, nativeBannerAd, adContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            // Create native UI using the ad metadata.
            TextView nativeAdTitle = adView.findViewById(DrawableIds.adTitle);
            TextView nativeAdSocialContext = adView.findViewById(DrawableIds.adSocialContext);
            TextView sponsoredLabel = adView.findViewById(DrawableIds.adSponsoredLabel);
            MediaView nativeAdIconView = adView.findViewById(DrawableIds.adIcon);
            Button nativeAdCallToAction = adView.findViewById(DrawableIds.adCallToAction);
            // Set the Text.
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeBannerAd.registerViewForInteraction(
                    adView,
                    nativeAdIconView,
                    clickableViews);
        } catch (Exception e) {
            Log.e(logTag, "Native Error inflating ad", e);
        }
    }

    /**
     * Adds one to the stored launch counter, so the first launch stores 1; onCreate calls it once
     * per activity creation.
     */
    private void incrementViewCount() {
        viewCount = prefs.getInt("viewCounter", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("viewCounter", viewCount);
        editor.apply();
    }

    /**
     * Sets up the activity in an order the rest depends on: views and preference flags, then
     * listeners, then LED detection, which decides the mode and whether the saved screen colour is
     * used, then the delayed auto-on, the sensors and the delayed ad load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws behind the system bars; the listener below pads the root by their insets so the
        // controls stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(LayoutIds.activityFullscreen);
        backgroundLayout = findViewById(DrawableIds.mainLayout);
        // Odstępy dla pasków systemowych
        ViewCompat.setOnApplyWindowInsetsListener(backgroundLayout, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // Consumed so child views do not apply the same insets again.
            return WindowInsetsCompat.CONSUMED;
        });
        activity = this;
        packageName = getApplicationContext().getPackageName();
        // getPreferences gives a preferences file private to this activity class.
        prefs = getPreferences(MODE_PRIVATE);

        colorNames[0] = getResources().getString(StringIds.colorWhite);
        colorNames[1] = getResources().getString(StringIds.colorRed);
        colorNames[2] = getResources().getString(StringIds.colorGreen);
        colorNames[3] = getResources().getString(StringIds.colorBlue);
        colorNames[4] = getResources().getString(StringIds.colorYellow);
        colorNames[5] = getResources().getString(StringIds.colorMagenta);
        colorNames[6] = getResources().getString(StringIds.colorCream);
        colorNames[7] = getResources().getString(StringIds.colorPaleBlue);

        // Inicjalizacja vibratora z wyborem odpowiedniego API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // API 31 and above expose the vibrator through VibratorManager.
            VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        } else {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrationEffect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);

        // Inicjalizacja przycisków
        torchButton = findViewById(DrawableIds.torchButton);
        soundButton = findViewById(DrawableIds.soundButton);
        vibrateButton = findViewById(DrawableIds.vibrateButton);
        autoOnButton = findViewById(DrawableIds.autoOnButton);
        infoButton = findViewById(DrawableIds.infoButton);
        screenModeButton = findViewById(DrawableIds.screenModeButton);
        steadyModeButton = findViewById(DrawableIds.steadyModeButton);
        blinkModeButton = findViewById(DrawableIds.blinkModeButton);
        timerButton = findViewById(DrawableIds.timerButton);
        colorPreview = findViewById(DrawableIds.colorPreview);
        panelToggleButton = findViewById(DrawableIds.panelToggleButton);
        timerSeekBar = findViewById(DrawableIds.timerSeekBar);
        controlsPanel = findViewById(DrawableIds.controlsPanel);
        modesPanel = findViewById(DrawableIds.modesPanel);
        compassButton = findViewById(DrawableIds.compassButton);
        colorSpinner = findViewById(DrawableIds.colorSpinner);
        // colorNames must be filled before this, since the adapter reads it for every row.
        colorAdapter = new ColorAdapter(this, LayoutIds.colorItem, colorNames);
        colorSpinner.setAdapter(colorAdapter);

        // Zapisz oryginalną jasność ekranu
        originalBrightness = getWindow().getAttributes().screenBrightness;

        // Allows one playing stream at a time; load is asynchronous, and playFeedback uses the
        // returned sample ids.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        soundOnId = soundPool.load(this, AnimIds.soundOn, 1);
        soundOffId = soundPool.load(this, AnimIds.soundOff, 1);

        buttonTextColor = ContextCompat.getColor(this, TorchIds.dialogButtonText);

        // Ustaw UI przycisków na podstawie zapisanych wartości
        updateSoundButton();
        updateVibrateButton();
        updateAutoOnButton();
        incrementViewCount();
        // The three update calls above run first because the click handlers unbox soundEnabled,
        // vibrateEnabled and autoOnEnabled, which are null until loaded.
        setupListeners();

        // Sprawdź dostępność latarki przed inicjalizacją
        try {
            // checkFlashSupport and then init must both succeed for LED use; otherwise mode 2 is
            // forced and the steady and mode-3 buttons are hidden. In the catch branch the buttons
            // stay, but ledAvailable is false.
            led = new FlashlightController(this);
            ledAvailable = led.checkFlashSupport();
            if (ledAvailable) {
                // Inicjalizuj latarkę tylko jeśli flash jest dostępny
                flashAvailable = led.init();
                if (!flashAvailable) {
                    ledAvailable = false;
                    mode = 2;
                    steadyModeButton.setVisibility(View.GONE);
                    blinkModeButton.setVisibility(View.GONE);
                }
            } else {
                // Flash nie jest dostępny, przełącz na tryb ekranowy
                mode = 2;
                steadyModeButton.setVisibility(View.GONE);
                blinkModeButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(logTag, "Błąd inicjalizacji LedLight: " + e.getMessage(), e);
            ledAvailable = false;
            mode = 2;
        }

        // Automatyczne włączenie latarki przy starcie, jeśli włączona opcja AutoOn
        if (autoOnEnabled) {
            // Posted 100 ms later rather than called directly; if onPause clears the handler
            // first, the automatic start does not happen.
            handler.postDelayed(this::startTorchOnLaunch, 100);
        }
        // Runs after LED detection because it uses the saved colour only when ledAvailable is true
        // and white otherwise.
        updateScreenColor();
        updateModeButtons();
        // Read before scheduleAdLoad below, so loadBannerAd sees the stored value.
        adsDisabled = prefs.getBoolean(AdsKey, false);

        panelToggleButton.setVisibility(View.VISIBLE);
        panelToggleButton.setAlpha(0.8f);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Without both sensors the compass button stays hidden and onResume registers nothing.
        hasCompassSensors = accelerometer != null && magneticSensor != null;
        if (!hasCompassSensors) {
            compassButton.setVisibility(View.INVISIBLE);
        }
        scheduleAdLoad();
    }

    /**
     * Undoes hideControlsInMode: the toggle button always returns, while the panels and compass
     * return only when the panels were open.
     */
    void showControls() {
        panelToggleButton.setVisibility(View.VISIBLE);
        if (panelsShown) {
            controlsPanel.setVisibility(View.VISIBLE);
            modesPanel.setVisibility(View.VISIBLE);
            timerButton.setVisibility(View.VISIBLE);
            if (hasCompassSensors) {
                compassVisible = true;
                compassButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns to the off state from any mode. It restores brightness, switches the light off for
     * the current mode, drops any pending blink step, resets the torch button and background, and
     * clears blinkPhase and torchOn. mode and timerMode are left as they are, so the next start
     * uses them again.
     */
    void stopLight() {
        restoreBrightness();
        if (hasCompassSensors) {
            compassVisible = true;
            compassButton.setVisibility(View.VISIBLE);
        }
        turnOffTorch();
        handler.removeCallbacks(blinkRunnable);
        torchButton.setImageResource(DimenIds.torchOffIcon); // ikona "latarka włącz"
        torchButton.setContentDescription(getString(StringIds.turnOnDescription));
        showControls(); // bez ograniczeń
        backgroundLayout.setBackgroundColor(Color.BLACK); // przywróć czarne tło
        // The standby drawable replaces the colour set on the line before.
        backgroundLayout.setBackgroundResource(DimenIds.standbyBackground);
        blinkPhase = false;
        torchOn = false; // reset stanu na OFF
        torchButton.setAlpha(1f); // przywrócenie pełnej widoczności
    }

    /**
     * Reads the saved flag, true by default, into the field and sets the icon; the click handler
     * relies on this re-read after saving.
     */
    private void updateAutoOnButton() {
        // Pobierz autoOnEnabled z domyślną wartością true
        autoOnEnabled = prefs.getBoolean("autoOnStatus", true); // domyślnie true
        if (autoOnEnabled) {
            autoOnButton.setImageResource(DimenIds.autoOnOn); // ikona aktywna
        } else {
            autoOnButton.setImageResource(DimenIds.autoOnOff); // ikona nieaktywna
        }
    }

    /**
     * Uses the saved colour only when the LED is available; without it the screen colour is white.
     */
    private void updateScreenColor() {
        screenColor = ledAvailable ? prefs.getInt("screenColor", Color.WHITE) : Color.WHITE;
        colorPreview.setBackgroundColor(screenColor);
    }

    /**
     * Sound defaults to on when nothing is saved; vibration below does the same.
     */
    private void updateSoundButton() {
        soundEnabled = prefs.getBoolean("soundStatus", true);
        soundButton.setImageResource(soundEnabled ? DimenIds.soundOn : DimenIds.soundOff);
    }

    private void updateVibrateButton() {
        vibrateEnabled = prefs.getBoolean("vibrateStatus", true);
        vibrateButton.setImageResource(vibrateEnabled ? DimenIds.vibrateOn : DimenIds.vibrateOff);
    }

    private SoundPool soundPool;
    private int soundOffId;
    /**
     * True while the light is lit in the current cycle; turnOnTorch sets it, turnOffTorch and
     * stopLight clear it, and blink flips it.
     */
    private boolean blinkPhase;

    /**
     * Marks only the button for the current mode as active; a mode other than 1, 2 or 3 leaves all
     * three inactive.
     */
    void updateModeButtons() {
        screenModeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonInactive));
        blinkModeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonInactive));
        steadyModeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonInactive));

        switch (mode) {
            case 1:
                steadyModeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonActive));
                break;
            case 2:
                screenModeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonActive));
                break;
            case 3:
                blinkModeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonActive));
                break;
        }
    }

    /**
     * Tears down in this order: pending posts, open dialogs, the spinner, sound, ads and the LED
     * (off, then release); then it drops view and sensor references before calling
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // czyścimy handler i usuwamy wszystkie callbacki
        if (handler != null) handler.removeCallbacksAndMessages(null);

        // zamykamy dialogi, jeśli otwarte
        if (rateDialog != null) {
            if (rateDialog.isShowing()) rateDialog.dismiss();
            rateDialog = null;
            rateDialogBuilder = null;
        }
        if (privacyDialog != null) {
            if (privacyDialog.isShowing()) privacyDialog.dismiss();
            privacyDialog = null;
            privacyDialogBuilder = null;
        }

        // spinner
        if (colorSpinner != null) {
            colorSpinner.setOnItemSelectedListener(null);
            colorSpinner.setAdapter(null);
            colorSpinner = null;
        }
        colorAdapter = null;

        // SoundPool
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        // Reklamy
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd.destroy();
            bannerAd = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        // Latarka: upewniamy się, że wyłączamy i zwalniamy zasoby (nawet jeśli activity zamykane)
        if (led != null) {
            // led is set to null in finally, whether or not release succeeded.
            try {
                if (ledAvailable) {
                    led.turnOff();
                }
                led.release();
            } catch (Exception e) {
                Log.e(logTag, "Error releasing LED", e);
            } finally {
                led = null;
            }
        }

        // kasujemy referencje do UI i sensorów, zwalniamy pamięć
        sensorManager = null;
        accelerometer = null;
        magneticSensor = null;
        torchButton = null;
        soundButton = null;
        vibrateButton = null;
        autoOnButton = null;
        infoButton = null;
        screenModeButton = null;
        steadyModeButton = null;
        blinkModeButton = null;
        timerButton = null;
        colorPreview = null;
        panelToggleButton = null;
        backgroundLayout = null;
        timerSeekBar = null;
        controlsPanel = null;
        modesPanel = null;
        compassButton = null;
        super.onDestroy();
    }

    /**
     * Status 1 plays the on sound and any other value the off sound; vibration and sound each
     * depend on their own flag. Errors are only logged, so the caller goes on.
     */
    void playFeedback(int status) {
        try {
            // Jednorazowa wibracja jeśli włączona
            if (vibrateEnabled && vibrator != null) {
                vibrator.vibrate(vibrationEffect);
            }
            // Jednorazowy dźwięk jeśli włączony
            if (soundEnabled && soundPool != null) {
                int soundId = (status == 1) ? soundOnId : soundOffId;
                soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        } catch (Exception e) {
            Log.e(logTag, "Błąd w playFeedback: " + e.getMessage(), e);
        }
    }

    /**
     * Lights steadily for the current mode: mode 1 uses the LED with the LED background, or a
     * bright screen without an LED; mode 2 the bright screen; mode 3 both. blinkPhase true then
     * marks the light as lit.
     */
    void turnOnTorch() {
        torchOn = true;
        try {
            switch (mode) {
                case 1:
                    if (ledAvailable) {
                        ledOn = led.turnOn();
                        backgroundLayout.setBackgroundResource(DimenIds.ledBackground);
                    } else {
                        showBrightScreen(); // fallback
                    }
                    break;
                case 2:
                    showBrightScreen();
                    break;
                case 3:
                    if (ledAvailable) {
                        ledOn = led.turnOn();
                    }
                    showBrightScreen();
                    break;
            }
            // Jeśli LED nie włączył się poza trybem ekranowym, automatycznie przełącz na tryb ekranowy
            if (!ledOn && mode != 2) {
                // Screen mode needs no LED, so only modes 1 and 3 fall back here; clearing
                // ledAvailable keeps later starts in screen mode.
                Toast.makeText(getApplicationContext(), getResources().getString(StringIds.ledUnavailable), Toast.LENGTH_SHORT).show();
                mode = 2;
                ledAvailable = false;
                updateModeButtons();
                showBrightScreen();
            }
            blinkPhase = true;
            torchButton.setImageResource(DimenIds.torchOnIcon);
            torchButton.setContentDescription(getString(StringIds.turnOffDescription));
        } catch (Exception e) {
            Log.e(logTag, "Błąd włączania latarki: " + e.getMessage(), e);
            mode = 2;
            ledAvailable = false;
            updateModeButtons();
        }
    }

    /**
     * Screen light: fills the root with screenColor, dims the torch button, hides the controls in
     * modes 2 and 3 and raises window brightness to full.
     */
    void showBrightScreen() {
        backgroundLayout.setBackgroundColor(screenColor);
        torchButton.setAlpha(0.5f);
        hideControlsInMode();
        setScreenBrightness(1f); // maksymalna jasność
    }

    /**
     * Screen off state: the LED background drawable replaces the black colour, the controls return
     * and brightness is restored.
     */
    void showStandbyScreen() {
        backgroundLayout.setBackgroundColor(Color.BLACK); // tło w stanie STANDBY czarne
        backgroundLayout.setBackgroundResource(DimenIds.ledBackground);
        showControls();
        restoreBrightness();
    }

    /**
     * Sets a window-level override from 0 to 1 that affects only this window, not the system
     * setting.
     */
    private void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Puts back the value captured in onCreate, or clears the override when that value was
     * negative, such as the window default -1, so the system brightness applies again.
     */
    private void restoreBrightness() {
        if (originalBrightness >= 0) {
            setScreenBrightness(originalBrightness);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Mirror of turnOnTorch: mode 1 turns the LED off, or puts the screen in standby without an
     * LED; mode 2 puts the screen in standby; mode 3 does both. Failures are only logged, and
     * blinkPhase then keeps its old value.
     */
    void turnOffTorch() {
        try {
            switch (mode) {
                case 1:
                    if (ledAvailable) {
                        led.turnOff();
                    } else {
                        showStandbyScreen();
                    }
                    break;
                case 2:
                    showStandbyScreen();
                    break;
                case 3:
                    if (ledAvailable) {
                        led.turnOff();
                    }
                    showStandbyScreen();
                    break;
            }
            blinkPhase = false;
        } catch (Exception e) {
            Log.e(logTag, "Błąd wyłączania latarki: " + e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also drops a pending automatic start or ad load.
        if (handler != null) handler.removeCallbacksAndMessages(null);

        if (compassButton != null) compassButton.clearAnimation();

        // Stops sensor updates while paused; onResume registers them again.
        if (hasCompassSensors && sensorManager != null) sensorManager.unregisterListener(this);

        // Leaving the app closes the activity when the light is off or in screen mode, since a
        // screen light cannot work in the background. An LED in mode 1 or 3 stays lit. The two
        // flags let the compass, store, policy and mail screens open without finishing. Callbacks
        // were removed above, so a running blink chain pauses here and onResume posts it again.
        if ((mode == 2 || !torchOn) && finishOnPause && !launchingCompass) {
            finish();
        }
    }

    /**
     * Registers the two compass sensors, resets the flags that suppress finishing, and restarts a
     * blink chain that onPause interrupted; scheduleBlink does nothing if the torch is off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasCompassSensors) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        launchingCompass = false;
        finishOnPause = true;
        if (blinkScheduled) scheduleBlink();
    }

    /**
     * Only magnetic accuracy changes the icon. High, medium or low gives the normal pointer; any
     * other status, such as unreliable, gives the error pointer and a toast once per instance.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (i == SensorManager.SENSOR_STATUS_ACCURACY_HIGH || i == SensorManager.SENSOR_STATUS_ACCURACY_LOW || i == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                compassButton.setImageResource(DimenIds.compassPointer); // odczyt kompasu wiarygodny
            } else {
                if (showSensorWarning) {
                    Toast.makeText(getApplicationContext(), getResources().getString(StringIds.compassUnreliable), Toast.LENGTH_SHORT).show();
                    showSensorWarning = false;
                }
                compassButton.setImageResource(DimenIds.compassPointerError); // odczyt kompasu niewiarygodny
            }
        }
    }

    /**
     * Keeps the latest accelerometer and magnetic arrays and computes the heading only on magnetic
     * events once both exist. The azimuth in radians becomes degrees, so 1.5708 rad gives about
     * 90. It is then smoothed and shown by rotating the compass button to the negated heading
     * around its centre.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = sensorEvent.values;
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = sensorEvent.values;
        }

        if (gravity != null && geomagnetic != null) {
            // Accelerometer events only update gravity, so the heading is computed once per
            // magnetic event.
            if (sensorEvent.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
                return;
            }
            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false for readings it cannot use, such as free fall, and
            // the heading is then left unchanged.
            if (SensorManager.getRotationMatrix(R, I, gravity, geomagnetic)) {
                float[] values = new float[3];
                SensorManager.getOrientation(R, values);
                azimuth = values[0];
                // 2π radians make 360 degrees, with 3.14159 used for π.
                float newAngle = azimuth * 360 / (2 * 3.14159f);
                smoothedAzimuth = smoothAngle(newAngle, smoothedAzimuth);

                if (smoothedAzimuth != -lastRotation) {
                    // A change of 1 degree or less starts no animation, though lastRotation is
                    // still updated below.
                    if (Math.abs(lastRotation - (-smoothedAzimuth)) > 1) {
                        RotateAnimation ra = new RotateAnimation(lastRotation, -smoothedAzimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // Keeps the button at the end angle after the animation, and the next
                        // animation starts from lastRotation.
                        ra.setFillAfter(true);
                        if (compassVisible) {
                            compassButton.startAnimation(ra);
                        } else {
                            compassButton.clearAnimation();
                        }
                    }
                }
                lastRotation = -smoothedAzimuth;
            }
        }
    }

    /**
     * Brightness returns to normal whenever the activity is no longer visible, even if it keeps
     * running with the LED lit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        restoreBrightness();
    }

    /**
     * Runs 100 ms after onCreate when auto-on is set. Without a controller it forces screen mode
     * first, then lights steadily and plays the on feedback.
     */
    private void startTorchOnLaunch() {
        // Jeśli nie ma aparatu, nie można włączyć latarki
        if (led == null) {
            ledAvailable = false;
            flashAvailable = false;
            mode = 2;
        }
        turnOnTorch();
        playFeedback(1);
    }

    /**
     * Applies timerProgress. Progress 0 ends timer mode and turns the light off with off feedback.
     * Any other value sets timerMode 1 and torchOn, starts the blink chain at once, then sets the
     * torch button, background, controls and brightness for the mode. The enabled hint appears
     * only on the first switch into timer mode in this instance.
     */
    void applyTimer() {
        if (timerProgress == 0) { // Minutnik wyłączony
            timerMode = 0;
            timerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonInactive));
            stopLight(); // Zawsze gaś latarkę
            playFeedback(0); // Powiadomienie o wyłączeniu latarki
            return;
        }

        // Ustaw minutnik i natychmiast uruchom latarkę
        if (timerMode != 1) {
            if (!timerHintShown) {
                Toast.makeText(getApplicationContext(), getResources().getString(StringIds.timerEnabled), Toast.LENGTH_SHORT).show();
                timerHintShown = true;
            }
        }
        timerMode = 1;
        timerButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), DimenIds.buttonActive));

        // Jeśli timerMode 1 to trzeba uruchomić latarkę
        torchOn = true;
        blink();
        torchButton.setImageResource(DimenIds.torchOnIcon);
        torchButton.setContentDescription(getString(StringIds.turnOffDescription));
        if (mode == 1) {
            backgroundLayout.setBackgroundResource(DimenIds.ledBackground);
        }
        hideControlsInMode();
        // Obsługa jasności ekranu w trybach ekranowych
        if (mode == 2 || mode == 3) {
            setScreenBrightness(1.0f); // maksymalna jasność ekranu
            torchButton.setAlpha(0.5f); // wyróżnij przycisk
        }
        playFeedback(1); // Powiadomienie o włączeniu latarki
    }

    /**
     * Stores viewCount as 100 before showing, so the 4-to-99 check in onTorchClick fails from then
     * on and the next launch counts 101. The positive button opens the mail chooser, the negative
     * one the store page, and the neutral one closes.
     */
    private void showRateDialog() {
        // Utwórz nowy obiekt Builder przy każdym wywołaniu
        // trzeba także ustawić view count na 100 i zapisać do shared preferences
        viewCount = 100;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("viewCounter", viewCount);
        editor.apply();
        rateDialogBuilder = new AlertDialog.Builder(this);
        rateDialogBuilder.setMessage(getResources().getString(StringIds.rateMessage));
        rateDialogBuilder.setTitle(getResources().getString(StringIds.rateTitle));
        rateDialogBuilder.setCancelable(true);
        rateDialogBuilder.setIcon(DimenIds.rateIcon);
        rateDialogBuilder.setNeutralButton(getResources().getString(StringIds.later), (dialog, id) -> dialog.cancel());
        rateDialogBuilder.setPositiveButton(getResources().getString(StringIds.sendFeedback), this::onFeedbackClick);
        rateDialogBuilder.setNegativeButton(getResources().getString(StringIds.rateApp), this::onRateClick);
        // Sprawdź stan aktywności przed pokazaniem
        if (!isFinishing() && !isDestroyed()) {
            rateDialog = rateDialogBuilder.create();
            rateDialog.show();
            // Ustaw kolor tekstu przycisków
            rateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor);
            rateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
            rateDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(buttonTextColor);
        }
    }

    /**
     * Opens the store page; finishOnPause false keeps onPause from finishing this activity while
     * the store is in front.
     */
    private void onRateClick(DialogInterface dialog, int id) {
        finishOnPause = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        } catch (Exception e) {
            Log.e(logTag, "Błąd otwierania sklepu Google Play: " + e.getMessage(), e);
        }
        dialog.cancel();
    }

    /**
     * ACTION_SENDTO with a mailto address limits the chooser to mail apps, and the subject carries
     * the package name. If no app handles it, the only effect is that the dialog closes.
     */
    private void onFeedbackClick(DialogInterface dialog, int id) {
        finishOnPause = false;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@app-support.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Flashlight. " + packageName);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(StringIds.chooseEmailClient)));
        } catch (ActivityNotFoundException ignored) {
        }
        dialog.cancel();
    }

}
