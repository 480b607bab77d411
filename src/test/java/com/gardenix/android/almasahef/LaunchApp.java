package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.mowahedin.masahef.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.FtpStandIn;

/**
 * The app's start under Robolectric (README, "Start"): the launcher's intent opens FirstRunActivity,
 * the bundled database is copied, MainActivity follows, its splash ends after 3.2 s, and the screen
 * shown is written to target/start-screen.png; the FTP stand-in serves files.example meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        // the app's FTP host, files.example, is served by the stand-in (README, stubs/)
        FtpStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = TestSupport.nextStarted(first);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        ViewFlipper flipper = main.get().findViewById(R.id.splash_flipper);
        TestSupport.idleUntil(() -> flipper.getCurrentView().getId() == R.id.fragment_container);
        // lets the view animations (splash out, shelves and bars in) run to their end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View decor = main.get().getWindow().getDecorView();
        dropEndedDisappearingViews(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + file.getAbsolutePath());
    }

    /**
     * Robolectric ends a view animation by clearing it, so a parent never drops a child it removed
     * while animating (the splash), as a device does when that animation ends.
     */
    private static void dropEndedDisappearingViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                dropEndedDisappearingViews(group.getChildAt(i));
            }
        }
    }
}
