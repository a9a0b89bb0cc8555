/*
 * Stand-in for the support library's Fragment (not served at the version the code needs): a small
 * working replacement that hands its lifecycle on to a framework android.app.Fragment hosting it.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    final android.app.Fragment host = createHost();
    private Fragment targetFragment;

    android.app.Fragment createHost() {
        final Host host = new Host();
        host.fragment = this;
        return host;
    }

    public Context getContext() {
        return host.getContext();
    }

    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public FragmentManager getFragmentManager() {
        return getActivity() == null ? null : getActivity().getSupportFragmentManager();
    }

    public Bundle getArguments() {
        return host.getArguments();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    /**
     * The request code is dropped and there is no getTargetRequestCode, unlike the support
     * Fragment, which keeps the code along with the target.
     */
    public void setTargetFragment(Fragment fragment, int requestCode) {
        targetFragment = fragment;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public View getView() {
        return host.getView();
    }

    public boolean isAdded() {
        return host.isAdded();
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /** The framework fragment that runs a support fragment's lifecycle. */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ((FragmentActivity) getActivity()).onAttachFragment(fragment);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragment.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }
    }
}
