/*
 * Collects a dialog's title, message, button labels and source tag into one Bundle under the keys
 * that AlertDialogFragment reads. Each setter returns the builder so calls chain, and the Res
 * variants turn a string resource id into text through the stored context before storing it.
 * build() asks the subclass for a fresh fragment through createFragment and then merges the Bundle
 * into its arguments with FragmentArgs.attachArgs.
 */
package su.j2e.af.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import su.j2e.af.utils.FragmentArgs;

public abstract class DialogBuilder<T extends DialogFragment> {
    /**
     * The same Bundle instance is passed to attachArgs on every build() call, so setters called
     * after a build act on that shared object.
     */
    protected final Bundle args = new Bundle();
    protected final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    private String resolveString(int id) {
        return this.context.getString(id);
    }

    public DialogBuilder<T> setTitle(String title) {
        this.args.putString("KEY_ARGS_TITLE", title);
        return this;
    }

    public DialogBuilder<T> setTitleRes(int id) {
        return setTitle(resolveString(id));
    }

    public DialogBuilder<T> setMessage(String message) {
        this.args.putString("KEY_ARGS_MESSAGE", message);
        return this;
    }

    public DialogBuilder<T> setMessageRes(int id) {
        return setMessage(resolveString(id));
    }

    public DialogBuilder<T> setPositiveText(String text) {
        this.args.putString("KEY_ARGS_POSITIVE_TEXT", text);
        return this;
    }

    public DialogBuilder<T> setPositiveTextRes(int id) {
        return setPositiveText(resolveString(id));
    }

    public DialogBuilder<T> setNegativeText(String text) {
        this.args.putString("KEY_ARGS_NEGATIVE_TEXT", text);
        return this;
    }

    public DialogBuilder<T> setNegativeTextRes(int id) {
        return setNegativeText(resolveString(id));
    }

    /**
     * This tag is echoed back as ClickResult.srcTag, so a host can tell which dialog produced a
     * click.
     */
    public DialogBuilder<T> setSrcTag(String tag) {
        this.args.putString("KEY_ARGS_SRC_TAG", tag);
        return this;
    }


    /**
     * Called once per build(); it must return a new fragment, because build() attaches the
     * arguments to whatever it returns.
     */
    protected abstract T createFragment();

    public T build() {
        return FragmentArgs.attachArgs(createFragment(), this.args);
    }
}
