package ba.blicnet.servisnestrane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app in Robolectric against the stub server, started for each test on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(System.getenv("APP_KEY") == null ? "" : System.getenv("APP_KEY"), new File("stubs/server/seed.json"));
        System.setProperty("servisnestrane.server.url", "http://127.0.0.1:" + server.start(0) + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From now on the server answers every request with HTTP 401: it restarts with a key the app does not hold. */
    public void serverRefuses() throws Exception {
        server.stop();
        server = new StubServer("\u0000", new File("stubs/server/seed.json"));
        System.setProperty("servisnestrane.server.url", "http://127.0.0.1:" + server.start(0) + "/");
    }

    /** Runs the main looper and its clock, as a device would, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, then starts that one as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(started[0].getComponent().getClassName()), started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app at its launcher activity and follows it to the screen it opens. */
    public static <T extends Activity> T launch() {
        return next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /** Starts the app and logs in on its login screen; gives the screen that opens. */
    public static <T extends Activity> T login(String username, String password) {
        LoginActivity login = launch();
        ((TextView) login.findViewById(R.id.etUsername)).setText(username);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnPrijava).performClick();
        return next(login);
    }

    /** Taps the side menu in the bottom bar, then the entry; gives the screen it opens. */
    public static <T extends Activity> T fromSideMenu(MainActivity main, int entry) {
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        main.findViewById(R.id.bottom_menu).performClick();
        waitUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != null && ShadowPopupMenu.getLatestPopupMenu() != before);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(entry, 0);
        return next(main);
    }

    /** The showing dialog that holds the view. */
    public static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0];
    }

    /** Lays the list out; gives the number of rows it shows. */
    public static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getChildCount();
    }

    /** Row i of the list, laid out. */
    public static View row(RecyclerView rv, int i) {
        rows(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts shown in a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
