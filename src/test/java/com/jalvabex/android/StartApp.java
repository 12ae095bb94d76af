package com.jalvabex.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.jalvabex.android.AppTestRunner.logIn;
import static com.jalvabex.android.AppTestRunner.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the README says (not part of the normal test run): the stand-in backend, a
 * login as the seed's customer 13800000001, then each launcher activity of the manifest in turn;
 * prints the text each screen shows and saves a picture of it as target/start-[activity].png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        logIn("13800000001", "123456");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app);
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launch, PackageManager.MATCH_ALL)) {
            launchers.add(info.activityInfo.name);
        }
        // in the manifest's order
        for (ActivityInfo info : pm.getPackageInfo(app, PackageManager.GET_ACTIVITIES).activities) {
            if (!launchers.contains(info.name)) {
                continue;
            }
            Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // the screen's answers from the backend arrive on the main looper
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getSimpleName() + "\n" + texts(screen));
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            String picture = "target/start-" + launcher.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + picture);
        }
    }
}
