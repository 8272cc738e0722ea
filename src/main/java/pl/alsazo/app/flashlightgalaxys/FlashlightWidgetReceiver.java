/*
 * Handles widget tap broadcasts by toggling the device torch. The on/off state lives in the
 * "FlashlightWidgetPrefs" preferences, and each tap flips that stored value rather than reading
 * the hardware. A FlashlightController kept in a static field carries the lit torch from the
 * turn-on broadcast to the later turn-off one, and changes to it run under the static lock. If the
 * device lacks a flash, a toggle fails or anything throws, any controller is released, the state
 * is reset to off and the main activity is opened.
 */
package pl.alsazo.app.flashlightgalaxys;

import app.flashlight.DimenIds;
import app.flashlight.DrawableIds;
import app.flashlight.FlashlightController;
import app.flashlight.LayoutIds;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

public class FlashlightWidgetReceiver extends BroadcastReceiver {

    /**
     * Static because each broadcast may reach a fresh receiver object; it lasts only as long as
     * the process, so turnOff copes with finding it null.
     */
    private static FlashlightController ledController = null;
    private static final Object lock = new Object();

    /**
     * On Android 12 and later returns false when the app is background-restricted. An exception
     * from the check counts as allowed, and older versions always pass.
     */
    private boolean canStartFromBackground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                return !am.isBackgroundRestricted();
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The application context outlives this broadcast, so a controller built from it can stay
        // in the static field.
        Context context = ctx.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!canStartFromBackground(context)) {
                Log.w("FlashlightWidget", "Cannot start activity from background");
                return;
            }
        }

        Log.d("FlashlightWidget", "Widget clicked");

        try {
            if (!FlashlightController.hasFlashFeature(context)) {
                Log.w("FlashlightWidget", "LED not supported, opening main app");
                openApp(context);
                return;
            }

            SharedPreferences prefs = context.getSharedPreferences("FlashlightWidgetPrefs", Context.MODE_PRIVATE);
            // A missing key means off, so the first tap tries to turn the torch on.
            boolean isOn = prefs.getBoolean("light_state", false);

            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widget);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            boolean operationSuccess;
            boolean newLightState;

            // Serializes use of the static controller with other toggles and with openApp.
            synchronized (lock) {
                if (isOn) {
                    Log.d("FlashlightWidget", "Attempting to turn OFF flashlight");

                    operationSuccess = turnOff(context);
                    newLightState = false;

                } else {
                    Log.d("FlashlightWidget", "Attempting to turn ON flashlight");

                    operationSuccess = turnOn(context);
                    newLightState = true;
                }
            }

            if (operationSuccess) {
                views.setImageViewResource(DrawableIds.widgetButton,
                        newLightState ? DimenIds.widgetLightOn : DimenIds.widgetLightOff);
                // State is saved only after a successful toggle; on failure openApp stores off
                // instead.
                saveWidgetState(context, newLightState);
                Log.d("FlashlightWidget", "Flashlight " + (newLightState ? "ON" : "OFF") + " - success");

                // Pushes the views to every placed instance of the FlashLightWidget provider.
                manager.updateAppWidget(new ComponentName(context, FlashLightWidget.class), views);
            } else {
                Log.w("FlashlightWidget", "Failed to toggle flashlight, opening main app");
                openApp(context);
            }


        } catch (Exception e) {
            Log.e("FlashlightWidget", "Error in widget onReceive", e);
            openApp(context);
        }
    }

    /**
     * Releases any earlier controller before making a new one. Each failure path leaves
     * ledController null, so after a true result the field holds the controller whose torch is
     * lit.
     */
    private boolean turnOn(Context context) {
        try {
            if (ledController != null) {
                try {
                    ledController.release();
                } catch (Exception e) {
                    Log.w("FlashlightWidget", "Error releasing previous LED instance", e);
                }
            }

            ledController = new FlashlightController(context);
            if (!ledController.init()) {
                Log.w("FlashlightWidget", "Failed to initialize LED for ON");
                ledController = null;
                return false;
            }

            if (!ledController.isTorchAvailable()) {
                Log.w("FlashlightWidget", "Camera not available for ON");
                ledController.release();
                ledController = null;
                return false;
            }

            boolean result = ledController.turnOn();
            Log.d("FlashlightWidget", "turnOn() returned: " + result);

            if (!result) {
                ledController.release();
                ledController = null;
                return false;
            }

            return true;

        } catch (Exception e) {
            Log.e("FlashlightWidget", "Error turning on flashlight", e);
            if (ledController != null) {
                try {
                    ledController.release();
                } catch (Exception ex) {
                    Log.w("FlashlightWidget", "Error releasing LED in turnOn exception", ex);
                }
                ledController = null;
            }
            return false;
        }
    }

    private boolean turnOff(Context context) {
        try {
            // A null field, e.g. in a new process, gets a fresh controller just to send the off
            // command.
            if (ledController == null) {
                Log.w("FlashlightWidget", "No active LED instance to turn off");
                ledController = new FlashlightController(context);
                if (!ledController.init()) {
                    ledController = null;
                    return false;
                }
            }

            boolean result = ledController.turnOff();
            Log.d("FlashlightWidget", "turnOff() returned: " + result);

            // The controller is released and the field cleared whatever turnOff returned, so the
            // next tap starts from a new instance.
            try {
                ledController.release();
            } catch (Exception e) {
                Log.w("FlashlightWidget", "Error releasing LED after OFF", e);
            }
            ledController = null;

            return result;

        } catch (Exception e) {
            Log.e("FlashlightWidget", "Error turning off flashlight", e);
            if (ledController != null) {
                try {
                    ledController.release();
                } catch (Exception ex) {
                    Log.w("FlashlightWidget", "Error releasing LED in turnOff exception", ex);
                }
                ledController = null;
            }
            return false;
        }
    }

    private void saveWidgetState(Context context, boolean lightState) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("FlashlightWidgetPrefs", Context.MODE_PRIVATE);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the next broadcast reads the new value.
            prefs.edit().putBoolean("light_state", lightState).apply();
            Log.d("FlashlightWidget", "Widget state saved: " + lightState);
        } catch (Exception e) {
            Log.e("FlashlightWidget", "Error saving widget state", e);
        }
    }

    private void openApp(Context context) {
        synchronized (lock) {
            // Turns off and drops any lit torch, then stores off, so the saved state matches the
            // hardware before the app takes over.
            if (ledController != null) {
                try {
                    ledController.turnOff();
                    ledController.release();
                } catch (Exception e) {
                    Log.w("FlashlightWidget", "Error cleaning up LED before opening app", e);
                }
                ledController = null;
            }
            saveWidgetState(context, false);
        }

        try {
            Intent intent = new Intent(context, FullscreenActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
            // SINGLE_TOP brings an existing FullscreenActivity forward instead of stacking a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            Log.d("FlashlightWidget", "Opening main flashlight app");
        } catch (Exception e) {
            Log.e("FlashlightWidget", "Error opening flashlight app", e);
        }
    }
}
