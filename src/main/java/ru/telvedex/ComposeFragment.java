/*
 * Runs the message-compose screen, which has a contacts field, a message field, recognizers that
 * fill each field and send and share buttons. onCreateView builds the input wrappers and four
 * recognizer modes, then picks the two active modes from default shared preferences and applies
 * any text the activity is holding. It also wires the buttons and registers the fragment as the
 * app-wide SMS sender's listener until the fragment is destroyed. Sending goes through that shared
 * sender, whose callbacks toggle a progress view and clear the fields on success. Speech results
 * return through onResult by request code, and stored flags decide whether the gift and rate
 * buttons appear.
 */
package ru.telvedex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import ru.telvedex.app.App;
import ru.telvedex.app.RSmsSend;
import ru.telvedex.components.contacts.ContactsInput;
import ru.telvedex.components.contacts.ContactsInputView;
import ru.telvedex.components.contacts.TextInput;
import ru.telvedex.components.contacts.TextInputView;
import ru.telvedex.components.contacts.recognizer.ContactRecognizer;
import ru.telvedex.components.contacts.recognizer.RecognizerInput;
import ru.telvedex.components.contacts.recognizer.SpeechRecognizer;
import ru.telvedex.components.contacts.recognizer.TextRecognizer;
import ru.telvedex.data.SmsRecord;
import su.j2e.af.content.intents.IntentFactory;
import su.j2e.af.app.prefs.PreferenceStore;
import su.j2e.af.app.prefs.SharedPreferenceStore;
import su.j2e.af.events.ValueAcceptor;
import su.j2e.af.text.TextChangeWatcher;
import su.j2e.af.ui.BaseFragment;
import su.j2e.af.utils.ViewUtils;

/**
 * Container for contact input, text input and sms sending controls
 */
