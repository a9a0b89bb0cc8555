package su.j2e.af.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that opens others through a Navigator and runs registered actions when destroyed.
 */
public class BaseFragment extends Fragment {
    private final List<Runnable> onDestroyActions = new ArrayList<>();

    public Navigator navigator() {
        // A new navigator on each call, with this fragment as the target of whatever it opens.
        return new Navigator(getActivity(), this);
    }

    public void runOnDestroy(Runnable action) {
        onDestroyActions.add(action);
    }

    @Override
    public void onDestroy() {
        // Runs in registration order, before super.onDestroy. An action must not register another
        // here, because the list would change under the loop.
        for (Runnable action : onDestroyActions) {
            action.run();
        }
        // Cleared so that no action runs twice.
        onDestroyActions.clear();
        super.onDestroy();
    }
}
