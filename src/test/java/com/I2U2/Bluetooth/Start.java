package com.I2U2.Bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start command under Robolectric (see README): the robot is paired, MainActivity is
 * launched, the robot is chosen, and the keys of -Dkeys are pressed on the control screen. It
 * prints what the screens show and what the robot received. The test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Phone {
    @Test
    public void run() throws Exception {
        grantMicrophone();
        MainActivity main = start();
        ListView list = (ListView) main.findViewById(R.id.paired_devices);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("Device list: " + String.valueOf(list.getItemAtPosition(i)).replace('\n', ' '));
        }
        Intent chosen = choose(main);
        Activity screen = open(chosen).get();
        for (char key : System.getProperty("keys", "").toCharArray()) {
            press(screen, KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(key)));
        }
        int text = screen instanceof newLayoutActivity ? R.id.control_voicetext : R.id.Pocket_voicetext;
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " for " + chosen.getStringExtra("address"));
        System.out.println("Screen shows: " + ((TextView) screen.findViewById(text)).getText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        }
        System.out.println("Robot received: " + robot);
    }
}
