package com.mitavan.speedtestsmarts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;

import com.mitavan.speedtestsmarts.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start in its host (not part of the default test run): starts the backend replacement,
 * starts MainActivity as the launcher does, accepts the EULA and grants the permissions as a user
 * would, stores what the licence check would store, runs the services the app starts and writes
 * target/screens/main.png. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    static void shoot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screens/" + name + ".png");
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().withBackend();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog eula = ShadowDialog.getLatestDialog();
            ((CheckBox) eula.findViewById(R.id.EULAcheckBoxAgree)).setChecked(true);
            eula.findViewById(R.id.buttonEULAaccept).performClick();
            host.storeLicencePreferences();
            shadowOf(host.app).grantPermissions(AppHost.PERMISSIONS);
            activity.onRequestPermissionsResult(1, AppHost.PERMISSIONS, new int[]{0, 0});
            host.runStartedServices();
            AppHost.runFor(3000);
            shoot(activity, "main");
        } finally {
            host.stop();
        }
    }
}
