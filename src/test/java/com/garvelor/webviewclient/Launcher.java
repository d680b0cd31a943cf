/*
 * Everything runs in one JUnit method, each stage feeding the next. The intent recorded from the
 * splash decides which activity class is built. That activity's fragments are then walked for
 * their WebViews, and its decor view is rendered to a PNG. Native graphics mode makes the drawing
 * produce real pixels rather than a blank bitmap.
 */
package com.garvelor.webviewclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvelor.webviewclient.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start of the app, not a test: it does the host's part, as a phone would, under Robolectric.
 * It starts the launcher activity, lets the splash's 2000 ms pass, starts the activity that the
 * splash asked for with the intent it sent, prints what shows, and writes a picture of the screen.
 * Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper for 2000 ms runs every task posted up to that time, including the
        // splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // Yields null if the splash started nothing within that time, and the next line would then
        // throw NullPointerException.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The class is resolved by name, so whatever activity the splash names is built.
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the splash's intent gives the new activity the same extras it would get on a
        // device. The cast requires a FragmentActivity.
        FragmentActivity shown = (FragmentActivity) Robolectric.buildActivity(next, intent).setup().get();
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        // Every fragment the manager holds is expected to have a view containing R.id.webView.
        for (Fragment page : shown.getSupportFragmentManager().getFragments()) {
            WebView webView = page.requireView().findViewById(R.id.webView);
            System.out.println(page.getClass().getSimpleName() + " loaded: " + shadowOf(webView).getLastLoadedUrl());
        }

        View screen = shown.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has zero width or height,
        // so the activity must already be laid out by setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path is resolved against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
