/*
 * Shows a compass screen. The accelerometer and magnetometer feed onSensorChanged, which keeps the
 * latest sample of each and, once both exist, derives the azimuth. It then smooths the azimuth and
 * updates the degree label, the direction letters and a rotating dial animation. Listening follows
 * the lifecycle: onResume registers both sensors, and onPause unregisters them and drops the held
 * samples, so a reading after resume needs fresh data from both. Magnetometer accuracy changes
 * swap the accuracy icon and show or hide a warning text, and both buttons only close the screen.
 */
package pl.alsazo.app.flashlightgalaxys;

import app.flashlight.DimenIds;
import app.flashlight.DrawableIds;
import app.flashlight.LayoutIds;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public class Compass extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    private ImageView dialImage;
    private TextView degreesText;
    private TextView directionText;
    private TextView accuracyText;
    private ImageButton closeButton, accuracyIcon;
    private ImageButton ledButton;

    /**
     * Latest accelerometer and magnetometer readings; each is null until its sensor's first event
     * and again after stopListening, and a heading is computed only while both are non-null.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Last azimuth from getOrientation, in radians.
     */
    private Float rawAzimuth = 0.0f;
    /**
     * Dial angle in degrees after the last started animation; it is the start angle of the next
     * one.
     */
    private float currentRotation = 0;
    /**
     * Smoothed heading in degrees, passed back into smoothAngle as the previous value on every
     * computed sample.
     */
    private float azimuth = 0.0f;
    /**
     * True only when initSensors found both sensors; otherwise startListening registers nothing
     * and the readouts are never updated.
     */
    private boolean sensorsAvailable = false;
    private boolean ledOn = false;

    // Czy nasłuch sensorów jest aktualnie zarejestrowany
    private volatile boolean listening = false;

    /** Initialize sensors and check availability */
    private void initSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // Both sensors are required because the rotation matrix needs gravity and the magnetic
            // field together.
            sensorsAvailable = (accelerometer != null && magnetometer != null);
        }
    }

    /** Bind all UI views with their IDs */
    private void bindViews() {
        dialImage = findViewById(DrawableIds.compassDial);
        degreesText = findViewById(DrawableIds.degreesText);
        directionText = findViewById(DrawableIds.directionText);
        accuracyText = findViewById(DrawableIds.accuracyText);
        accuracyIcon = findViewById(DrawableIds.accuracyIcon);
        closeButton = findViewById(DrawableIds.closeButton);
        ledButton = findViewById(DrawableIds.ledButton);
    }

    /** Sets up button click listeners */
    private void setupListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClick);
        }
        if (ledButton != null) {
            ledButton.setOnClickListener(this::onCancelClick);
        }
    }

    /** Handles close button click */
    private void onCloseClick(View v) {
        finish();
    }

    /** Handles cancel/LED button click */
    private void onCancelClick(View v) {
        finish();
    }

    /** Rejestracja nasłuchu sensorów (idempotentnie, bez wyjątków gdy już zarejestrowano) */
    private void startListening() {
        if (!sensorsAvailable || sensorManager == null) return;
        if (listening) return;
        listening = true;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /** Wyrejestrowanie nasłuchu sensorów i czyszczenie próbek (idempotentnie) */
    private void stopListening() {
        if (sensorManager == null) return;
        if (!listening) return;
        listening = false;
        // Unregisters this listener from every sensor at once; clearing both samples keeps a stale
        // reading from being paired with a new one after the next resume.
        sensorManager.unregisterListener(this);
        gravity = null;
        geomagnetic = null;
    }

    /** Updates the direction text based on angle */
    void updateDirection(int angle) {
        if (directionText == null) return;

        // Each compass point covers a 45-degree sector centred on its heading, e.g. 100 falls in
        // 68..112 and gives E. N takes the else branch, covering 338..359 and 0..22.
        String dir;
        if (angle >= 23 && angle < 68) {
            dir = "NE";
        } else if (angle >= 68 && angle < 113) {
            dir = "E";
        } else if (angle >= 113 && angle < 158) {
            dir = "SE";
        } else if (angle >= 158 && angle < 203) {
            dir = "S";
        } else if (angle >= 203 && angle < 248) {
            dir = "SW";
        } else if (angle >= 248 && angle < 293) {
            dir = "W";
        } else if (angle >= 293 && angle < 338) {
            dir = "NW";
        } else {
            dir = "N";
        }

        directionText.setText(dir);
    }

    /** Smooths the angle towards the new value, handling the jump across +/-180 degrees */
    protected float smoothAngle(float newAngle, float prevAngle) {
        // Each call moves the previous value 5% of the way toward the new one, e.g. prev 10 and
        // new 30 give 11.
        float diff = newAngle - prevAngle;
        float SMOOTH_FACTOR = 0.05f;

        // A gap above 150 degrees is treated as crossing the ±180 seam, so the value steps the
        // short way round instead of sweeping through 0. Prev 170 and new -170 give wrapNew = -170
        // + 180 + 10 = 20 and a result of 171. The value can settle past 180, e.g. near 181 for a
        // steady reading of -179, and the display modulo wraps it.
        if (Math.abs(diff) > 150f) {
            if (newAngle > 0) {
                float wrapPrev = prevAngle + 180f + (180f - newAngle);
                return prevAngle - wrapPrev * SMOOTH_FACTOR;
            } else {
                float wrapNew = newAngle + 180f + (180f - prevAngle);
                return prevAngle + wrapNew * SMOOTH_FACTOR;
            }
        } else {
            return prevAngle + diff * SMOOTH_FACTOR;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accelerometer accuracy is ignored; accuracy values not listed below leave the icon and
        // text unchanged.
        if (sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) return;
        if (accuracyIcon == null) return;

        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                accuracyIcon.setImageResource(DimenIds.accuracyUnreliable);
                if (accuracyText != null) accuracyText.setVisibility(View.VISIBLE);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                accuracyIcon.setImageResource(DimenIds.accuracyLow);
                if (accuracyText != null) accuracyText.setVisibility(View.VISIBLE);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                accuracyIcon.setImageResource(DimenIds.accuracyMedium);
                // INVISIBLE hides the warning but keeps its layout space, so nearby views don't
                // shift as accuracy changes.
                if (accuracyText != null) accuracyText.setVisibility(View.INVISIBLE);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                accuracyIcon.setImageResource(DimenIds.accuracyHigh);
                if (accuracyText != null) accuracyText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content draws behind the system bars; the insets listener below pads the root view so
        // content clears them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(LayoutIds.compass);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(DrawableIds.main), (v, insets) -> {
            Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int extraPaddingDp = 5;
            // 5 dp in pixels, e.g. density 2.75 gives (int) 13.75 = 13 px added above the status
            // bar inset; left and right padding stay as they were.
            int extraPaddingPx = (int)(extraPaddingDp * v.getResources().getDisplayMetrics().density);

            v.setPadding(
                    v.getPaddingLeft(),
                    systemBarInsets.top + extraPaddingPx,
                    v.getPaddingRight(),
                    systemBarInsets.bottom
            );
            return insets;
        });

        bindViews();
        initSensors();

        // Extras are optional; without them ledOn stays false and no LED icon is set here.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            ledOn = b.getBoolean("IS_LED_ON", false);
            if (ledButton != null) {
                ledButton.setImageResource(ledOn ? DimenIds.ledOn : DimenIds.ledOff);
            }
        }

        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialImage != null) dialImage.clearAnimation();

        stopListening();
        // Cleared here too because stopListening returns early when not listening, e.g. after
        // onPause already ran.
        gravity = null;
        geomagnetic = null;

        dialImage = null;
        degreesText = null;
        directionText = null;
        accuracyText = null;
        accuracyIcon = null;
        closeButton = null;
        ledButton = null;

        sensorManager = null;
        accelerometer = null;
        magnetometer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startListening();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null) return;

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copies the values so each held sample stays fixed until the next event from the same
            // sensor, since the framework may reuse the event's array.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }

        if (gravity == null || geomagnetic == null) return;

        float[] R = new float[9], I = new float[9];
        // getRotationMatrix returns false when it cannot build a matrix, e.g. in free fall; the
        // sample is then skipped and the display keeps its last value.
        if (SensorManager.getRotationMatrix(R, I, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(R, orientation);

            rawAzimuth = orientation[0];

            // orientation[0] lies in -π..π radians; scaling by 360 / 2π turns e.g. -1.5708 into
            // about -90 degrees.
            float degrees = rawAzimuth * 360.0f / 6.28318f;
            azimuth = smoothAngle(degrees, azimuth);

            // Adding 360 first keeps the remainder non-negative, since Java's % keeps the sign.
            // For example, azimuth -30.4 becomes round(329.6) = 330, shown as 330° and NW.
            int displayAngle = Math.round(azimuth + 360.0f) % 360;

            if (degreesText != null) {
                degreesText.setText(displayAngle + "°");
            }
            updateDirection(displayAngle);

            // The dial turns by -azimuth so its north mark stays on real north. Changes of 0.5
            // degrees or less start no animation, so small jitter doesn't restart it on every
            // sample.
            if (dialImage != null && Math.abs(currentRotation - (-azimuth)) > 0.5f) {
                RotateAnimation animation = new RotateAnimation(
                        currentRotation, -azimuth,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation.setDuration(250);
                // Keeps the dial at the end angle after the 250 ms animation instead of snapping
                // back to its unrotated state.
                animation.setFillAfter(true);
                dialImage.startAnimation(animation);
                currentRotation = -azimuth;
            }
        }
    }
}
