/*
 * Checks that the activity the manifest marks as MAIN and LAUNCHER is the login screen, and that
 * its "Sign in" text and both fields are shown. launch resolves and starts that activity, and
 * visibleText walks its view tree. The test then prints the collected text and draws the decor
 * view into a PNG file. NATIVE graphics and fixed screen qualifiers make the drawing real and its
 * size fixed.
 */
package briralix.lyn.accentudate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher activity opens on the login screen. Run alone (README) it also prints
 * the screen's visible text and writes a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    /** Starts the activity the launcher would: the one with MAIN / LAUNCHER in the manifest. */
    static Activity launch() throws ClassNotFoundException {
        // setPackage limits the query to this app, so only its own launcher activity can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The class is loaded by the name the manifest gives, so the test follows the manifest
        // instead of a fixed class; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // The same MAIN intent is passed, so the activity starts as it would from the launcher.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** The text a person sees: shown text views, and the hints of empty fields. */
    static List<String> visibleText(View view) {
        List<String> text = new ArrayList<>();
        // isShown checks the view and all its ancestors, so a hidden container drops its whole
        // subtree at once.
        if (!view.isShown()) {
            return text;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText contributes its hint instead, while other text views with empty
            // text and fields with no hint add nothing.
            CharSequence shown = textView.getText().length() == 0 && textView instanceof EditText
                    ? textView.getHint() : textView.getText();
            if (shown != null && shown.length() > 0) {
                text.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, so the list reads in view-tree pre-order.
            for (int i = 0; i < group.getChildCount(); i++) {
                text.addAll(visibleText(group.getChildAt(i)));
            }
        }
        return text;
    }

    @Test
    public void theLauncherOpensTheLoginScreen() throws Exception {
        Activity activity = launch();
        assertEquals(LoginActivity.class, activity.getClass());
        View screen = activity.getWindow().getDecorView();
        List<String> text = visibleText(screen);
        // The list itself is the failure message, so a failure shows what was visible.
        assertTrue(text.toString(), text.contains("Sign in"));
        assertTrue(activity.findViewById(R.id.email).isShown());
        assertTrue(activity.findViewById(R.id.password).isShown());

        System.out.println("Visible text of " + activity.getClass().getSimpleName() + ":");
        for (String line : text) {
            System.out.println("  " + line);
        }
        // The qualifiers give 360 by 640 dp at xhdpi, two pixels per dp, so a decor view filling
        // the screen makes a 720 by 1280 pixel picture.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, resolved against the directory the test runs in.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
