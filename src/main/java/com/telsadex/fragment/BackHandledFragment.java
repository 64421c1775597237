package com.telsadex.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that tells its host, when the host implements BackHandledInterface, that it is the
 * one shown now, each time it starts.
 */
public abstract class BackHandledFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
