package ba.blicnet.servisnestrane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The app's host: launches SplashScreenActivity, runs its looper and clock through the splash,
 * prints the texts of the screen it lands on and saves a PNG of it as target/screen.png.
 * Run with the README's start command; the server is the one SERVER_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity[] screen = {splash};
        AppTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(splash).peekNextStartedActivity() != null);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root;
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        } else {
            screen[0] = AppTest.next(splash);
            root = screen[0].getWindow().getDecorView();
        }
        System.out.println("== " + screen[0].getClass().getSimpleName() + (root == screen[0].getWindow().getDecorView() ? "" : " (dialog)"));
        System.out.print(AppTest.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }
}
