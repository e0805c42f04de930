/*
 * Drives Robolectric ActivityControllers. Every launch is fully set up and recorded in launched,
 * and current tracks the screen a test acts on. follow drains the intents the app has started and
 * launches each one, after letting the main looper and pending xUtils requests settle. login,
 * click and the other helpers build on open and follow, so after any of them current is the last
 * screen started. close, run by the rule after each test, tears down every recorded controller.
 */
package com.syvodor.luckfind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvodor.luckfind.bean.LocateUser;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import cn.jiguang.verifysdk.api.VerifyCenter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.HttpManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would: launches an activity and follows the activities that it starts. As a test's
 * rule, it ends the screens it opened after each test.
 */
public class AppRunner extends ExternalResource {

    /**
     * The screen the helpers act on, replaced by each launch and by openFromOtherApp.
     */
    public Activity current;
    /**
     * Every controller created, in launch order, so close can destroy them and controllerOfCurrent
     * can find the one for current.
     */
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** Launches the manifest's launcher activity and follows the screens it opens, as a new process would. */
    public Activity start() throws Exception {
        // Resets the in-memory user so a previous test's login does not carry over. Stored
        // preferences are left as they are.
        UserUtils.USER_INFO = new LocateUser();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launch);
    }

    /**
     * Starts the app and logs in through the login screen with an SMS code, as a user would;
     * ends on MainActivity. Needs TestServer.start() first.
     */
    public Activity login(String phone) throws Exception {
        Activity login = start();
        // Each click follows any screen it opens, so current may change; the login reference keeps
        // pointing at the login screen for the fields below.
        click(R.id.licence_acb);
        click(R.id.change_login_ll);
        ((EditText) login.findViewById(R.id.input_tel_et)).setText(phone);
        click(R.id.send_tel_code_tv);
        // If a dialog is showing after the send click, its agree view is clicked, and follow lets
        // the app go on from there.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.agree_ll).performClick();
            follow();
        }
        ViewGroup codeView = login.findViewById(R.id.code_vcv);
        ((EditText) codeView.getChildAt(1)).setText(VerifyCenter.lastSmsCode(phone));
        click(R.id.tel_code_tel_tv);
        // current is wherever follow ended after the final click.
        return current;
    }

    /** Logs out as the settings screen does (the stored user and prefs cleared), then starts the app again. */
    public Activity logout() throws Exception {
        // clearAllData opens the file by name, so the application context is enough. start then
        // resets USER_INFO.
        PreferenceUtil.clearAllData(RuntimeEnvironment.getApplication());
        return start();
    }

    /** Clicks a view of the current screen and follows what it opens. */
    public Activity click(int id) throws Exception {
        // Throws NullPointerException if the id is not in current's layout.
        current.findViewById(id).performClick();
        return follow();
    }

    /** Opens the activity of this intent, then follows each activity that is started after it. */
    public Activity open(Intent intent) throws Exception {
        current = launch(intent);
        return follow();
    }

    /**
     * Another app (such as WeChat) hands this intent to one of the app's activities: the current screen
     * goes to the background meanwhile and comes back to the front once that activity has finished.
     */
    public Activity openFromOtherApp(Intent intent) throws Exception {
        ActivityController<? extends Activity> behind = controllerOfCurrent();
        // Pausing and stopping the current screen mirrors it going behind the other app's
        // activity.
        behind.pause().stop();
        Activity top = launch(intent);
        // settle lets the launched activity handle the intent. One that finishes at once, as both
        // WeChat entry activities do, hands control back to the screen behind.
        settle();
        if (top.isFinishing()) {
            // restart then resume runs onRestart, onStart and onResume, where a screen can read
            // what the other activity stored.
            behind.restart().resume();
            current = behind.get();
        } else {
            current = top;
        }
        return follow();
    }

    /** The user leaves the app for a while and comes back: the current screen stops and starts again. */
    public Activity leaveAndReturn() throws Exception {
        // A full pause, stop, restart and resume cycle, so resume-time checks run without opening
        // anything new.
        controllerOfCurrent().pause().stop().restart().resume();
        return follow();
    }

    private ActivityController<? extends Activity> controllerOfCurrent() {
        ActivityController<? extends Activity> found = null;
        for (ActivityController<? extends Activity> controller : launched) {
            // With no break, the last match wins; null comes back when current was not launched
            // here.
            if (controller.get() == current) {
                found = controller;
            }
        }
        return found;
    }

    /** Lets the app run, then opens each newly started activity, until none is started. */
    public Activity follow() throws Exception {
        settle();
        Intent next;
        // getNextStartedActivity takes each started intent off the queue, so the loop ends once
        // the app stops starting activities. An activity started during a launch's setup is picked
        // up on the next pass.
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = launch(next);
            settle();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's explicit component; an implicit intent has no
        // component and fails here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity is on
        // screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Destroys every screen launched, as the end of the process would, so that their threads stop. */
    public void close() {
        for (ActivityController<? extends Activity> controller : launched) {
            // Each teardown is guarded on its own, so one failing controller does not keep the
            // others running.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Cleared so a reused runner starts with no old controllers.
        launched.clear();
    }

    @Override
    protected void after() {
        close();
    }

    /** Runs the main looper until it stays idle for a while and no request is awaiting its reply, so that background replies arrive. */
    public static void settle() throws InterruptedException {
        // Needs six idle checks in a row, 50 ms apart, about 300 ms of quiet. Any busy check
        // resets the count to 0, so a reply on a background thread has time to post back.
        for (int quiet = 0; quiet < 6; ) {
            ShadowLooper.idleMainLooper();
            // The main looper and the HTTP layer must both be quiet in the same check.
            boolean idle = ShadowLooper.shadowMainLooper().isIdle() && HttpManager.idle();
            Thread.sleep(50);
            quiet = idle ? quiet + 1 : 0;
        }
        // One last pass runs anything posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown TextViews of the current screen, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone subtrees are skipped whole, so text under a hidden parent is not
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with no text are left out, including empty EditTexts and Buttons, which are
        // TextViews too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the current screen into a PNG file. */
    public void screenshot(String path) throws IOException {
        View root = current.getWindow().getDecorView();
        // A view that is not laid out yet has size 0, which createBitmap rejects, so the bitmap is
        // at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compressing fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
