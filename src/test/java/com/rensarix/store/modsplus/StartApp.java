/*
 * Runs the app the way a launcher would and reports what its first screen shows. It resolves the
 * launcher activity through the package manager, builds it with that intent and waits for
 * VersionChequer threads as MainActivityTest does. It then prints the toolbar title, each row
 * title and the title of each open dialog, and draws the window into a PNG.
 */
package com.rensarix.store.modsplus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn test -Pstart), not part of the test run: starts the launcher activity
 * that the manifest names, as Android does, prints what its first screen shows and writes a
 * screenshot to target/screenshot.png. -Dmodsplus.store.url points the version check at a store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
            .queryIntentActivities(launcher, 0);
        // Takes the first launcher match, and an empty result throws here.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setClassName fixes the intent to the resolved component, so the activity starts with a
        // complete launcher intent.
        Activity activity = Robolectric.buildActivity(type, launcher.setClassName(
            RuntimeEnvironment.getApplication(), name)).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("VersionChequer".equals(thread.getName())) thread.join(15000);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The null check lets a launcher without this list still reach the screenshot.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.txtTitle)).getText());
        }

        // getShownDialogs also keeps dialogs that were already dismissed, hence the isShowing
        // filter.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
            }
        }

        View decor = activity.getWindow().getDecorView();
        // The window is not attached to a screen, so it is measured and laid out at exactly 480 by
        // 800 before drawing; NATIVE graphics mode makes the draw produce real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
