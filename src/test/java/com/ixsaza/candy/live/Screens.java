package com.ixsaza.candy.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the app's activities as Android runs them. The launcher starts the manifest's
 * launcher activity; each activity the app starts then comes up as the system would bring it up
 * (the one before paused, then stopped, or destroyed when finishing or when the new task clears it).
 */
public final class Screens {

    private final Application app;
    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();

    public Screens(Application app) {
        this.app = app;
    }

    /** Starts the launcher activity as the home screen does. */
    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The activity on top. */
    public Activity top() {
        return task.get(task.size() - 1).get();
    }

    /**
     * Runs the main looper in step with the clock until the app starts an activity, which is then
     * brought up and returned, or until quietMillis pass; then the top activity is returned.
     */
    public Activity follow(long quietMillis) {
        long end = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return open(next);
            }
            long before = System.currentTimeMillis();
            sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** Follows the started activities until none starts for quietMillis. */
    public Activity settle(long quietMillis) {
        Activity shown;
        do {
            shown = top();
        } while (follow(quietMillis) != shown);
        return shown;
    }

    private Activity open(Intent intent) {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // another app's screen (the system's permission request...): it does not run here
            System.out.println("start " + intent.getAction() + " (outside the app, not run here)");
            return top();
        }
        System.out.println("start " + component.getClassName());
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        List<ActivityController<? extends Activity>> below = new ArrayList<>(task);
        if (!below.isEmpty()) {
            below.get(below.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            task.add(controller);
        }
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (ActivityController<? extends Activity> old : below) {
            if (clearTask || old.get().isFinishing()) {
                old.stop().destroy();
                task.remove(old);
            } else {
                old.stop();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** The texts the activity shows, top to bottom (a text field's hint while it is empty). */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                texts.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG (real pixels under @GraphicsMode(NATIVE)). */
    public static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
