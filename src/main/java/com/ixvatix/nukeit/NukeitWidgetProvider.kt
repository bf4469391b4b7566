/*
 * Draws the widget's four colored buttons and turns a press into a broadcast for
 * WidgetActionReceiver. Each update gives every button a PendingIntent that sends
 * ACTION_WIDGET_CLICK back to this provider, with the button's color as an extra. onReceive then
 * re-sends that color to WidgetActionReceiver with ACTION_EXECUTE, and the script runs there.
 */
package com.ixvatix.nukeit

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

class NukeitWidgetProvider : AppWidgetProvider() {

    companion object {
        const val ACTION_WIDGET_CLICK = "com.ixvatix.nukeit.WIDGET_CLICK"
        const val EXTRA_COLOR = "widget_color"
        const val PREFS_NAME = "nukeit_widget_prefs"
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive runs first so that standard widget broadcasts, such as updates, still
        // reach onUpdate.
        super.onReceive(context, intent)

        if (intent.action == ACTION_WIDGET_CLICK) {
            // A click broadcast that has no color extra is ignored.
            val color = intent.getStringExtra(EXTRA_COLOR) ?: return
            val executeIntent = Intent(context, WidgetActionReceiver::class.java).apply {
                action = WidgetActionReceiver.ACTION_EXECUTE
                putExtra(EXTRA_COLOR, color)
            }
            context.sendBroadcast(executeIntent)
        }
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_nukeit)

        val colorMap = listOf(
            Pair(R.id.btn_green, "green"),
            Pair(R.id.btn_yellow, "yellow"),
            Pair(R.id.btn_red, "red"),
            Pair(R.id.btn_orange, "orange")
        )

        for ((viewId, color) in colorMap) {
            val clickIntent = Intent(context, NukeitWidgetProvider::class.java).apply {
                action = ACTION_WIDGET_CLICK
                putExtra(EXTRA_COLOR, color)
            }
            // The request code must differ per color. The four intents differ only in their
            // extras, which PendingIntent matching ignores, so with one shared code
            // FLAG_UPDATE_CURRENT would make every button send the last color set.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                color.hashCode(),
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(viewId, pendingIntent)
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
