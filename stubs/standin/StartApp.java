/*
 * Starts the app as the host would, with Robolectric standing in for the device: the stand-in
 * holiday server runs, the manifest's providers are set up, the launcher activity starts, and a
 * PNG of its screen is written to target/screen.png. Run it with the README's start command.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import gartetra.naing.com.mmcalendaru.MainActivity;
import gartetra.naing.com.utility.McDBProvider;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HolidayServer server = new HolidayServer(0, Paths.get("stubs", "data"));
        System.setProperty("mmcalendar.server", server.url());
        Robolectric.setupContentProvider(McDBProvider.class, "com.naing.mmcalendaru.Provider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.naing.mmpianotiles.com.squareup.picasso");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
