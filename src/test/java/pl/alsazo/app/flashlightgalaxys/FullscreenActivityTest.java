/*
 * Exercises FullscreenActivity under Robolectric with shadow camera, sensor, sound, vibrator,
 * toast and dialog services. Tests first arrange hardware through the static helpers, which
 * CompassTest and FlashLightWidgetTest also use. They then launch, click views and advance the
 * main looper, reading results from views, the activity's preference file and fields such as mode
 * and torchOn. As the tests show, mode 1 is the steady LED, 2 the screen light and 3 blinking.
 * Preferences written before a launch steer what the activity reads at creation.
 */
package pl.alsazo.app.flashlightgalaxys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.VibratorManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.flashlight.AnimIds;
import app.flashlight.DimenIds;
import app.flashlight.DrawableIds;
import app.flashlight.StringIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The activity's own preferences (Activity.getPreferences names the file after the class). */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("FullscreenActivity", Context.MODE_PRIVATE);
    }

    static void addBackCameraWithFlash(Context context) {
        // Sets the flash system feature and also a back-facing camera "0" with a flash; torchLit
        // reads this same id, so the two helpers go together.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }

    static boolean torchLit(Context context) {
        // Idles first so that torch changes posted to the main looper have run.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(context.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    static Sensor[] addCompassSensors(Context context) {
        ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // Order matters: callers take index 0 as the accelerometer and index 1 as the
        // magnetometer.
        return new Sensor[]{accelerometer, magnetometer};
    }

    /** Launches with auto-on switched off, so only the test lights the torch. */
    private ActivityController<FullscreenActivity> launch() {
        // commit writes synchronously, so the value is in place before onCreate reads it.
        prefs().edit().putBoolean("autoOnStatus", false).commit();
        return Robolectric.buildActivity(FullscreenActivity.class).setup();
    }

    private static void idleFor(long millis) {
        // Advances the clock and runs only tasks due within that span; later timers stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int imageOf(ImageView view) {
        // Compares drawables by the resource id they were created from, as recorded by
        // Robolectric, so holder ids can be checked directly.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int colorOf(View view) {
        // Throws ClassCastException when the background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Dialog buttons hand their clicks to the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(int id) {
        return context.getString(id);
    }

    @Test
    public void launchWithoutFlashOrSensorsFallsBackToScreenModeAndCountsLaunches() {
        // With no camera and no sensors the activity must fall back to screen mode and hide the
        // controls that need them.
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();

        assertEquals(2, activity.mode);
        assertEquals(View.GONE, activity.findViewById(DrawableIds.steadyModeButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(DrawableIds.blinkModeButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(DrawableIds.compassButton).getVisibility());
        // The launch counter starts from 0 and is stored during the first launch.
        assertEquals(1, prefs().getInt("viewCounter", 0));

        // Written between launches, so the second instance must read them and show the off icons.
        prefs().edit().putBoolean("soundStatus", false).putBoolean("vibrateStatus", false)
                .putBoolean("autoOnStatus", false).commit();
        FullscreenActivity second = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertEquals(2, prefs().getInt("viewCounter", 0));
        assertEquals(DimenIds.soundOff, imageOf(second.findViewById(DrawableIds.soundButton)));
        assertEquals(DimenIds.vibrateOff, imageOf(second.findViewById(DrawableIds.vibrateButton)));
        assertEquals(DimenIds.autoOnOff, imageOf(second.findViewById(DrawableIds.autoOnButton)));
    }

    @Test
    public void torchButtonLightsAndDarkensTheLedWithFeedback() {
        addBackCameraWithFlash(context);
        FullscreenActivity activity = launch().get();
        ImageButton torch = activity.findViewById(DrawableIds.torchButton);
        // The private sound pool is read by reflection so that played resources can be checked.
        SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
        assertEquals(1, activity.mode);

        torch.performClick();
        assertTrue(torchLit(context));
        assertEquals(DimenIds.torchOnIcon, imageOf(torch));
        assertEquals(string(StringIds.turnOffDescription), torch.getContentDescription());
        assertTrue(shadowOf(soundPool).wasResourcePlayed(AnimIds.soundOn));
        // Sound and vibration are on by default, so the first press plays the on sound and starts
        // the default vibrator.
        assertTrue(shadowOf(context.getSystemService(VibratorManager.class).getDefaultVibrator()).isVibrating());

        torch.performClick();
        assertFalse(torchLit(context));
        assertEquals(DimenIds.torchOffIcon, imageOf(torch));
        assertEquals(string(StringIds.turnOnDescription), torch.getContentDescription());
        assertTrue(shadowOf(soundPool).wasResourcePlayed(AnimIds.soundOff));
    }

    @Test
    public void screenModeShowsTheColourAtFullBrightnessAndWithoutLedSaysSo() {
        // No camera here, so the torch button lights the screen instead.
        FullscreenActivity activity = launch().get();
        View layout = activity.findViewById(DrawableIds.mainLayout);

        activity.findViewById(DrawableIds.torchButton).performClick();
        assertEquals(Color.WHITE, colorOf(layout));
        // Full window brightness and a white background make the screen the light, and the panels
        // and their toggle are hidden while lit.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.INVISIBLE, activity.findViewById(DrawableIds.panelToggleButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(DrawableIds.controlsPanel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(DrawableIds.modesPanel).getVisibility());

        // With no LED, pressing the screen-mode button leaves torchOn false and shows the
        // LED-unavailable toast.
        activity.findViewById(DrawableIds.screenModeButton).performClick();
        assertFalse(activity.torchOn);
        assertEquals(string(StringIds.ledUnavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ledThatFailsToLightDropsToScreenMode() {
        addBackCameraWithFlash(context);
        FullscreenActivity activity = launch().get();
        // The camera is removed after launch, so the activity still starts in LED mode and meets
        // the failure only when lighting.
        shadowOf(context.getSystemService(CameraManager.class)).removeCamera("0");

        activity.findViewById(DrawableIds.torchButton).performClick();

        // The failed switch marks the LED unavailable, moves to mode 2 and lights the screen
        // white.
        assertEquals(2, activity.mode);
        assertFalse(activity.ledAvailable);
        assertEquals(string(StringIds.ledUnavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.WHITE, colorOf(activity.findViewById(DrawableIds.mainLayout)));
    }

    @Test
    public void blinkModeLightsLedAndScreenTogether() {
        addBackCameraWithFlash(context);
        FullscreenActivity activity = launch().get();

        // The mode is chosen before lighting; blinking drives the LED and the screen at full
        // brightness together.
        activity.findViewById(DrawableIds.blinkModeButton).performClick();
        activity.findViewById(DrawableIds.torchButton).performClick();

        assertEquals(3, activity.mode);
        assertTrue(torchLit(context));
        assertEquals(Color.WHITE, colorOf(activity.findViewById(DrawableIds.mainLayout)));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void timerBlinksTheLedUntilProgressReturnsToZero() {
        addBackCameraWithFlash(context);
        FullscreenActivity activity = launch().get();
        SeekBar seekBar = activity.findViewById(DrawableIds.timerSeekBar);

        // The timer button sets the seek bar to 7, shows the enabled toast and lights the LED at
        // once.
        activity.findViewById(DrawableIds.timerButton).performClick();
        assertEquals(7, seekBar.getProgress());
        assertEquals(string(StringIds.timerEnabled), ShadowToast.getTextOfLatestToast());
        assertTrue(torchLit(context));

        // On phase at progress 7: 3 * 700 / 4 = 525 ms.
        idleFor(524);
        // 524 ms is just short of the on phase, and one more millisecond turns the torch off. The
        // following 1500 ms covers the off phase, so the torch is lit again.
        assertTrue(torchLit(context));
        idleFor(1);
        assertFalse(torchLit(context));
        idleFor(1500);
        assertTrue(torchLit(context));

        // A second press resets progress to 0 and darkens the torch; ten quiet seconds show that
        // no queued blink callback relights it.
        activity.findViewById(DrawableIds.timerButton).performClick();
        assertEquals(0, seekBar.getProgress());
        assertFalse(torchLit(context));
        idleFor(10_000);
        assertFalse(torchLit(context));
    }

    @Test
    public void computeBlinkDelayFollowsPhaseAndProgress() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).get();
        // Progress and phase are set directly. At progress 1 the two phases give 2100 ms and 6000
        // ms, and progress 0 gives 0.
        activity.timerProgress = 1;
        ReflectionHelpers.setField(activity, "blinkPhase", true);
        assertEquals(2100, (int) ReflectionHelpers.callInstanceMethod(activity, "computeBlinkDelay"));
        ReflectionHelpers.setField(activity, "blinkPhase", false);
        assertEquals(6000, (int) ReflectionHelpers.callInstanceMethod(activity, "computeBlinkDelay"));
        activity.timerProgress = 0;
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(activity, "computeBlinkDelay"));
    }

    @Test
    public void chosenColourIsShownSavedAndSwitchesSteadyToScreenMode() {
        addBackCameraWithFlash(context);
        FullscreenActivity activity = launch().get();
        assertEquals(1, activity.mode);

        // Tapping the preview opens the spinner's own drop-down.
        activity.findViewById(DrawableIds.colorPreview).performClick();
        // AppCompat inflates the Spinner as an AppCompatSpinner with its own drop-down popup.
        ListPopupWindow dropDown = ReflectionHelpers.getField(activity.colorSpinner, "mPopup");
        assertTrue(dropDown.isShowing());
        // Adapter position 1 is red: its row shows the red label and a red swatch.
        View row = activity.colorSpinner.getAdapter().getView(1, null, activity.colorSpinner);
        assertEquals(string(StringIds.colorRed), ((TextView) row.findViewById(DrawableIds.colorLabel)).getText());
        assertEquals(Color.RED, colorOf(row.findViewById(DrawableIds.colorIcon)));

        dropDown.performItemClick(1);
        // The selection is handled through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.RED, colorOf(activity.findViewById(DrawableIds.colorPreview)));
        assertEquals(Color.RED, prefs().getInt("screenColor", 0));
        // Choosing a colour saves it under screenColor, shows it in the preview and switches from
        // mode 1 to mode 2.
        assertEquals(2, activity.mode);
    }

    @Test
    public void panelToggleShowsAndHidesThePanels() {
        FullscreenActivity activity = launch().get();
        View toggle = activity.findViewById(DrawableIds.panelToggleButton);
        int[] panels = {DrawableIds.controlsPanel, DrawableIds.modesPanel, DrawableIds.timerButton};

        // Panels start hidden. The first press shows all three, sets full opacity and the hide
        // description; the second hides them and dims the toggle to 0.8.
        toggle.performClick();
        for (int id : panels) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        assertEquals(string(StringIds.hidePanelDescription), toggle.getContentDescription());
        assertEquals(1f, toggle.getAlpha(), 0f);

        toggle.performClick();
        for (int id : panels) assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        assertEquals(string(StringIds.showPanelDescription), toggle.getContentDescription());
        assertEquals(0.8f, toggle.getAlpha(), 0f);
    }

    @Test
    public void settingTogglesAreSavedAndAutoOnLightsTheTorchAfterLaunch() {
        addBackCameraWithFlash(context);
        // A plain launch leaves auto-on at its default, which is on.
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertFalse(activity.torchOn);
        // Auto-on is deferred: torchOn is still false right after launch, yet the LED is lit
        // within 100 ms.
        idleFor(100);
        assertTrue(torchLit(context));

        // All three toggles start on, so one press each turns them off; reading with a default of
        // true proves that false was written.
        activity.findViewById(DrawableIds.soundButton).performClick();
        activity.findViewById(DrawableIds.vibrateButton).performClick();
        activity.findViewById(DrawableIds.autoOnButton).performClick();

        assertFalse(prefs().getBoolean("soundStatus", true));
        assertFalse(prefs().getBoolean("vibrateStatus", true));
        assertFalse(prefs().getBoolean("autoOnStatus", true));
        assertEquals(DimenIds.soundOff, imageOf(activity.findViewById(DrawableIds.soundButton)));
        assertEquals(DimenIds.vibrateOff, imageOf(activity.findViewById(DrawableIds.vibrateButton)));
        assertEquals(DimenIds.autoOnOff, imageOf(activity.findViewById(DrawableIds.autoOnButton)));
        assertEquals(string(StringIds.autoOnDisabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoDialogLinksToStoreAndPolicyAndLongPressTogglesAdsOptOut() {
        FullscreenActivity activity = launch().get();
        View info = activity.findViewById(DrawableIds.infoButton);

        info.performClick();
        // The dialog has three buttons: positive opens the store, neutral the policy, and negative
        // is OK.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(StringIds.infoMessage), shadowOf(dialog).getMessage().toString());
        assertEquals(string(StringIds.openStore), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(string(StringIds.privacyPolicy), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the store listing for this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=pl.alsazo.app.flashlightgalaxys",
                store.getDataString());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("policy"));

        // Each long press flips noAdsKey and reports the click as consumed.
        assertTrue(info.performLongClick());
        assertTrue(prefs().getBoolean("noAdsKey", false));
        info.performLongClick();
        assertFalse(prefs().getBoolean("noAdsKey", true));
    }

    @Test
    public void rateDialogAtFourthLaunchOffersStoreAndFeedbackMail() {
        // Preset to 3, so this launch is the fourth.
        prefs().edit().putInt("viewCounter", 3).commit();
        FullscreenActivity activity = launch().get();
        View torch = activity.findViewById(DrawableIds.torchButton);

        // The first torch press shows nothing; the rate dialog appears on the second.
        torch.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        torch.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(string(StringIds.rateMessage), shadowOf(dialog).getMessage().toString());
        assertEquals(string(StringIds.later), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals(string(StringIds.rateApp), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Once the dialog is shown the counter jumps to 100, and two more presses leave exactly
        // one shown dialog.
        assertEquals(100, prefs().getInt("viewCounter", 0));

        // The positive button starts a chooser wrapping a mailto SENDTO intent.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        torch.performClick();
        torch.performClick();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void compassPointerFollowsAccuracyAndOpensTheCompassScreen() {
        Sensor[] sensors = addCompassSensors(context);
        ActivityController<FullscreenActivity> controller = launch();
        FullscreenActivity activity = controller.get();
        ImageButton pointer = activity.findViewById(DrawableIds.compassButton);
        assertEquals(View.VISIBLE, pointer.getVisibility());

        ShadowSensorManager sensorManager = shadowOf(context.getSystemService(SensorManager.class));
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors[0]).setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(1).build());
        // A field pointing along -x puts north to the device's left: azimuth 90 degrees.
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors[1]).setValues(new float[]{-30f, 0f, -40f}).setTimestamp(2).build());
        // The pointer turns against the azimuth and closes half the gap per sample: 0 + 0.5 × (−90
        // − 0) = −45.
        assertEquals(-45f, activity.lastRotation, 0.01f);
        assertNotNull(pointer.getAnimation());

        // Unreliable accuracy shows the error pointer and a toast; repeating the same status adds
        // no second toast.
        activity.onAccuracyChanged(sensors[1], SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(DimenIds.compassPointerError, imageOf(pointer));
        assertEquals(string(StringIds.compassUnreliable), ShadowToast.getTextOfLatestToast());
        activity.onAccuracyChanged(sensors[1], SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(1, ShadowToast.shownToastCount());
        // High accuracy restores the normal pointer.
        activity.onAccuracyChanged(sensors[1], SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(DimenIds.compassPointer, imageOf(pointer));

        pointer.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Compass.class.getName(), intent.getComponent().getClassName());
        // No LED is lit in this test, so IS_LED_ON is passed as false.
        assertFalse(intent.getBooleanExtra("IS_LED_ON", true));
        // After the compass is opened, pausing does not finish the activity, unlike a plain pause
        // in screen mode.
        controller.pause();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nativeAdLoadsIntoItsContainerHalfASecondAfterLaunch() {
        FullscreenActivity activity = launch().get();
        View container = activity.findViewById(DrawableIds.adContainer);
        // The ad is loaded half a second after launch.
        idleFor(500);

        TextView title = container.findViewById(DrawableIds.adTitle);
        assertNotNull(title);
        // The title must contain the configured placement id.
        assertTrue(title.getText().toString().contains("YOUR_PLACEMENT_ID"));
        assertEquals("Placeholder action",
                ((TextView) container.findViewById(DrawableIds.adCallToAction)).getText());
        assertEquals(View.VISIBLE, container.getVisibility());
        View controls = activity.findViewById(DrawableIds.controlsPanel);
        // The controls panel is laid out and lies wholly in the upper half of the main layout.
        assertTrue(controls.getHeight() > 0);
        assertTrue(controls.getBottom() < activity.findViewById(DrawableIds.mainLayout).getHeight() / 2);
    }

    @Test
    public void adContainerHidesOnErrorAndAfterTheOptOutTakesEffect() {
        FullscreenActivity failing = launch().get();
        // An empty placement id makes the load fail, which hides the container.
        failing.placementId = "";
        idleFor(500);
        assertEquals(View.GONE, failing.findViewById(DrawableIds.adContainer).getVisibility());

        // With the opt-out saved and the counter past 100, no ad is inflated and the container
        // stays gone.
        prefs().edit().putBoolean("noAdsKey", true).putInt("viewCounter", 101).commit();
        FullscreenActivity optedOut = launch().get();
        idleFor(500);
        View container = optedOut.findViewById(DrawableIds.adContainer);
        assertEquals(View.GONE, container.getVisibility());
        assertNull(container.findViewById(DrawableIds.adTitle));
    }

    @Test
    public void leavingFinishesInScreenModeButKeepsALitLed() {
        ActivityController<FullscreenActivity> screen = launch();
        // In screen mode, pausing finishes the activity.
        screen.pause();
        assertTrue(screen.get().isFinishing());

        addBackCameraWithFlash(context);
        ActivityController<FullscreenActivity> led = launch();
        led.get().findViewById(DrawableIds.torchButton).performClick();
        // A lit LED survives pause and stop: the activity is not finishing and the torch stays on.
        led.pause().stop();
        assertFalse(led.get().isFinishing());
        assertTrue(torchLit(context));
    }

    @Test
    public void smoothAngleTakesTheShortWayAcrossTheSeam() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).get();
        // Same wrapping as the Compass version but closing half the gap. From 170 toward −170 the
        // gap wraps to +20, giving 180; without a seam the result is 10 + 0.5 × 10 = 15.
        assertEquals(180f, activity.smoothAngle(-170f, 170f), 0.001f);
        assertEquals(-180f, activity.smoothAngle(170f, -170f), 0.001f);
        assertEquals(15f, activity.smoothAngle(20f, 10f), 0.001f);
    }
}
