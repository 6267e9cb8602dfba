package com.application.bmc.atcoofflineplanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): a fresh install launched as a device would, on Robolectric, with
 * the stand-in server running. Each screen the app opens is printed (activity and texts) and saved
 * as target/screens/N-activity.png. It ends once no new screen has opened for ten seconds.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PlannerTestCase {

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        Intent next = new Intent(app, splash.class);
        for (int n = 1; next != null; n++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
            View root = screen.getWindow().getDecorView();
            String png = "target/screens/" + n + "-" + type.getSimpleName() + ".png";
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + type.getSimpleName() + ": " + texts(root) + " (" + png + ")");
            next = null;
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName()))
                    next = started;
            }
        }
    }
}
