/*
 * Opens the settings screen inside the main activity through its first menu item and checks each
 * control. The tests cover the recognition switches and back navigation, the notification
 * preferences activity and the result it returns, the dictionary editor dialog and its stored
 * form, the recognition language picker, and the outbound links. Preferences are seeded or read
 * straight from the default shared preferences, and the cached dictionary is cleared around every
 * test so each load goes back to storage.
 */
package ru.telvedex;

import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Bundle;
import android.preference.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static android.content.DialogInterface.*;
import static android.speech.RecognizerIntent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  AMain settings() {
    AMain a = Launch.main();
    // After clicking menu item 0 and idling, the settings controls can be found by id in the same
    // activity.
    shadowOf(a).clickMenuItem(0);
    Launch.idle();
    return a;
  }

  void click(AMain a, int id) {
    click(a.findViewById(id));
  }

  void click(View v) {
    v.performClick();
    Launch.idle();
  }

  // another app (as a recognizer, with its details receiver)
  ResolveInfo handler() {
    // Serves both as the handler that answers web search for the language list and as the browser
    // that resolves the privacy link.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "other";
    info.activityInfo.metaData = new Bundle();
    info.activityInfo.metaData.putString(DETAILS_META_DATA, "other.Details");
    return info;
  }

  String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  void button(int which) {
    click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
  }

  void pair(String key, String value) {
    // Fills the key and value fields of the latest dialog, then confirms with the positive button.
    var d = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) d.findViewById(R.id.et_dict_key)).setText(key);
    ((EditText) d.findViewById(R.id.et_dict_value)).setText(value);
    button(BUTTON_POSITIVE);
  }

  void edit(ListView list, int i) {
    // Builds the row view from the adapter so the click works without a laid-out list; position
    // and id are both i.
    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
  }

  void assertInAppVoice(AMain a) {
    click(a, R.id.btn_mic);
    // Passes only if the mic click created an in-app SpeechRecognizer.
    assertNotNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
  }

  // as in a new process: no dictionary cached
  @Before
  @After
  public void dropCache() {
    // Reflection nulls the static cache, so getDictionary has to parse the stored preference
    // again.
    ReflectionHelpers.setStaticField(DictionaryDialog.class, "dictionary", null);
  }

  @Test
  public void switches() {
    // Only careful recognition is stored. The dictionary parsing switch must come up checked
    // without any stored value.
    prefs().edit().putBoolean("prefs_key_careful_recognition", true).commit();
    AMain a = settings();
    assertTrue(((Switch) a.findViewById(R.id.cb_dict_parsing)).isChecked());
    assertTrue(((Switch) a.findViewById(R.id.cb_careful_recognition)).isChecked());
    click(a, R.id.cb_standard_recognition_mode);
    // The read defaults to true, so false proves the click wrote the key.
    assertFalse(prefs().getBoolean("prefs_key_standard_recognition", true));
    a.onBackPressed();
    Launch.idle();
    // The first back press leaves settings without finishing the activity: the settings views are
    // gone and the mic is shown again.
    assertFalse(a.isFinishing());
    assertNull(a.findViewById(R.id.cb_dict_parsing));
    assertTrue(a.findViewById(R.id.btn_mic).isShown());
    assertInAppVoice(a);
    a.onBackPressed();
    // The second back press, now from the main view, finishes the activity.
    assertTrue(a.isFinishing());
  }

  @Test
  public void notificationSettings() {
    AMain a = settings();
    click(a, R.id.btn_notification_prefs);
    // The recorded intent builds the preferences activity and is later handed back as the result.
    var started = shadowOf(a).getNextStartedActivityForResult();
    var c = Robolectric.buildActivity(APushPrefs.class, started.intent).setup();
    var f = (PreferenceFragment) c.get().getFragmentManager().findFragmentById(android.R.id.content);
    assertEquals(3, f.getPreferenceScreen().getPreferenceCount());
    var n = f.findPreference("prefs_key_notifications");
    // The notifications switch stays disabled until the app is the default SMS package, and
    // pausing and resuming make the screen check again.
    assertFalse(n.isEnabled());
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("ru.telvedex");
    c.pause().resume();
    assertTrue(n.isEnabled());
    prefs().edit().putBoolean("prefs_key_standard_recognition", false).commit();
    // The recognition flag changes while the preferences screen is open, so the result handling
    // must pick it up for the mic to use in-app voice.
    shadowOf(a).receiveResult(started.intent, AMain.RESULT_OK, null);
    assertInAppVoice(a);
  }

  @Test
  public void dictionaryEditor() {
    AMain a = settings();
    click(a, R.id.btn_dictionary_prefs);
    var d = ShadowDialog.getLatestDialog();
    ListView list = d.findViewById(R.id.lv_dictionary);
    click(d.findViewById(R.id.btn_add_words_to_dict));
    // Adds a fifth row to the default dictionary.
    pair("dash", "-");
    edit(list, 0); // comma
    pair("comma", ",,");
    edit(list, 3); // period
    // Saving an empty value drops the period entry.
    pair("period", "");
    edit(list, 2); // exclamation mark
    button(BUTTON_NEUTRAL);
    // Four defaults plus dash, less period and the exclamation mark removed by the neutral button,
    // leave 3 rows.
    assertEquals(3, list.getCount());
    d.dismiss();
    Launch.idle();
    dropCache();
    // The cache is dropped first, so the expected map proves the edits were stored and not just
    // held in memory.
    assertEquals("{comma=,,, dash=-, question mark=?}", DictionaryDialog.getDictionary(a).toString());
    click(a, R.id.btn_dictionary_prefs);
    click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore_def_dictionary));
    button(BUTTON_POSITIVE);
    // Restoring asks for confirmation; after it the dictionary is back to its 4 default entries.
    assertEquals(4, DictionaryDialog.getDictionary(a).size());
  }

  @Test
  public void recognitionLanguage() {
    AMain a = settings();
    click(a, R.id.btn_lang_prefs);
    // No activity answers web search yet, so the button only shows a toast.
    assertEquals(a.getString(R.string.cant_get_rec_lang_list), toast());
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION_WEB_SEARCH), handler());
    // Fills the result extras of the language-details broadcast with two tags, the way a
    // recognizer answers an ordered broadcast.
    a.registerReceiver(new BroadcastReceiver() { // the recognizer's answer
      @Override
      public void onReceive(Context context, Intent intent) {
        getResultExtras(true).putStringArrayList(EXTRA_SUPPORTED_LANGUAGES,
            new ArrayList<>(List.of("en-US", "ru-RU")));
      }
    }, new IntentFilter(ACTION_GET_LANGUAGE_DETAILS));
    prefs().edit().putString("prefs_key_recognition_lang", "ru-RU").commit();
    click(a, R.id.btn_lang_prefs);
    var list = ShadowAlertDialog.getLatestAlertDialog().getListView();
    // The stored ru-RU is the second tag, so position 1 is checked.
    assertEquals(1, list.getCheckedItemPosition());
    shadowOf(list).performItemClick(0);
    // Picking row 0 stores en-US at once, with no confirm button.
    assertEquals("en-US", prefs().getString("prefs_key_recognition_lang", null));
  }

  @Test
  public void links() {
    AMain a = settings();
    var s = shadowOf(a);
    // With activity checking on, a start that resolves nowhere fails, and the two clicks below
    // must show toasts instead.
    shadowOf(a.getApplication()).checkActivities(true);
    click(a, R.id.btn_rate_on_gp);
    assertEquals(a.getString(R.string.apps_not_found), toast());
    click(a, R.id.btn_privacy);
    assertEquals("Web browser not found", toast());
    shadowOf(a.getApplication()).checkActivities(false);
    String privacy = "http://developer.example/privacy/voicesms";
    // The privacy link gets a handler; the later starts pass because checking is off again.
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy)), handler());
    click(a, R.id.btn_rate_on_gp);
    assertEquals("market://details?id=ru.telvedex", s.getNextStartedActivity().getDataString());
    click(a, R.id.btn_contact_us);
    Intent mail = s.getNextStartedActivity();
    // The mail address is percent-encoded in the mailto data.
    assertEquals("mailto:support%40developer.example", mail.getDataString());
    assertEquals("Telvedex", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    click(a, R.id.btn_privacy);
    assertEquals(privacy, s.getNextStartedActivity().getDataString());
  }

  @Test
  public void dictionaryValueIsInsertedAsTyped() {
    // A pair is key, words separator, value, then the pairs separator; the value holds a dollar
    // sign and a backslash.
    prefs().edit().putString("dictionary storage", "dollar<words_sep23452>$1 \\<pairs_sep98589>").commit();
    AMain a = Launch.main();
    VoiceInputTest.speak(a, R.id.btn_mic, new ArrayList<>(List.of("five dollar")));
    // The spoken key is replaced by the stored value character for character. The first word is
    // capitalized and a trailing space is added.
    assertEquals("Five $1 \\ ", VoiceInputTest.text(a, R.id.et_sms_text));
  }

  @Test
  public void dictionaryStoredForm() {
    String w = "<words_sep23452>", p = "<pairs_sep98589>"; // "broken" lacks its value
    prefs().edit().putString("dictionary storage",
        "x" + w + 1 + p + "broken" + p + "ab" + w + 2 + p + "b" + w + 3 + p + "abc" + w + 4 + p).commit();
    // Only abc, ab and b remain in the expected map, in this order.
    assertEquals("{abc=4, ab=2, b=3}", DictionaryDialog.getDictionary(RuntimeEnvironment.getApplication()).toString());
  }
}
