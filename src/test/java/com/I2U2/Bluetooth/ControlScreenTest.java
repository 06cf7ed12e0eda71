/*
 * Runs every test once per control screen: layout 0 opens PocketSphinxActivity and layout 1 opens
 * newLayoutActivity, each with its own voice text view and arrow ids. The helpers follow the
 * user's path: start MainActivity, store the layout, choose the robot, and open the screen from
 * the resulting intent. The bytes the robot receives build up in the robot buffer kept by Phone.
 * The microphone must be granted before the robot is chosen, because the permission extra is fixed
 * when the row is clicked.
 */
package com.I2U2.Bluetooth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;

/** The jobs of both control screens, each opened from the start as the user opens it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ControlScreenTest extends Phone {
    /**
     * The name pattern labels each run by its layout number, for example "layout 1".
     */
    @Parameters(name = "layout {0}")
    public static Collection<Object[]> screens() {
        // The arrow ids are listed in the order whose codes the holding test expects: 8, 5, 4, 6,
        // w, s. Index 2 is therefore the left arrow.
        return Arrays.asList(new Object[][]{
                {0, PocketSphinxActivity.class, R.id.Pocket_voicetext,
                        new int[]{R.id.mfront, R.id.mdown, R.id.mleft, R.id.mright, R.id.lfront, R.id.ldown}},
                {1, newLayoutActivity.class, R.id.control_voicetext,
                        new int[]{R.id.m1front, R.id.m1down, R.id.m1left, R.id.m1right,
                                R.id.newlayout_lookup, R.id.newlayout_lookdown}}});
    }

    private final int layout;
    private final Class<?> screenClass;
    private final int voicetext;
    private final int[] arrows;

    public ControlScreenTest(int layout, Class<?> screenClass, int voicetext, int[] arrows) {
        this.layout = layout;
        this.screenClass = screenClass;
        this.voicetext = voicetext;
        this.arrows = arrows;
    }

    /** Starts the app with this layout stored, and chooses the robot. */
    private Intent chooseRobotWithStoredLayout() {
        // The store can only be written after start, because Keystore.returnstore is null until
        // MainActivity creates it, and pairRobot drops the store before each test.
        MainActivity main = start();
        Keystore.returnstore().putInt("layout", layout);
        return choose(main);
    }

    private Intent chooseRobot() {
        // The microphone is granted before choosing, so the intent carries a permission extra of
        // 1.
        grantMicrophone();
        return chooseRobotWithStoredLayout();
    }

    private Activity openScreen() throws Exception {
        return open(chooseRobot()).get();
    }

    /** Opens the screen and answers the first-run dialog, with voice switched on or off. */
    private Activity openReady(boolean voice) throws Exception {
        Intent intent = chooseRobot();
        // "disable" is stored after choosing and before opening, so the screen reads this value
        // while it starts; passing true stores 1.
        Keystore.returnstore().putInt("disable", voice ? 1 : 0);
        Activity screen = open(intent).get();
        // Answers the "Voice Commands" dialog that a first run shows when the screen opens.
        clickOk();
        return screen;
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the button's handler run before the caller checks
        // anything.
        shadowOf(getMainLooper()).idle();
    }

    private String shows(Activity screen) {
        return ((TextView) screen.findViewById(voicetext)).getText().toString();
    }

    private static Menu menu(Activity screen) {
        // A PopupMenu supplies a Menu object that the screen's onCreateOptionsMenu can fill, so
        // items can be found by id.
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void select(Activity screen, Menu menu, int id) {
        screen.onOptionsItemSelected(menu.findItem(id));
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(Activity screen, int view, int action) {
        // Only the action matters here; the times and coordinates are all 0.
        screen.findViewById(view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static SpeechRecognizer recognizer(Activity screen) throws Exception {
        // Reflection reads the public recognizer field. It is null when voice was never set up.
        return (SpeechRecognizer) screen.getClass().getField("recognizer").get(screen);
    }

    /** Says the wake phrase, then the command, and lets the replay run to its end. */
    private static void speak(Activity screen, String command) {
        ((RecognitionListener) screen).onPartialResult(new Hypothesis("hey buddy"));
        // The wake phrase makes the screen start a speech request for a result. That request is
        // answered with the single recognized command.
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList(command)));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Two minutes of idling lets every timed send of the replay finish, for example the 29 +
        // 11 sends of "go forward then left".
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
    }

    private static String times(String code, int n) {
        // Builds n NUL characters and replaces each with the code, so times("8", 3) gives "888".
        return new String(new char[n]).replace("\0", code);
    }

    @Test
    public void startListsTheRobotAndOpensTheStoredLayout() {
        grantMicrophone();
        MainActivity main = start();
        ListView list = (ListView) main.findViewById(R.id.paired_devices);
        // The row text matches MainActivity's format: the name, a newline, then the address.
        assertEquals("Robot\n" + ROBOT, list.getItemAtPosition(0));
        Keystore.returnstore().putInt("layout", layout);

        Intent intent = choose(main);
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        assertEquals(ROBOT, intent.getStringExtra("address"));
        assertEquals(1, intent.getIntExtra("permission", 0));
    }

    @Test
    public void connectsOnOpenAndAgainOnRestart() throws Exception {
        Intent intent = chooseRobot();
        Keystore.returnstore().putInt("disable", 1);
        ActivityController<? extends Activity> controller = open(intent);
        Activity screen = controller.get();
        assertTrue(socket.isConnected());
        assertTrue(shows(screen).equalsIgnoreCase("Say 'Hey Buddy'"));

        // Stopping the screen closes its connection.
        controller.pause().stop();
        assertFalse(socket.isConnected());
        // Resetting the device shadow and calling robotSocket makes the screen's next connect get
        // a fresh socket whose output also goes to the robot buffer.
        ShadowBluetoothDevice.reset();
        socket = robotSocket();
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(socket.isConnected());
        press(screen, KeyEvent.KEYCODE_8);
        assertEquals("8", robot.toString());
    }

    @Test
    public void failedConnectShowsTheErrorDialogWhoseOkGoesToTheStart() throws Exception {
        // The connect of the socket prepared in pairRobot is made to fail.
        shadowOf(socket).setConnectException(new IOException("robot is off"));
        socket.close();
        ActivityController<? extends Activity> controller = open(chooseRobot());
        Activity screen = controller.get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection Error!", shadowOf(dialog).getTitle());
        assertTrue(((TextView) shadowOf(dialog).getView()).getText().toString().contains("could not be connected"));
        clickOk();
        // The dialog's OK button starts MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A later connect that succeeds shows no error.
        int shown = ShadowDialog.getShownDialogs().size();
        // Counting the shown dialogs first lets the final check prove that a successful reconnect
        // shows no new dialog.
        controller.pause().stop();
        ShadowBluetoothDevice.reset();
        socket = robotSocket();
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(socket.isConnected());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** A robot without the serial port service: making its socket fails once refuse is set. */
    @Implements(BluetoothDevice.class)
    public static class RobotWithoutSerialPort extends ShadowBluetoothDevice {
        /**
         * Starts false, so robotSocket in pairRobot can still make the socket under this shadow; a
         * test sets it afterwards.
         */
        boolean refuse;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            if (refuse) {
                throw new IOException("no serial port");
            }
            return super.createRfcommSocketToServiceRecord(uuid);
        }
    }

    @Test
    @Config(shadows = RobotWithoutSerialPort.class)
    public void socketThatCannotBeMadeClosesTheScreenWithAToast() throws Exception {
        // Shadow.extract returns the shadow of the same remote device that the screen will look up
        // by ROBOT.
        RobotWithoutSerialPort robot = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ROBOT));
        robot.refuse = true;
        // The connect runs on a thread of its own, as on the phone.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Each task runs on a new thread and is joined, so the test waits until the connect
            // attempt has ended.
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        Activity screen = openScreen();
        assertTrue(screen.isFinishing());
        assertEquals("Error in making connection!please restart the App!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumingWithBluetoothOffAsksToTurnItOnBeforeConnecting() throws Exception {
        ActivityController<? extends Activity> controller = open(chooseRobot());
        controller.pause();
        // Bluetooth is turned off and the connect fails, so the resumed screen should ask to
        // enable Bluetooth rather than show the error dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(socket).setConnectException(new IOException("Bluetooth is off"));
        socket.close();
        int shown = ShadowDialog.getShownDialogs().size();
        controller.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void screenRestoredInANewProcessOpensWithoutTheStart() throws Exception {
        Intent intent = chooseRobot();
        // The store is dropped between choosing and opening, so the screen has to create the store
        // itself from its intent.
        forgetStore();
        open(intent);
        assertTrue(socket.isConnected());
    }

    @Test
    public void holdingAnArrowRepeatsItsCodeUntilReleased() throws Exception {
        // Voice is off, so only the arrows reach the robot.
        Activity screen = openReady(false);
        for (int arrow : arrows) {
            touch(screen, arrow, MotionEvent.ACTION_DOWN);
            // A 350 ms hold with sends every 100 ms gives three codes, at 100, 200 and 300 ms;
            // left starts at 200 ms, so it gives only two. The 500 ms wait after release shows
            // that no more codes follow.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(350));
            touch(screen, arrow, MotionEvent.ACTION_UP);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // A touch that is taken away, as by a dialog, stops the repeat too.
        touch(screen, arrows[0], MotionEvent.ACTION_DOWN);
        // A 150 ms hold allows one send, at 100 ms, before the cancel. That send is the trailing
        // "8".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        touch(screen, arrows[0], MotionEvent.ACTION_CANCEL);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Left waits 200 ms before its first send, the others 100 ms.
        assertEquals("888" + "555" + "44" + "666" + "www" + "sss" + "8", robot.toString());
    }

    @Test
    public void keysArrowsAndTheVoiceToggleWaitForTheConnectAndTheRecognizer() throws Exception {
        List<Runnable> later = new ArrayList<Runnable>();
        // Background tasks are queued here instead of run, so neither the connect nor the
        // recognizer setup has happened while the key, the left arrow and the toggle are used.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        Activity screen = openReady(false);
        press(screen, KeyEvent.KEYCODE_4);
        touch(screen, arrows[2], MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(350));
        touch(screen, arrows[2], MotionEvent.ACTION_UP);
        select(screen, menu(screen), R.id.disable);
        // The toggle still stores its state before the recognizer exists.
        assertEquals(1, Keystore.returnstore().getInt("disable"));

        // Running the queued tasks and then idling delivers their results. After that the wakeup
        // search has started and a new press reaches the robot, so the final buffer holds only the
        // later "4".
        for (Runnable task : later) {
            task.run();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals("wakeup", recognizer(screen).getSearchName());
        press(screen, KeyEvent.KEYCODE_4);
        assertEquals("4", robot.toString());
    }

    @Test
    public void releasedKeysSendTheirCodesAndBackClosesTheScreen() throws Exception {
        Activity screen = openReady(false);
        for (int key : new int[]{KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_8,
                KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_A}) {
            press(screen, key);
        }
        // A sends nothing, and each of the other keys sends its own code when released.
        assertEquals("ws8465", robot.toString());
        assertFalse(screen.isFinishing());
        press(screen, KeyEvent.KEYCODE_BACK);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void voiceCommandsDialogResetsDelaysAtEachStartUntilOkAndHelpShowsIt() throws Exception {
        openScreen();
        assertEquals("Voice Commands", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Keystore store = Keystore.returnstore();
        store.put("fdelay", "5");

        openScreen();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("30", store.get("fdelay"));
        clickOk();
        assertEquals(1, store.getInt("flag1"));
        store.put("fdelay", "5");

        int shown = ShadowDialog.getShownDialogs().size();
        Activity screen = openScreen();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("5", store.get("fdelay"));

        select(screen, menu(screen), R.id.help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertTrue(((TextView) shadowOf(help).getView()).getText().toString().contains("hey buddy"));
    }

    @Test
    public void settingsStoreOnlyMovedBarsWhichTheReplayUsesAndDefaultsPutThemBack() throws Exception {
        Activity screen = openReady(true);
        Menu menu = menu(screen);
        select(screen, menu, R.id.settings);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // The back bar starts at the default of 30 and is moved to 7.
        assertEquals(30, ((SeekBar) settings.findViewById(R.id.seekBar2)).getProgress());
        ((SeekBar) settings.findViewById(R.id.seekBar2)).setProgress(7);
        clickOk();

        Keystore store = Keystore.returnstore();
        // Only "bdelay" changes; the other delays keep their defaults of 30 and 12.
        assertEquals(Arrays.asList("30", "7", "12", "12"), Arrays.asList(
                store.get("fdelay"), store.get("bdelay"), store.get("ldelay"), store.get("rdelay")));
        speak(screen, "back");
        // Back sends its whole stored delay, so "back" now sends seven "5" codes.
        assertEquals(times("5", 7), robot.toString());

        // Defaults puts "bdelay" back to "30".
        select(screen, menu, R.id.defaults);
        assertEquals("30", store.get("bdelay"));
    }

    @Test
    public void switchingLayoutOpensTheOtherScreenNowAndAtTheNextStart() throws Exception {
        Activity screen = openReady(false);
        // Switching closes the socket and starts the other screen with the same address and a
        // permission of 1. It stores 1 - layout, so 0 becomes 1 and 1 becomes 0.
        select(screen, menu(screen), R.id.layoutid);
        assertFalse(socket.isConnected());
        Intent other = shadowOf(screen).getNextStartedActivity();
        String otherClass = (layout == 0 ? newLayoutActivity.class : PocketSphinxActivity.class).getName();
        assertEquals(otherClass, other.getComponent().getClassName());
        assertEquals(ROBOT, other.getStringExtra("address"));
        assertEquals(1, other.getIntExtra("permission", 0));
        assertEquals(1 - layout, Keystore.returnstore().getInt("layout"));

        // A new start then opens the other screen class.
        assertEquals(otherClass, choose(start()).getComponent().getClassName());
    }

    @Test
    public void voiceToggleStoresItsStateAndStartsOrStopsTheWakeupSearch() throws Exception {
        Activity screen = openReady(false);
        Menu menu = menu(screen);
        // Toggling on checks the item at index 1, stores disable = 1 and starts the "wakeup"
        // search.
        select(screen, menu, R.id.disable);
        assertTrue(menu.getItem(1).isChecked());
        assertEquals(1, Keystore.returnstore().getInt("disable"));
        assertEquals("wakeup", recognizer(screen).getSearchName());
        // A newly opened screen shows the item checked, taken from the stored value.
        assertTrue(menu(openScreen()).getItem(1).isChecked());

        // Toggling off clears the check, stores 0 and leaves no search running.
        select(screen, menu, R.id.disable);
        assertFalse(menu.getItem(1).isChecked());
        assertEquals(0, Keystore.returnstore().getInt("disable"));
        assertNull(recognizer(screen).getSearchName());
    }

    @Test
    public void wakePhraseLaunchesTheSpeechRecognizer() throws Exception {
        Activity screen = openReady(true);
        ((RecognitionListener) screen).onPartialResult(new Hypothesis("hey buddy"));
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // The speech request is started with request code 1.
        assertEquals(1, request.requestCode);
    }

    @Test
    public void wakePhraseIsIgnoredWithVoiceOffAndOtherPhrasesAlways() throws Exception {
        Activity screen = openReady(false);
        ((RecognitionListener) screen).onPartialResult(new Hypothesis("hey buddy"));
        // The value is written straight to the store, without the toggle, before a phrase other
        // than the wake phrase is heard.
        Keystore.returnstore().putInt("disable", 1);
        ((RecognitionListener) screen).onPartialResult(new Hypothesis("hey"));
        // The latest start is still the screen's own, not a speech request.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void spokenCommandReplaysItsMovesOneAfterAnother() throws Exception {
        Activity screen = openReady(true);
        // The screen's voice text shows the recognized command, and each move is replayed after
        // the one before it.
        speak(screen, "go forward then left");
        assertEquals("go forward then left", shows(screen));
        // Forward and left send one less than their delay, 29 and 11 by default.
        assertEquals(times("8", 29) + times("4", 11), robot.toString());
    }

    @Test
    public void backStepRunsItsWholeDelayBeforeTheNextMove() throws Exception {
        Activity screen = openReady(true);
        speak(screen, "back left");
        // Back runs its full default of 30 sends, and left then runs 11.
        assertEquals(times("5", 30) + times("4", 11), robot.toString());
    }

    @Test
    public void onlyExactLowerCaseDirectionWordsAreMoves() throws Exception {
        Activity screen = openReady(true);
        // "Forward", "jump" and "Right" send nothing. "front" acts as forward with 29 sends, and
        // "behind" acts as back with 30.
        speak(screen, "Forward front jump behind Right");
        assertEquals(times("8", 29) + times("5", 30), robot.toString());
    }

    @Test
    public void eachSpokenCommandCountsItsStepsAfresh() throws Exception {
        Activity screen = openReady(true);
        String tenWords = "left right left right left right left right left right";
        // Ten words of left and right, at 11 sends each, give 110 per command. Two commands give
        // 220, so the second command is not cut short by a count left over from the first.
        speak(screen, tenWords);
        speak(screen, tenWords);
        assertEquals(2 * 10 * 11, robot.length());
    }

    @Test
    public void withoutTheMicrophoneTheScreenOnlyAsksForIt() throws Exception {
        // The microphone is not granted, so the permission extra is 0.
        Intent intent = chooseRobotWithStoredLayout();
        assertEquals(0, intent.getIntExtra("permission", 1));
        ActivityController<? extends Activity> controller = open(intent);
        Activity screen = controller.get();

        // The screen only asks for RECORD_AUDIO: it does not connect and shows no dialog.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(socket.isConnected());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once it is granted, the screen is set up with voice.
        grantMicrophone();
        // A grant answered with request code 1 makes the screen connect, show the voice dialog and
        // create its recognizer.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertTrue(socket.isConnected());
        assertEquals("Voice Commands", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNotNull(recognizer(controller.get()));
    }

    @Test
    public void permissionExtraOfZeroDisablesVoiceAndRefusesTheToggle() throws Exception {
        // The extra is 0 even though the microphone is granted before opening, and the extra
        // decides whether voice is allowed.
        Intent intent = chooseRobotWithStoredLayout();
        grantMicrophone();
        Activity screen = open(intent).get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Voice"));
        clickOk();

        Menu menu = menu(screen);
        // The toggle is refused with a toast: the item stays unchecked, disable stays 0 and no
        // recognizer exists.
        select(screen, menu, R.id.disable);
        assertEquals("Cannot make changes to voice setting ", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.getItem(1).isChecked());
        assertEquals(0, Keystore.returnstore().getInt("disable"));
        assertNull(recognizer(screen));
    }
}