public class ComposeFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener,
        AMain.MainListener, RSmsSend.SmsSendListener, RateDialog.RateListener, GiftFragments.GiftListener {

    /**
     * Wrappers around the inflated views, created in onCreateView; textInput stays null until
     * then, which updateRecognitionMode checks before doing anything.
     */
    private TextInput       textInput;
    private ContactsInput   contactsInput;
    private View            progressView;
    // Recognition modes
    private RecognizerInput textMode, speechTextMode,   // For messages
            contactsMode, speechContactsMode,           // For contacts
            activeSpeechTextMode, activeSpeechContactsMode;  // Currently active
    /**
     * Store for the gift and rate flags; onRate and onGiftDismissed write through it, so they
     * depend on onCreateView having set it.
     */
    private PreferenceStore prefs;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.f_compose, container, false);
        contactsInput = new ContactsInputView(v);
        progressView = v.findViewById(R.id.sms_sending_progress);
        textInput = new TextInputView(v);
        textMode = new TextRecognizer(v, textInput);
        // Request code 46 must match the case in onResult that routes message speech results back
        // to this recognizer.
        speechTextMode = new SpeechRecognizer(v, textInput, 46);
        contactsMode = new ContactRecognizer(v, contactsInput);
        // Request code 45 pairs with the contacts case in onResult in the same way.
        speechContactsMode = new SpeechRecognizer(v, contactsInput, 45);

        v.findViewById(R.id.btn_clear_contact).setOnLongClickListener(this);
        v.findViewById(R.id.btn_send).setOnLongClickListener(this);
        // Runs after all four modes exist, because it picks two of them as the modes the
        // add-contact and mic buttons start.
        updateRecognitionMode();
        // Applies text the activity kept for this screen, then clears it in the activity so it is
        // applied only once.
        restorePendingText();

        int[] ids = {R.id.btn_add_contact, R.id.btn_clear_contact, R.id.btn_mic, R.id.btn_send};
        for (int id : ids) {
            v.findViewById(id).setOnClickListener(this);
        }

        final View sendBtn = v.findViewById(R.id.btn_send);
        // Ignores the passed value and re-reads both inputs: the button is selected when there is
        // at least one recipient and enabled only when the message text is non-empty.
        final ValueAcceptor<String> textListener = new ValueAcceptor<String>() {
            @Override
            public void accept(String value) {
                sendBtn.setSelected(contactsInput.getRecipientCount() > 0);
                sendBtn.setEnabled(textInput.getText().length() > 0);
            }
        };
        // One watcher is shared by both fields so an edit in either refreshes the send button.
        final TextChangeWatcher textWatcher = new TextChangeWatcher(textListener);
        ((EditText) v.findViewById(R.id.et_sms_text)).addTextChangedListener(textWatcher);
        ((EditText) v.findViewById(R.id.contacts_field)).addTextChangedListener(textWatcher);
        // Initial call so the button state matches the fields before any edit happens.
        textListener.accept("");

        // The sender is app-wide, so the listener is cleared on destroy to stop its callbacks
        // reaching this fragment afterwards.
        App.getInstance().getSmsSender().setListener(this);
        runOnDestroy(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getSmsSender().setListener(null);
            }
        });

        prefs = new SharedPreferenceStore(getContext());
        // Gift button appears only on API 16 and up, and only until onGiftDismissed stores the
        // hidden flag.
        if (Build.VERSION.SDK_INT >= 16) {
            if (!prefs.getPreferences().getBoolean("PREFS_D_SMS_UX_HIDDEN", false)) {
                View giftBtn = v.findViewById(R.id.a_main_gift);
                giftBtn.setVisibility(View.VISIBLE);
                giftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigator().open(GiftFragments.newInstance(true));
                    }
                });
            }
        }

        // Heart appears once the launch count exceeds 15, so from the 16th launch on, and only
        // until onRate stores the rated flag.
        if (prefs.getPreferences().getInt("a_main_launch_count", 0) > 15) {
            if (!prefs.getPreferences().getBoolean("ru._1ux.af.RATE_HELPER_ALREADY_RATE", false)) {
                View heart = v.findViewById(R.id.a_main_heart);
                ViewUtils.show(heart);
                heart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigator().open(new RateDialog());
                    }
                });
            }
        }
        return v;
    }

    @Override
    public void onRate(boolean ratedInStore) {
        // The stored flag keeps the heart hidden on later views; the view may already be gone when
        // this runs, hence the null check.
        prefs.putBoolean("ru._1ux.af.RATE_HELPER_ALREADY_RATE", true);
        if (getView() != null) {
            ViewUtils.hide(getView().findViewById(R.id.a_main_heart));
        }
        // Only a rating in the store opens the store page for this package.
        if (ratedInStore) {
            IntentLauncher.start(IntentFactory.storePage(getActivity().getPackageName()), getActivity());
        }
    }

    @Override
    public void onGiftDismissed() {
        // The stored flag keeps the gift button hidden the next time onCreateView runs.
        prefs.putBoolean("PREFS_D_SMS_UX_HIDDEN", true);
        if (getView() != null) {
            ViewUtils.hide(getView().findViewById(R.id.a_main_gift));
        }
    }

    /**
     * Chooses what the two buttons start: the speech recognizers when the standard-recognition
     * preference is true, its default, and otherwise the text and contact recognizers. It also
     * hands the preferences to textInput.
     */
    private void updateRecognitionMode() {
        /* everything isn't initialized yet */
        if (textInput == null) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        textInput.onPreferencesChanged(prefs);
        if (prefs.getBoolean(getString(R.string.prefs_key_standard_recognition), true)) {
            activeSpeechTextMode     = speechTextMode;
            activeSpeechContactsMode = speechContactsMode;
        } else {
            activeSpeechTextMode     = textMode;
            activeSpeechContactsMode = contactsMode;
        }
    }

    private void restorePendingText() {
        // Assumes the host activity is AMain; the cast throws with any other host.
        String text = ((AMain) getActivity()).getPendingText();
        if (text != null) {
            fillFromText(text);
            ((AMain) getActivity()).clearPendingText();
        }
    }

    /**
     * Puts the text into the contacts field and empties the message field.
     */
    private void fillFromText(String text) {
        contactsInput.setContactText(text);
        textInput.clear();
    }

    /**
     * The address goes to the contacts field and the body to the message field.
     */
    private void fillFromMessage(SmsRecord sms) {
        contactsInput.setContactText(sms.getAddress());
        textInput.setText(sms.getBody());
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Result data is read only on RESULT_OK, so a cancelled recognition leaves both fields as
        // they were.
        switch (requestCode) {
            case 46: // speech input for the message text
                if (resultCode == Activity.RESULT_OK) {
                    speechTextMode.onResults(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
                }
                break;
            case 45: // speech input for the contacts
                if (resultCode == Activity.RESULT_OK) {
                    speechContactsMode.onResults(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
                }
                break;
            case 2: // back from the notification preferences
                updateRecognitionMode();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Only the text and contact recognizers are released here; the speech modes are not.
        textMode.release();
        contactsMode.release();
        super.onDestroyView();
    }

    @Override
    public void onSmsSending(String number, String name, String msg, long when) {
        showProgress();
    }

    @Override
    public void onSmsSent(String number, String name, String msg, long when) {
        // On success both fields are cleared so the next message starts empty.
        hideProgress();
        textInput.clear();
        contactsInput.clear();
    }

    @Override
    public void onSendFailed(String number, String name, String msg) {
        // The fields are kept on failure, so the message and recipients stay in place after the
        // toast.
        hideProgress();
        Toast.makeText(getActivity(), getString(R.string.sms_not_sent), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // A short press starts the active contacts or text mode, finishes contact editing, or
        // sends.
        switch (v.getId()) {
            case R.id.btn_add_contact:
                activeSpeechContactsMode.start();
                break;
            case R.id.btn_clear_contact:
                contactsInput.finishEditing();
                break;
            case R.id.btn_mic:
                activeSpeechTextMode.start();
                break;
            case R.id.btn_send:
                sendMessage();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on send shares the text instead of sending, and a long press on clear
        // removes all contacts.
        switch (v.getId()) {
            case R.id.btn_send:
                shareText();
                break;
            case R.id.btn_clear_contact:
                contactsInput.clear();
                break;
        }
        // Returning true consumes the long press, so the short-click handler does not also fire.
        return true;
    }

    private void sendMessage() {
        // Sends only when there is both message text and a recipient; otherwise, for example with
        // text but no recipients, it opens the share chooser with the current text, which may be
        // empty.
        if (textInput.getText().length() > 0 && contactsInput.getRecipientCount() > 0) {
            sendSms();
        } else {
            shareText();
        }
    }

    private void sendSms() {
        // Hands all recipients and the text to the app-wide sender, which reports back through the
        // SmsSendListener callbacks above.
        App.getInstance().getSmsSender().sendMessage(contactsInput.getRecipients(), textInput.getText());
    }

    private void shareText() {
        launchShareChooser(textInput.getText());
    }

    private void launchShareChooser(String text) {
        // Any exception while building or starting the chooser shows a toast instead of
        // propagating.
        try {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent, null));
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.apps_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void applyMessageText(SmsRecord sms) {
        // Puts the message's address into the contacts field and clears the text, the same path
        // used for restored pending text.
        fillFromText(sms.getAddress());
    }

    public void applyMessage(SmsRecord sms) {
        // Fills both fields, with the address as contact and the body as text.
        fillFromMessage(sms);
    }
}
