/*
 * Fills a list with each bonded device's name and address, and keeps the addresses in a parallel
 * list. A tap uses the tapped position to pick the address, reads the stored layout and the
 * microphone permission at that moment, and starts the matching control screen with both as
 * extras.
 */
package com.I2U2.Bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The app's start: lists the paired Bluetooth devices, and choosing one opens the control screen
 * of the stored layout (1: newLayoutActivity, otherwise PocketSphinxActivity) for that address.
 */
public class MainActivity extends Activity {
    private Keystore store;
    /**
     * Filled in the same order as the adapter's rows, so the position of a tapped row indexes both
     * lists.
     */
    ArrayList<String> addresses = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared Keystore here, so code that later calls Keystore.returnstore gets
        // this instance instead of null.
        store = Keystore.getInstance(getApplicationContext());
        setContentView(R.layout.activity_main);

        ArrayAdapter<String> devices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            devices.add(device.getName() + "\n" + device.getAddress());
            addresses.add(device.getAddress());
        }
        ListView list = (ListView) findViewById(R.id.paired_devices);
        list.setAdapter(devices);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MainActivity.this,
                        store.getInt("layout") == 1 ? newLayoutActivity.class : PocketSphinxActivity.class);
                i.putExtra("address", addresses.get(position));
                // The extra is 1 if RECORD_AUDIO is granted when the row is tapped and 0
                // otherwise, so granting it later does not change an intent that was already
                // built.
                i.putExtra("permission", ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ? 1 : 0);
                startActivity(i);
            }
        });
    }
}
