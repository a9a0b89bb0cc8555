/*
 * Creates one shared instance of each app service when the process starts and hands them out
 * through a static accessor, so receivers and other classes reach the database, contact cache,
 * date formatter, notifier and sender with App.getInstance(). The notifier is built after the
 * database because it receives that database in its constructor.
 */
package ru.telvedex.app;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import ru.telvedex.data.ContactCache;
import ru.telvedex.data.SmsDatabase;

public class App extends Application {

    private static App instance;
    private ContactCache contactCache;
    private SmsDatabase smsDatabase;
    private DateFormatter dateFormatter;
    private Notifier notifier;
    private SmsSender smsSender;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the services are built; until onCreate runs, getInstance() returns null.
        instance = this;
        contactCache = new ContactCache(this);
        smsDatabase = new SmsDatabase(this);
        dateFormatter = new DateFormatter(this);
        notifier = new Notifier(this, smsDatabase);
        smsSender = new SmsSender(this);
    }

    public SmsSender getSmsSender() {
        return smsSender;
    }

    public ContactCache getContactCache() {
        return contactCache;
    }

    public SmsDatabase getSmsDatabase() {
        return smsDatabase;
    }

    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Notifier getNotifier() {
        return notifier;
    }
}
