/*
 * Renders the app's first real screen under Robolectric's native graphics on a 360 by 740 dp
 * display. After launching, it runs the looper for another second of app time, then reads the
 * screen in one pass: the activity's class, the action bar title if there is one, the selected
 * bottom tab if there is one, the visible texts, and a drawing of the decor view. Each of these
 * reads skips quietly when its view is absent, so the screen the launch stopped on is reported
 * whatever it is.
 */
package com.lorrimex.englishlisteningalllevel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: serves stubs/www on 127.0.0.1, launches the app from its launcher intent,
 * follows the activities it starts, prints what the screen shows and saves target/screen.png.
 * Not part of the test run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        AppDriver.serve();
        Activity screen = driver.launch();
        // One second of app time after launch lets work that the screen posted while starting run
        // before anything is read.
        driver.pump(1000);
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        // Both checks are needed: a plain Activity has no support action bar, and an
        // AppCompatActivity may have none set.
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
            System.out.println("Title: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        }
        BottomNavigationView tabs = screen.findViewById(R.id.nav_view);
        // Screens without R.id.nav_view skip the tab line instead of failing.
        if (tabs != null) {
            MenuItem tab = tabs.getMenu().findItem(tabs.getSelectedItemId());
            System.out.println("Current tab: " + tab.getTitle());
        }
        print(screen.getWindow().getDecorView(), "");
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must already have been
        // measured; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Prints the text of every shown TextView, in layout order, named by its view id. */
    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree, since nothing
        // under it is on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print with an empty name; others print their resource entry
            // name, so R.id.nav_view shows as nav_view.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The same indent is passed down, so the output is flat, in layout order, not
                // nested.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
