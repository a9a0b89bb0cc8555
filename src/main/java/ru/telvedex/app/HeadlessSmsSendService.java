/*
 * Service with no behavior: onBind returns null, so nothing can bind to it.
 */
package ru.telvedex.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
