package com.I2U2.Bluetooth;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's part under Robolectric, shared by the tests and the start command: one paired robot
 * whose end of the RFCOMM link keeps every byte it receives, the start (MainActivity), choosing the
 * robot there, and pressing keys on the control screen that it opens.
 */
public abstract class Phone {
    static final String ROBOT = "00:11:22:33:44:55";

    final StringBuffer robot = new StringBuffer();
    BluetoothSocket socket;
    private final List<ActivityController<? extends Activity>> screens =
            new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void pairRobot() throws Exception {
        // The Keystore singleton outlives a test in the same sandbox.
        forgetStore();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ROBOT);
        shadowOf(device).setName("Robot");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        socket = robotSocket();
    }

    /** Drops the Keystore singleton, as a new process of the app starts without one. */
    static void forgetStore() throws Exception {
        Field store = Keystore.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** The socket that the app's next RFCOMM connect gets, with the robot's end listening. */
    BluetoothSocket robotSocket() throws IOException {
        BluetoothSocket s = new creatsocket().createBluetoothSocket(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ROBOT));
        shadowOf(s).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                robot.append(new String(b, off, len));
            }
        });
        return s;
    }

    @After
    public void hangUp() throws Exception {
        for (ActivityController<? extends Activity> controller : screens) {
            Activity screen = controller.get();
            Thread reader = (Thread) screen.getClass().getField("mConnectedThread").get(screen);
            if (reader != null) {
                reader.interrupt();
            }
        }
    }

    static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses the robot in the start's list: the intent of the screen that it opens. */
    static Intent choose(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.paired_devices);
        shadowOf(list).clickFirstItemContainingText("Robot");
        return shadowOf(main).getNextStartedActivity();
    }

    ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    static void press(Activity screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
