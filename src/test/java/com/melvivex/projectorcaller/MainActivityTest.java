/*
 * Robolectric tests that start the app's launcher activity and drive it through the menu, the
 * choice screen and the call screen. They check the ads shown at each step, video unlocks, calls,
 * permission prompts, the flash torch and the contacts list. Stored values are preset through SFun
 * before launch, and results are read back from log counts, started intents, toasts, dialogs and
 * private fields. Time-based behaviour, such as ads becoming ready after 1000 ms, is driven by
 * advancing the main looper's clock.
 */
package com.melvivex.projectorcaller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.ads.android.UnityAds;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * It opens the same "settings" preferences the activity uses, so setVar before launch presets
     * what the app finds at start.
     */
    private final SFun sFun = new SFun(app);
    private ActivityController<? extends MainActivity> controller;
    private MainActivity activity;

    @Before
    public void knowTheOpenSound() {
        // Registers the open sound's resource as lasting 250 ms with no preparation delay, so the
        // activity's player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.open),
                new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /** Starts the activity that the manifest's launcher entry names. */
    private void launch(String... granted) throws Exception {
        // Permissions are granted before setup, so checks made during start-up already see them;
        // with no arguments, nothing is granted.
        shadowOf(app).grantPermissions(granted);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass makes the test fail if the launcher activity is not a MainActivity. setup()
        // runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(MainActivity.class), intent).setup();
        activity = controller.get();
        // Robolectric reports no focused view unless told: the number field has it, as after a tap.
        shadowOf(activity).setCurrentFocus(view(R.id.telephone));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void idle(long ms) {
        // Advances the looper's clock, running delayed posts such as the 1000 ms ad fetch and
        // load.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the button click posted to the main looper, before the caller checks the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    private int icon(int id) {
        // Returns the resource the icon was created from, which tells a locked choice from an
        // unlocked one.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private View callScreenChild(int index) {
        // Child 1 is clicked to place a call and child 2 to open the contacts.
        return ((ViewGroup) view(R.id.call_layout)).getChildAt(index);
    }

    private void typeAndCall(String number) {
        ((EditText) view(R.id.telephone)).setText(number);
        callScreenChild(1).performClick();
    }

    private void assertCalled(String number) {
        // Taking the next started intent consumes it, so successive calls check successive intents
        // in order.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private int logs(String tag) {
        // The ad classes log once per ad shown, so this count is the number of ads shown.
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void launchShowsTheMenuThenTheWazzAdOnceReady() throws Exception {
        launch();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int height = app.getResources().getDisplayMetrics().heightPixels;
        for (int id : new int[]{R.id.button1_start, R.id.button2_more}) {
            // Both menu buttons are 40% of the screen height wide and half that high; for a height
            // of 800 that is 320 by 160.
            assertEquals((int) (height * 0.4), view(id).getLayoutParams().width);
            assertEquals((int) (height * 0.4 * 0.5f), view(id).getLayoutParams().height); // 200x100 images
        }
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.choose_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.call_layout).getVisibility());
        assertEquals(0, logs("WazzAdvertising"));
        // By 1500 ms the Wazz ad, loaded 1000 ms after it became due, has been shown once and its
        // show time stored.
        idle(1500);
        assertEquals(1, logs("WazzAdvertising"));
        assertFalse(sFun.getVar("wazzad_showtime").isEmpty());
        // The video fetched at start-up is also ready after this wait.
        assertTrue(UnityAds.canShow());
    }

    @Test
    public void wazzAdWaitsForItsInterval() throws Exception {
        // A show time 60 000 ms old is within SFun's one-hour interval, so the ad is not due and
        // nothing is shown even after 3000 ms.
        sFun.setVar("wazzad_showtime", String.valueOf(Calendar.getInstance().getTimeInMillis() - 60000));
        launch();
        idle(3000);
        assertEquals(0, logs("WazzAdvertising"));
    }

    @Test
    public void moreOpensTheStoreSearchAndStopsTheWazzPolling() throws Exception {
        launch();
        click(R.id.button2_more);
        // More starts the store search, and afterwards the Wazz ad that would be ready at 1000 ms
        // is never shown.
        assertEquals("market://search?q=pub:SampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
        idle(3000);
        assertEquals(0, logs("WazzAdvertising"));
    }

    @Test
    public void everySecondStepShowsAnAdTheWazzOneWhileReady() throws Exception {
        launch();
        // Start is the first step and shows the fallback ad.
        click(R.id.button1_start);
        assertEquals(1, logs("GAdv"));
        idle(1500); // the Wazz ad is ready now, but Start stopped its polling
        click(R.id.choose1);
        // Picking a choice is a step with no ad.
        assertEquals(View.VISIBLE, view(R.id.call_layout).getVisibility());
        assertEquals(0, logs("WazzAdvertising"));
        click(R.id.back);
        // Back shows the Wazz ad because it is ready, and the fallback count stays at 1, so it is
        // not shown as well.
        assertEquals(1, logs("WazzAdvertising"));
        assertEquals(1, logs("GAdv"));
    }

    @Test
    public void startShowsTheChoicesLockedOrUnlockedAsStored() throws Exception {
        sFun.setVar("call2", "open");
        launch();
        click(R.id.button1_start);
        assertEquals(View.INVISIBLE, view(R.id.menu).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.choose_layout).getVisibility());
        // A choice stored as "open" shows its unlocked icon, while the one not stored stays
        // locked.
        assertEquals(R.mipmap.ic_2, icon(R.id.choose2));
        assertEquals(R.mipmap.ic_3_lock, icon(R.id.choose3));
        click(R.id.choose2);
        // An unlocked choice opens the call screen directly, with no video dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, view(R.id.call_layout).getVisibility());
    }

    @Test
    public void watchedVideoUnlocksTheChoiceForGood() throws Exception {
        launch();
        click(R.id.button1_start);
        click(R.id.choose3);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The first answer comes before the 1000 ms video fetch ends, so only a toast appears and
        // nothing is stored.
        assertEquals(activity.getString(R.string.notdownload), ShadowToast.getTextOfLatestToast());
        assertEquals("", sFun.getVar("call3"));
        idle(1000);
        click(R.id.choose3);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Once ready, the video plays to its end unskipped, which stores "open", swaps the icon
        // and shows the popup with the open sound.
        assertEquals("open", sFun.getVar("call3"));
        assertEquals(R.mipmap.ic_3, icon(R.id.choose3));
        assertEquals(R.mipmap.open_call_2, icon(R.id.popup));
        // Reads the activity's private player, whose data source was registered in the setup
        // method.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "open")).isPlaying());
        click(R.id.popup_layout);
        // Tapping the popup hides it.
        assertEquals(View.INVISIBLE, view(R.id.popup_layout).getVisibility());
    }

    @Test
    public void skippedVideoUnlocksNothingAndCancelCloses() throws Exception {
        launch();
        click(R.id.button1_start);
        click(R.id.choose2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The ad listener is called directly with a skipped video, and the following hide leaves
        // the choice locked and the popup hidden.
        activity.onVideoCompleted("video", true);
        activity.onHide();
        assertEquals("", sFun.getVar("call2"));
        assertEquals(View.INVISIBLE, view(R.id.popup_layout).getVisibility());
    }

    @Test
    public void typedNumberIsCalledByTheButtonAndByDone() throws Exception {
        launch(Manifest.permission.CALL_PHONE);
        click(R.id.button1_start);
        click(R.id.choose1);
        typeAndCall("5550101");
        // With CALL_PHONE granted, the call intent starts at once with the typed number.
        assertCalled("5550101");
        ((TextView) view(R.id.telephone)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done on the number field places the same call as the button.
        assertCalled("5550101");
        typeAndCall("");
        assertEquals(activity.getString(R.string.call_number), ShadowToast.getTextOfLatestToast());
        // An empty number shows a toast and starts no call.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flashCallTurnsTheTorchOnThenOffBackInTheApp() throws Exception {
        sFun.setVar("call2", "open");
        launch(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        click(R.id.button1_start);
        click(R.id.choose2);
        typeAndCall("5550102");
        Camera camera = ReflectionHelpers.getField(view(R.id.camera), "camera");
        // The flash choice turns the torch on before the call is placed.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertCalled("5550102");
        controller.pause().stop().restart().resume();
        // Returning to the app through restart and resume turns the torch off on the same camera
        // object.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        controller.pause();
        // A plain pause afterwards releases the camera and clears the field.
        assertNull(ReflectionHelpers.getField(view(R.id.camera), "camera"));
    }

    @Test
    public void flashCallWaitsForBothPermissionsThenKeepsTheTorchThroughTheCall() throws Exception {
        sFun.setVar("call2", "open");
        launch(Manifest.permission.CAMERA);
        click(R.id.button1_start);
        click(R.id.choose2);
        typeAndCall("5550107");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the permission prompt
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The permission is also granted in the application before the second answer.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertCalled("5550107");
        // While the call is running, pausing keeps the camera and its torch; only the return
        // through restart and resume turns it off.
        controller.pause();
        Camera camera = ReflectionHelpers.getField(view(R.id.camera), "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        controller.stop().restart().resume();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void callWaitsForThePermissionAnswer() throws Exception {
        launch();
        click(R.id.button1_start);
        click(R.id.choose1);
        typeAndCall("5550103");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With nothing granted, typing and calling asks for CALL_PHONE instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the permission prompt
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The same request is answered twice: a denial shows a toast and starts nothing, and a
        // later grant shows a toast and places the call.
        assertEquals(activity.getString(R.string.permission_notgranted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        assertCalled("5550103");
    }

    @Test
    public void backReturnsToTheMenuAndClearsTheNumberThenLeaves() throws Exception {
        launch();
        click(R.id.button1_start);
        click(R.id.choose1);
        ((EditText) view(R.id.telephone)).setText("5550104");
        // Back from the call screen returns to the menu and clears the typed number.
        click(R.id.back);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        assertEquals("", ((EditText) view(R.id.telephone)).getText().toString());
        click(R.id.button1_start);
        // From the choice screen, system back returns to the menu; from the menu, it finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactsAreReadListedAndCalled() throws Exception {
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        rows.setResults(new Object[][]{{"Ann", "5550105"}, {"Bob", "5550106"}});
        // These two rows are what the contacts query receives, in this order.
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, rows);
        launch(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        click(R.id.button1_start);
        click(R.id.choose1);
        callScreenChild(2).performClick();
        // The contacts button hides itself and a progress dialog shows while the contacts are
        // read.
        assertEquals(View.INVISIBLE, callScreenChild(2).getVisibility());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ListView list = (ListView) view(R.id.contacts_list);
        // Waits in real time, up to 200 × 10 ms = 2 s, idling the main looper each round so posted
        // results run; it stops as soon as the list shows.
        for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        // Position 1 is the second row, so it shows Bob's name and number through CustomAdapter.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("5550106", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // Clicking a row calls that contact's number.
        shadowOf(list).performItemClick(1);
        assertCalled("5550106");
    }
}
