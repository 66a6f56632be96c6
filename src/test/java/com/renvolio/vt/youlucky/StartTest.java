/*
 * Drives the app's start under Robolectric with native graphics on a 360x640dp xhdpi screen.
 * Splash, with its permissions already granted, shows the protocol dialog, and the dialog's
 * neutral button leads to MainActivity. MainActivity's home list is checked once the server's data
 * has arrived, and the drawn screen is then saved as a PNG. A second test leaves Splash at once
 * and checks that neither the dialog nor another screen follows.
 */
package com.renvolio.vt.youlucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: from the launcher to the main screen filled from the server. Also the README's start
 * command, which keeps the picture of the main screen in target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void splashLeadsToTheMainScreenFilledFromTheServer() throws Exception {
        // The host's part: the permissions that Splash asks for, and agreeing to the protocol.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        SplashActivity splash = start(SplashActivity.class, null);
        // The dialog is waited for rather than looked up once, since waitUntil runs the looper and
        // lets the app's requests finish before checking.
        waitUntil(() -> protocolDialog() != null);
        AlertDialog protocol = protocolDialog();
        protocol.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the click's work, so that MainActivity's start is recorded before next reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        final MainActivity main = next(splash, MainActivity.class);

        // Waits both for MyApp's freight map and for at least one child in the list's header,
        // which the app's replies fill.
        waitUntil(() -> MyApp.getInstance().getFreigthInfoMap() != null
                && ((IRecyclerView) main.findViewById(R.id.recyclerViewMain)).getHeaderContainer().getChildCount() > 0);
        assertTrue(MyApp.getInstance().getFreigthInfoMap().containsKey("0"));
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.tabBar)).getChildCount());
        // Every seeded home section that the home page knows shows in its header.
        ViewGroup header = (ViewGroup) ((IRecyclerView) main.findViewById(R.id.recyclerViewMain)).getHeaderContainer().getChildAt(0);
        assertTrue(header.getChildCount() >= 5);
        assertTrue(MyApp.getInstance().getShopId() != null);

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory; if target does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aSplashLeftWithinItsSecondGoesNoFurther() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        SplashActivity splash = start(SplashActivity.class, null);
        splash.onBackPressed();
        // Two seconds of looper time pass after back is pressed, longer than the second the test
        // name allows Splash, so any delayed step would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(protocolDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Returns the showing AlertDialog whose neutral button reads the protocol's OK string, or
     * null; other shown dialogs are skipped.
     */
    private static AlertDialog protocolDialog() {
        String ok = RuntimeEnvironment.getApplication().getString(R.string.txt_protocol_btn_ok);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && ok.contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).getText())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
