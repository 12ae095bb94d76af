/*
 * Launches the main activity under Robolectric and checks that its list eventually shows a known
 * goods name.
 */
package com.jalvabex.android;

import android.view.View;

import com.jalvabex.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.jalvabex.android.AppTestRunner.texts;
import static com.jalvabex.android.AppTestRunner.waitUntil;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsHomeGoodsFromTheBackend() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View list = activity.findViewById(R.id.recyclerView);
        // The list is filled only after setup returns, so the check waits on the rendered text
        // instead of asserting right away.
        waitUntil(() -> texts(list).contains("碎花雪纺连衣裙"));
    }
}
