/*
 * Drives the Compass activity through Robolectric's shadow sensor service. It covers the LED icon
 * chosen from the launch extra, listener registration tied to resume and pause, the smoothed
 * heading and its compass point, the accuracy icon and hint, and the buttons that close the
 * screen. Sensors come from FullscreenActivityTest's helper, which returns the accelerometer first
 * and the magnetometer second.
 */
package pl.alsazo.app.flashlightgalaxys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.alsazo.app.flashlightgalaxys.FullscreenActivityTest.imageOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import app.flashlight.DimenIds;
import app.flashlight.DrawableIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void headingAccuracyAndButtonsFollowSensorsBetweenResumeAndPause() {
        ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
        Sensor[] added = FullscreenActivityTest.addCompassSensors(context);
        Sensor accelerometer = added[0];
        Sensor magnetometer = added[1];
        // IS_LED_ON true selects the lit LED icon; without the extra the icon is the off one, as
        // the end of this test shows.
        Intent intent = new Intent(context, Compass.class).putExtra("IS_LED_ON", true);
        ActivityController<Compass> controller = Robolectric.buildActivity(Compass.class, intent).setup();
        Compass compass = controller.get();
        assertEquals(DimenIds.ledOn, imageOf(compass.findViewById(DrawableIds.ledButton)));
        // setup runs through resume, which is where the magnetometer listener must be registered.
        assertTrue(sensors.hasListener(compass, magnetometer));

        // Flat, with the field along -x: azimuth 90 degrees, approached by 5 % a sample.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(0).build());
        // Forty magnetometer samples, each closing 5 % of the gap from 0, reach 90 × (1 − 0.95^40)
        // ≈ 78.4. That is displayed as 78° and falls in the E sector.
        for (int i = 0; i < 40; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[]{-30f, 0f, -40f}).setTimestamp(i).build());
        }
        assertEquals("78°", ((TextView) compass.findViewById(DrawableIds.degreesText)).getText().toString());
        assertEquals("E", ((TextView) compass.findViewById(DrawableIds.directionText)).getText().toString());
        // Each heading change animates the dial.
        assertTrue(compass.findViewById(DrawableIds.compassDial).getAnimation() != null);

        View hint = compass.findViewById(DrawableIds.accuracyText);
        // Low accuracy shows the low-accuracy icon and reveals the hint; high accuracy swaps the
        // icon and hides the hint again.
        compass.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        assertEquals(DimenIds.accuracyLow, imageOf(compass.findViewById(DrawableIds.accuracyIcon)));
        assertEquals(View.VISIBLE, hint.getVisibility());
        compass.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(DimenIds.accuracyHigh, imageOf(compass.findViewById(DrawableIds.accuracyIcon)));
        assertEquals(View.INVISIBLE, hint.getVisibility());

        // Pausing must drop every sensor listener, not only the magnetometer one.
        controller.pause();
        assertFalse(sensors.hasListener(compass));
        compass.findViewById(DrawableIds.closeButton).performClick();
        assertTrue(compass.isFinishing());

        // A second instance launched with no extras shows the LED as off, and its LED button
        // closes the screen.
        Compass withoutExtras = Robolectric.buildActivity(Compass.class).setup().get();
        assertEquals(DimenIds.ledOff, imageOf(withoutExtras.findViewById(DrawableIds.ledButton)));
        withoutExtras.findViewById(DrawableIds.ledButton).performClick();
        assertTrue(withoutExtras.isFinishing());
    }

    @Test
    public void smoothAngleTakesTheShortWayAcrossTheSeam() {
        Compass compass = Robolectric.buildActivity(Compass.class).get();
        // Arguments are target then current, and the result moves 5 % along the shorter arc. From
        // 170 toward −170 the gap wraps to +20, giving 170 + 1 = 171 instead of a swing through
        // zero.
        assertEquals(171f, compass.smoothAngle(-170f, 170f), 0.001f);
        assertEquals(-171f, compass.smoothAngle(170f, -170f), 0.001f);
        // Without a seam the step is plain: 10 + 0.05 × (20 − 10) = 10.5.
        assertEquals(10.5f, compass.smoothAngle(20f, 10f), 0.001f);
    }

    @Test
    public void updateDirectionSplitsTheCircleIntoEighths() {
        Compass compass = Robolectric.buildActivity(Compass.class).setup().get();
        TextView direction = compass.findViewById(DrawableIds.directionText);
        // The integer pairs straddle each boundary at 22.5 + 45k, so 22 is still N while 23 is NE,
        // and 338 through 359 wrap back to N.
        int[] angles = {0, 22, 23, 67, 68, 112, 113, 157, 158, 202, 203, 247, 248, 292, 293, 337, 338, 359};
        String[] expected = {"N", "N", "NE", "NE", "E", "E", "SE", "SE", "S", "S", "SW", "SW", "W", "W", "NW", "NW", "N", "N"};
        for (int i = 0; i < angles.length; i++) {
            compass.updateDirection(angles[i]);
            assertEquals("angle " + angles[i], expected[i], direction.getText().toString());
        }
    }
}
