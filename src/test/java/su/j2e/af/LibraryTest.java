/*
 * Exercises several helpers of the su.j2e.af library under Robolectric. One is an alert dialog
 * fragment, shown from a host activity, that reports clicks back through DialogContract. The
 * others are an event dispatcher with repeated subscriptions, a persisted counter at the top of
 * the int range, a code validator, and argument merging for fragments.
 */
package su.j2e.af;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.telvedex.Launch;
import ru.telvedex.R;
import su.j2e.af.app.dialog.AlertDialogFragment;
import su.j2e.af.app.dialog.DialogContract;
import su.j2e.af.app.prefs.PersistentCounter;
import su.j2e.af.app.validation.CodeValidator;
import su.j2e.af.events.EventDispatcher;
import su.j2e.af.events.EventReceiver;
import su.j2e.af.utils.FragmentArgs;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

  /** The library's caller: an activity that takes dialog results. */
  public static class Host extends FragmentActivity implements DialogContract.FragmentCallback {
    /**
     * Every object handed to deliverResult, in arrival order, kept for the tests to inspect.
     */
    final List<Object> results = new ArrayList<>();

    @Override
    public void deliverResult(Object result) {
      results.add(result);
    }

    @Override
    public void deliverFragment(DialogFragment fragment) {
    }
  }

  @Test
  public void dialogShowsItsTextsAndDeliversTheClickToTheHost() {
    Host host = Robolectric.buildActivity(Host.class).setup().get();
    // Texts are given both as strings and as resource ids; the source tag is what comes back in
    // the click result.
    DialogFragment dialog = new AlertDialogFragment.DialogFragmentBuilder(host)
        .setTitle("Title").setMessageRes(R.string.rate_message)
        .setPositiveText("Yes").setNegativeTextRes(R.string.no_thanks).setSrcTag("source").build();
    dialog.show(host.getSupportFragmentManager(), "dialog");
    Launch.idle();
    var shown = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Title", shadowOf(shown).getTitle().toString());
    assertEquals(host.getString(R.string.rate_message), shadowOf(shown).getMessage().toString());
    assertEquals("Yes", shown.getButton(BUTTON_POSITIVE).getText().toString());
    assertEquals(host.getString(R.string.no_thanks), shown.getButton(BUTTON_NEGATIVE).getText().toString());
    // Clicking the negative button must yield exactly one ClickResult, carrying the source tag and
    // BUTTON_NEGATIVE as its index.
    shown.getButton(BUTTON_NEGATIVE).performClick();
    Launch.idle();
    assertEquals(1, host.results.size());
    var click = (AlertDialogFragment.ClickResult) host.results.get(0);
    assertEquals("source", click.srcTag);
    assertEquals(BUTTON_NEGATIVE, click.buttonIndex);
  }

  @Test
  public void dispatcherCallsEachSubscribedReceiverOnce() {
    List<String> calls = new ArrayList<>();
    EventReceiver first = (type, args) -> calls.add("first " + type + args[0]);
    EventDispatcher dispatcher = new EventDispatcher();
    dispatcher.subscribe(first);
    // The same receiver subscribed twice is still called only once per dispatch.
    dispatcher.subscribe(first);
    dispatcher.subscribe((type, args) -> calls.add("second " + type + args[0]));
    dispatcher.dispatch(7, "x");
    // The list is sorted because the order in which receivers are called is not asserted.
    calls.sort(null);
    assertEquals(List.of("first 7x", "second 7x"), calls);
  }

  @Test
  public void counterWrapsAtTheMaximumToItsDefault() {
    Context context = RuntimeEnvironment.getApplication();
    PersistentCounter counter = new PersistentCounter(context, "count", 5);
    // Starting one below Integer.MAX_VALUE, the first increment reaches the maximum and the next
    // wraps to the default 5 rather than overflowing to a negative.
    counter.store(Integer.MAX_VALUE - 1);
    assertEquals(Integer.MAX_VALUE, counter.increment());
    assertEquals(5, counter.increment());
    // A new counter under the same name reads the stored 5, not its own default 0, so the value is
    // persisted per name.
    assertEquals(5, new PersistentCounter(context, "count", 0).current());
  }

  @Test
  public void codeNeedsTwoDigitsAndNoLetters() {
    // Separators between digits are allowed; "1a23" fails on its letter and "7-" on having only
    // one digit.
    assertTrue(CodeValidator.isValid("1-2 3"));
    assertFalse(CodeValidator.isValid("1a23"));
    assertFalse(CodeValidator.isValid("7-"));
  }

  @Test
  public void argsAreMergedIntoExistingOnes() {
    Fragment fragment = new Fragment();
    Bundle first = new Bundle();
    first.putInt("a", 1);
    first.putInt("b", 1);
    Bundle second = new Bundle();
    second.putInt("b", 2);
    second.putInt("c", 3);
    fragment.setArguments(first);
    // attachArgs returns the fragment it was given and merges the new bundle into the existing
    // one; a null bundle changes nothing.
    assertSame(fragment, FragmentArgs.attachArgs(fragment, second));
    FragmentArgs.attachArgs(fragment, null);
    Bundle args = fragment.getArguments();
    // The original bundle object is kept, a repeated key takes the newer value (b becomes 2), and
    // keys from both bundles remain.
    assertSame(first, args);
    assertEquals(1, args.getInt("a"));
    assertEquals(2, args.getInt("b"));
    assertEquals(3, args.getInt("c"));
  }
}
