package com.welvano.kbo;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start here, not a test: MainActivity built from the launcher intent as a device would,
 * its looper and tasks run, then what the screen shows is printed.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        later(1000);
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", page in the WebView: " + loaded(activity));
        System.out.println("on top: " + top(activity).getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
