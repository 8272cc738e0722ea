/*
 * Redraws every placed widget from the saved light state whenever the system asks for an update.
 * Each pass reads one boolean and builds one broadcast PendingIntent that all widgets share. It
 * then applies a fresh RemoteViews per widget id, so the image and the tap target are always set
 * together.
 */
package pl.alsazo.app.flashlightgalaxys;

import app.flashlight.DimenIds;
import app.flashlight.DrawableIds;
import app.flashlight.LayoutIds;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget: shows the stored light state and sends each tap to FlashlightWidgetReceiver,
 * which toggles the torch.
 */
public class FlashLightWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A missing preference file or key reads as off, so a newly placed widget starts dark.
        boolean isOn = context.getSharedPreferences("FlashlightWidgetPrefs", Context.MODE_PRIVATE)
                .getBoolean("light_state", false);
        Intent intent = new Intent(context, FlashlightWidgetReceiver.class);
        // The fixed request code 0 and the same explicit intent give every widget the same
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes it rather than adding another.
        PendingIntent tap = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widget);
            // The image follows only the stored flag, not the torch itself.
            views.setImageViewResource(DrawableIds.widgetButton,
                    isOn ? DimenIds.widgetLightOn : DimenIds.widgetLightOff);
            views.setOnClickPendingIntent(DrawableIds.widgetButton, tap);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
