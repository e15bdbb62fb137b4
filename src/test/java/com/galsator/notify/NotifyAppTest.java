/*
 * Robolectric tests that drive the app's activities against TrackerService, a loopback HTTP server
 * that the JVM proxy settings route the app's requests to. setUp makes AsyncTask run in place and
 * seeds two tracker members. Each test then starts MainActivity, idles the main looper until
 * answers arrive, and checks list rows, toasts, dialogs, started intents and the notify
 * preferences. Helpers lay out the RecyclerView so its rows exist, and open builds whichever
 * activity the last click started, using that click's intent.
 */
package com.galsator.notify;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import tracker.TrackerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyAppTest {
    private TrackerService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file MySharePreferences uses, so tests can change user_id and read the
     * location and battery flags.
     */
    private SharedPreferences preferences = app.getSharedPreferences("notify", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        // requests run in place, so idle() sees each answer
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        service = new TrackerService();
        // Anna has every field filled. The second member has no name and coordinates 0, 0, which
        // the tests expect to show as Unknown Name and as no shared location.
        service.addMember("", "tracker", "name", "Anna", "mobile", "5550101", "email", "anna@example.com",
                "battery_level", "20", "lattitude", "48.8566", "longitude", "2.3522", "user_current_battery_level", "76");
        service.addMember("", "tracker", "mobile", "5550102", "battery_level", "15", "lattitude", "0", "longitude", "0");
    }

    @After
    public void tearDown() {
        // Frees the loopback port; each test builds its own service in setUp.
        service.stop();
    }

    private void start() {
        // setup runs the activity through create, start and resume, and the idle then lets the
        // first list answer reach the screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // A RecyclerView creates rows only during layout, so the list is measured and laid out at
        // 2000 by 2000 pixels before rows are read.
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    private View row(int position) {
        return list().getChildAt(position);
    }

    private String names() {
        RecyclerView list = list();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins each row's name text into a string such as [Anna, Unknown Name] for compact
            // assertions.
            names.add(text(list.getChildAt(i), R.id.tvNumberName));
        }
        return names.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idling after each click lets the requests and posted work started by the click finish
        // before anything is asserted.
        idle();
    }

    private View home() {
        return activity.getWindow().getDecorView();
    }

    private <T extends Activity> T open(Class<T> type) {
        // Peeks at the last started intent without consuming it, checks that it names the expected
        // class, and builds that activity from the same intent so its extras match.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return opened;
    }

    private static void fill(Activity form, String name, String mobile) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etMobile)).setText(mobile);
        // fill leaves the battery field as it is, and an empty mobile still reaches save, where
        // the form rejects it with a toast.
        click(form.getWindow().getDecorView(), R.id.btnSave);
    }

    @Test
    public void startListsTrackedMembers() {
        start();
        assertEquals("You are tracking following members:", text(home(), R.id.tvTrackMessage));
        // The second member has no name, so its row shows Unknown Name.
        assertEquals("[Anna, Unknown Name]", names());
        assertEquals("anna@example.com", text(row(0), R.id.tvEmail));
        assertEquals("5550101", text(row(0), R.id.tvNumber));
        // The label shows user_current_battery_level (76), not battery_level (20).
        assertEquals("Battery Level: 76", text(row(0), R.id.tvBatteryLabel));
    }

    @Test
    public void trackingTabListsWhoTracksYou() {
        service.addMember("", "tracking", "name", "Ben", "mobile", "5550103");
        start();
        // Ben is on this user's tracking list, so he appears only after switching to the tracking
        // tab.
        click(home(), R.id.llTracking);
        assertEquals("[Ben]", names());
    }

    @Test
    public void emptyTabShowsMessageAndCentreAddButton() {
        start();
        // No one is on the tracking list, so the service answers status 0 and the tab is expected
        // to show its empty message.
        click(home(), R.id.llTracking);
        assertEquals(View.VISIBLE, home().findViewById(R.id.llEmptyMessage).getVisibility());
        assertEquals("Add a person whom you want to be tracked by:", text(home(), R.id.tvEmptyListMessage));
        click(home(), R.id.fabAddTrackerCenter);
        // The centre button is expected to open the add form with the current tab's type, here
        // tracking.
        assertEquals("tracking", open(AddTrackerActivity.class).getIntent().getStringExtra("trackType"));
    }

    @Test
    public void noNetworkAndNoAnswerAreSaid() {
        start();
        // With no active network isNetworkAvailable is false, so the tab's reload is expected to
        // toast before any request is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home(), R.id.llTracker);
        assertEquals("Please connect with internet", ShadowToast.getTextOfLatestToast());
        // With the service stopped, the reload expected on resume gets no answer; CommonFetchApi2
        // hands back "" and the no-server toast follows.
        service.stop();
        controller.pause().resume();
        idle();
        assertEquals("Server not responsing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedMemberShowsInList() {
        start();
        click(home(), R.id.fabAddTracker);
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        // FragmentActivity keeps a fragment's request code in the low 16 bits and its own index in
        // the upper bits, so masking with 0xffff recovers 2231.
        assertEquals(2231, request.requestCode & 0xffff);
        AddTrackerActivity add = open(AddTrackerActivity.class);
        // An empty mobile is refused before any request is made, so the form stays open.
        fill(add, "Carl", "");
        assertEquals("Please enter mobile number or email", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // An address with @ is sent as email; the service adds Carl and answers status 1, so the
        // form sets RESULT_OK.
        fill(add, "Carl", "carl@example.com");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Delivers the form's result to the home screen by hand; the reload that follows is
        // expected to list Carl last.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("[Anna, Unknown Name, Carl]", names());
        assertEquals("carl@example.com", text(row(2), R.id.tvEmail));
    }

    @Test
    public void editedMemberShowsNewName() {
        start();
        click(row(0), R.id.ivEditTrack);
        UpdateTrackActivity update = open(UpdateTrackActivity.class);
        assertEquals("Anna", text(update.getWindow().getDecorView(), R.id.etName));
        assertEquals("5550101", text(update.getWindow().getDecorView(), R.id.etMobile));
        // Anna was seeded first, so her tracker_id is 1; updateTracker.php finds her, renames her
        // and answers status 1, which finishes the form.
        fill(update, "Anne", "5550101");
        assertTrue(update.isFinishing());
        // The home activity has stayed open under the form, so pausing and resuming it is expected
        // to reload the list with the new name.
        controller.pause().resume();
        idle();
        assertEquals("[Anne, Unknown Name]", names());
    }

    @Test
    public void saveOfUnknownMemberShowsMessage() {
        // The service never gave out tracker id 99, so it finds no member and answers status 0;
        // the form shows that msg and stays open.
        Intent intent = new Intent(app, UpdateTrackActivity.class).putExtra("trackType", "tracker").putExtra("trackId", "99");
        UpdateTrackActivity update = Robolectric.buildActivity(UpdateTrackActivity.class, intent).setup().get();
        fill(update, "Zed", "5550109");
        assertEquals("Member not found", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesMemberOrSaysWhyNot() {
        start();
        // Row 1 is the unnamed member.
        click(row(1), R.id.tvDeleteTracker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Confirmation", shadowOf(dialog).getTitle().toString());
        // The negative button cancels, so both rows remain.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[Anna, Unknown Name]", names());
        click(row(1), R.id.tvDeleteTracker);
        // The positive button sends the delete, and the reload drops the unnamed member.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Anna]", names());
        click(row(0), R.id.tvDeleteTracker);
        // Changing user_id before confirming makes the service look under "someone else/tracker",
        // where tracker id 1 does not exist, so it answers Member not found.
        preferences.edit().putString("user_id", "someone else").commit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Member not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOpensMapWithMarker() {
        start();
        // This row's coordinates are 0, 0, which the row is expected to treat as no shared
        // location.
        click(row(1), R.id.ivCheckLocation);
        assertEquals("User don't have share location!", ShadowToast.getTextOfLatestToast());
        click(row(0), R.id.ivCheckLocation);
        UserMapsActivity map = open(UserMapsActivity.class);
        // The map stub writes the marker and the camera move as text, so the view shows the title,
        // the battery snippet 76 and the parsed coordinates.
        assertEquals("Marker: Anna\nBattery Level: 76\nat 48.8566, 2.3522\nCamera at 48.8566, 2.3522\n",
                ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString());
    }

    @Test
    public void locationPermissionAndGps() {
        start();
        // Without location permission, the start is expected to request it with code 10 and to
        // store the battery flag as on.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(preferences.getBoolean("update_battery", false));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With permission granted but GPS off, the start is expected to toast and to store
        // update_location as false.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertEquals("Please enable gps", ShadowToast.getTextOfLatestToast());
        // Reading with a default of true means false can only come from a stored value.
        assertFalse(preferences.getBoolean("update_location", true));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start();
        // Here the default is false, so true proves the flag was written.
        assertTrue(preferences.getBoolean("update_location", false));
    }

    @Test
    public void batteryBroadcastReloadsList() {
        start();
        service.addMember("", "tracker", "name", "Dora", "mobile", "5550104");
        // The broadcast is expected to reload the list, which picks up Dora, who was added after
        // start.
        app.sendBroadcast(new Intent("com.notify.USER_BATTERY_ACTION"));
        idle();
        assertEquals("[Anna, Unknown Name, Dora]", names());
    }

    @Test
    public void unnamedMemberShowsPhoneBookName() {
        // Gives the phone-book lookup for 5550102 a single row, Bo, at the same URI that
        // Utils.getContactName builds from the number.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(ContactsContract.PhoneLookup.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"Bo"}});
        shadowOf(app.getContentResolver()).setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5550102"), cursor);
        start();
        // Without READ_CONTACTS the name is expected not to be looked up, so the row still shows
        // Unknown Name.
        assertEquals("[Anna, Unknown Name]", names());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // After the grant, reloading the tab is expected to show the phone-book name.
        click(home(), R.id.llTracker);
        assertEquals("[Anna, Bo]", names());
    }
}
