/*
 * Runs the home-screen widget end to end under Robolectric. A widget is created through the shadow
 * widget manager and its button is clicked; the test then checks the torch, the redrawn image and
 * the saved light state. A custom shadow forwards provider-wide updates to the widgets, so redraws
 * sent after a tap become visible.
 */
package pl.alsazo.app.flashlightgalaxys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.alsazo.app.flashlightgalaxys.FullscreenActivityTest.imageOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.flashlight.DimenIds;
import app.flashlight.DrawableIds;
import app.flashlight.LayoutIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashLightWidgetTest.ProviderUpdates.class)
public class FlashLightWidgetTest {
    /** Robolectric leaves updates addressed to a provider undelivered; this hands them to its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Resolves the provider to its widget ids and reuses the per-id overload, which the
            // shadow does deliver.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    /**
     * The same file and key the widget reads, so assertions see exactly what the widget draws
     * from.
     */
    private final SharedPreferences state = context.getSharedPreferences("FlashlightWidgetPrefs", Context.MODE_PRIVATE);

    private ImageView tap(int widgetId) {
        ImageView button = widgets.getViewFor(widgetId).findViewById(DrawableIds.widgetButton);
        button.performClick();
        // Lets the broadcast and any work it posts run before the button is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the button up afresh instead of reusing the clicked view, so the returned image
        // reflects the redraw the tap caused.
        return widgets.getViewFor(widgetId).findViewById(DrawableIds.widgetButton);
    }

    @Test
    public void tapsToggleTheTorchAndTheWidgetImage() {
        FullscreenActivityTest.addBackCameraWithFlash(context);
        // Creating the widget runs onUpdate; with no saved state the button starts with the off
        // image.
        int widgetId = widgets.createWidget(FlashLightWidget.class, LayoutIds.widget);
        ImageView button = widgets.getViewFor(widgetId).findViewById(DrawableIds.widgetButton);
        assertEquals(DimenIds.widgetLightOff, imageOf(button));

        // The first tap lights camera 0, saves light_state true and shows the on image; the second
        // tap reverses all three.
        assertEquals(DimenIds.widgetLightOn, imageOf(tap(widgetId)));
        assertTrue(FullscreenActivityTest.torchLit(context));
        assertTrue(state.getBoolean("light_state", false));

        assertEquals(DimenIds.widgetLightOff, imageOf(tap(widgetId)));
        assertFalse(FullscreenActivityTest.torchLit(context));
        assertFalse(state.getBoolean("light_state", true));
    }

    @Test
    public void tapWithoutFlashOpensTheMainScreen() {
        // No camera is added here, so the tap has nothing to light.
        int widgetId = widgets.createWidget(FlashLightWidget.class, LayoutIds.widget);
        tap(widgetId);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from a non-activity context; the saved state
        // stays off.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(state.getBoolean("light_state", false));
    }
}
