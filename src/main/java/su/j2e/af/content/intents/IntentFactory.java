package su.j2e.af.content.intents;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Builds the intents for common outside actions.
 */
public class IntentFactory {

    /**
     * Receives two lists that belong together, or nulls when they can't be had.
     */
    public interface ListsCallback {
        void onResult(List<String> first, List<String> second);
    }

    public static Intent viewUrl(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent storePage(String packageName) {
        // Needs an app that handles market: links; starting it through IntentLauncher covers there
        // being none.
        return viewUrl("market://details?id=" + packageName);
    }

    /**
     * A null body leaves the text out.
     */
    public static Intent email(String address, String subject, String body) {
        // SENDTO with a mailto URI offers only email apps; fromParts encodes the address.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return intent;
    }
}
