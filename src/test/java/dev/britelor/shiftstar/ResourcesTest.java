/*
 * Robolectric tests that check the app's generated resource ids and bundled resources under a
 * simulated Android runtime: manifest attributes, the type and name of every id, plain values,
 * theme colours, and packaged npm font and image files. Each test reads through the context and
 * resources fields taken from the Robolectric application, and the theme check goes through
 * themeColor.
 */
package dev.britelor.shiftstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void hostLoadsTheAppFromItsManifest() {
        ApplicationInfo app = context.getApplicationInfo();
        assertEquals("ShiftStar", app.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.mipmap.ic_launcher, app.icon);
        assertEquals(R.mipmap.ic_launcher_round, app.roundIconRes);
        assertEquals(R.style.AppTheme, app.theme);
    }

    @Test
    public void everyIdResolvesToItsTypeAndName() throws Exception {
        // Each nested class of R names a resource type, such as string or drawable, and each of
        // its static int fields is one id, so getInt(null) needs no instance.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), resources.getResourceTypeName(id));
                // Entry names may contain dots while R field names use underscores, so the entry
                // "Theme.App.SplashScreen" must become Theme_App_SplashScreen before it matches
                // its field.
                assertEquals(field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }

    @Test
    public void valuesReadThroughR() {
        assertEquals("1.0.0", context.getString(R.string.expo_runtime_version));
        assertEquals("localhost", context.getString(R.string.react_native_dev_server_ip));
        assertEquals(8081, resources.getInteger(R.integer.react_native_dev_server_port));
        assertEquals(0xFF023C69, context.getColor(R.color.colorPrimary));
    }

    @Test
    public void themesResolveTheirColours() {
        // Resolving the attribute through the theme and comparing it with the direct colour lookup
        // shows that the style points at that colour resource.
        assertEquals(context.getColor(R.color.colorPrimary),
                themeColor(R.style.AppTheme, android.R.attr.colorPrimary));
        assertEquals(context.getColor(R.color.splashscreen_background),
                themeColor(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenBackground));
    }

    @Test
    public void npmFilesAreTheRealOnes() throws Exception {
        byte[] head = new byte[4];
        try (InputStream font = resources.openRawResource(
                R.raw.node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons)) {
            // readFully throws if the file holds fewer than four bytes, so a short file fails
            // here.
            new DataInputStream(font).readFully(head);
        }
        assertArrayEquals(new byte[] {0, 1, 0, 0}, head);
        // decodeResource returns null for undecodable data, so a bad image surfaces as an
        // exception at getWidth.
        Bitmap unmatched = BitmapFactory.decodeResource(resources, R.drawable.node_modules_exporouter_assets_unmatched);
        assertEquals(436, unmatched.getWidth());
        assertEquals(266, unmatched.getHeight());
        Bitmap back = BitmapFactory.decodeResource(resources,
                R.drawable.node_modules_reactnavigation_elements_lib_module_assets_backicon);
        assertEquals(96, back.getWidth());
    }

    private int themeColor(int style, int attr) {
        // A fresh theme per call keeps styles applied by earlier calls out of the result.
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(style, true);
        TypedArray values = theme.obtainStyledAttributes(new int[] {attr});
        // The default 0 is returned when the style leaves the attribute unset.
        return values.getColor(0, 0);
    }
}
