/*
 * Base fragment that caches the application object, cast to GlobalVariables, once the fragment is
 * attached.
 */
package com.jalvabex.android.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.jalvabex.android.application.GlobalVariables;

/**
 * Fragment基类：持有application
 */
public class BaseFragment extends Fragment {

    protected GlobalVariables application;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only from onAttach onward, so it is null inside a constructor; the cast throws if
        // the app class is not GlobalVariables.
        application = (GlobalVariables) context.getApplicationContext();
    }
}
