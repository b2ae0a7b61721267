/*
 * Runs the app's launch chain inside Robolectric and dumps the screen it ends on. start keeps a
 * DealerServer open around run through try-with-resources, so it is closed even if run throws. run
 * builds and sets up each activity, drains the main looper, then follows the activity that one
 * started; print walks the final view tree depth first for its text, and the decor view is drawn
 * into a PNG.
 */
package com.evvolio.mobiledealerconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's host part: starts the stand-in server (stubs/server), then the manifest's launcher
 * activity as Android would, carries on each activity that an activity starts, then prints the texts the
 * screen shows and saves a PNG of it (target/screen.png). Run with: mvn -q test -Dtest=Launch
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        try (DealerServer server = new DealerServer()) {
            run();
        }
    }

    private static void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Ends at the first activity that started none; getNextStartedActivity removes the intent
        // it returns, so each start is followed once.
        while (intent != null) {
            System.out.println("start " + intent.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Running the tasks posted during setup lets starts made from those tasks be seen too.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen of " + activity.getClass().getName() + ":");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static void print(View view) {
        // isShown also checks ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Only HTML given through loadDataWithBaseURL is printed; any other WebView, being a
        // ViewGroup, falls through to its children.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // Drops style and script blocks with their content (\1 matches the same closing tag),
            // then every tag, then squeezes spaces and blank lines: "<p>Hi <b>there</b></p>"
            // becomes "Hi there".
            System.out.println(html.replaceAll("(?s)<(style|script).*?</\\1>", "").replaceAll("<[^>]*>", " ")
                    .replaceAll("[ \\t]+", " ").replaceAll("\\s*\\n\\s*", "\n").trim());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
