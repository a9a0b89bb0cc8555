package ru.telvedex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public class IntentLauncher {
    /**
     * Starts the intent, or tells the user that no app handles it.
     */
    public static void start(Intent intent, Activity activity) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler only shows a short toast; the caller is never told.
            Toast.makeText(activity, R.string.apps_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
