/*
 * Base fragment that, when created, keeps its host both as a MainActivity and as a
 * BackHandledInterface, and on every start tells the host it is the selected fragment. Subclasses
 * supply initData.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;

public abstract class BackHandledFragment extends Fragment {
    protected BackHandledInterface backHandler;

    protected MainActivity activity;

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast runs before the interface check, so a host that is not a MainActivity fails
        // here with a ClassCastException, not with the message below.
        activity = (MainActivity) getActivity();
        // make sure that the hosting activity implements BackHandledInterface
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // mark this fragment as the selected one
        backHandler.setSelectedFragment(this);
    }

    public  interface BackHandledInterface {

        public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
    }
}
