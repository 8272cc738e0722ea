package pl.alsazo.app.flashlightgalaxys;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import app.flashlight.DrawableIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Test
    public void launchWithoutFlashOrSensorsFallsBackToScreenModeAndCountsLaunches() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();

        assertEquals(2, activity.mode);
        assertEquals(View.GONE, activity.findViewById(DrawableIds.steadyModeButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(DrawableIds.blinkModeButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(DrawableIds.compassButton).getVisibility());
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("viewCounter", 0));

        FullscreenActivity second = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertEquals(2, second.getPreferences(Context.MODE_PRIVATE).getInt("viewCounter", 0));
    }
}
