/*
 * Drives a remote device over a Bluetooth socket by writing short command strings, which come from
 * press-and-hold buttons, released keys, or spoken directions. reconnect opens the socket in the
 * background and starts a ConnectedThread, and every send helper goes through that thread's write
 * method. Voice control works in two stages: a PocketSphinx keyphrase search listens for the wake
 * phrase, then the platform speech activity captures a sentence. voice_control turns that sentence
 * into a queue of moves, and each move is replayed as repeated sends whose counts come from the
 * fdelay, bdelay, ldelay and rdelay strings in Keystore. The microphone grant, the intent's
 * permission extra and the stored 'disable' value together decide whether the recognizer is built
 * and listening.
 */
package com.I2U2.Bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts both as the screen and as the PocketSphinx listener, so the recognizer calls back into this
 * object on keyphrase hits, timeouts and errors. Handlers made on the UI thread own all the timing
 * of repeated sends.
 */
public class PocketSphinxActivity extends Activity implements RecognitionListener {
    //switch-flag

    int allow, queued, disable, permission, delaycalc;
    String TAG = "PocketSphinxActivity";

    /* Named searches allow to quickly reconfigure the decoder */
    public static final String KWS_SEARCH = "wakeup";
    /**
     * Each partial hypothesis is compared with equals against this text, so a detection only
     * counts when the decoder reports exactly this lowercase phrase.
     */
    public static final String KEYPHRASE = "hey buddy";

    /**
     * headforward writes c1 and headback writes c3, each as a one-character string.
     */
    public final char c1 = 'w';
    public final char c2 = 'a';
    public final char c3 = 's';
    public final char c4 = 'd';
    //service data
    creatsocket control;
    int error_in_connection = 0;
    //voice
    final String[] directions = {"forward", "back", "left", "right"};
    /**
     * Null until the first reconnect finishes; back, left, right, headforward and headback skip
     * their write while it is null.
     */
    public ConnectedThread mConnectedThread;
    /**
     * onActivityResult replaces this with a new instance, which has its own moves array, for each
     * recognized sentence.
     */
    voice_control voicecontrol;
    private HashMap<String, Integer> captions;
    /**
     * Set back to 1 for each spoken command, and every direction word heard in it raises the
     * number of steps movement will replay.
     */
    int count = 1;
    //setdata
    EditText e1, e2, e3, e4;
    /**
     * Set from defaultvalues in the constructor and only written to the log by movement; the
     * delays that movement actually uses are read from Keystore.
     */
    String v1, v2, v3, v4;
    /**
     * Default adapter, used to resolve the address into a device, to cancel discovery before
     * connecting, and to check in onResume that Bluetooth is on.
     */
    public BluetoothAdapter btAdapter = null;
    /**
     * Made by creatsocket in reconnect, and closed in onStop, in onDestroy and before switching
     * layouts. Each close sits in a catch of Exception, which also covers the case where no socket
     * has been made yet.
     */
    public BluetoothSocket btSocket = null;
    /**
     * Hardware address handed in through the launching intent's 'address' extra and resolved on
     * each reconnect.
     */
    String address;
    Intent intent;
    /**
     * Resolved from address on each reconnect; when address is null it keeps its previous value.
     */
    BluetoothDevice device;
    /**
     * Speech-recognition intent built once in onCreate and launched again by Speech after each
     * wake phrase.
     */
    Intent in;
    TextView voicetext;
    ImageView mfront, mleft, mright, mdown, ldown, lfront, mfront1, mleft1, mright1, mdown1, ldown1, lfront1;
    /* Recognizer object, which will do the job */
    public SpeechRecognizer recognizer;
    /**
     * Platform recognizer created in onCreate; in this class it is only stopped and cancelled in
     * onPause.
     */
    android.speech.SpeechRecognizer speechRecognizer;
    /**
     * Latest seek bar positions from the settings dialog, in fdelay, bdelay, ldelay, rdelay order.
     * They are written to Keystore only for the bars the user moved.
     */
    int[] changed = new int[4];
    recoginit recog;
    /**
     * Kept as strings because Keystore holds the delays as text and every reader parses them with
     * Integer.parseInt. The order is forward, back, left, right, matching the fdelay, bdelay,
     * ldelay and rdelay keys.
     */
    String[] defaultvalues = {"30", "30", "12", "12"};
    /**
     * Shared Keystore holding flag1, layout, disable and the four delay strings; a nonzero
     * 'disable' here means keyphrase listening is on.
     */
    private Keystore store, store1;

    /**
     * Menu item at index 1 of menu_layout. onCreateOptionsMenu checks it when voice listening is
     * stored as on.
     */
    private MenuItem item;

    /**
     * Runs before onCreate, so the v fields already hold the defaults even though onCreate never
     * sets them.
     */
    public PocketSphinxActivity() {
        v1 = defaultvalues[0];
        v2 = defaultvalues[1];
        v3 = defaultvalues[2];
        v4 = defaultvalues[3];
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // The launcher passes the device address plus the permission and allow flags. A permission
        // of 0 keeps voice off for this instance unless a permission grant recreates it.
        Intent i = getIntent();
        address = i.getStringExtra("address");
        permission = i.getIntExtra("permission", 0);
        allow = i.getIntExtra("allow", 0);
        Log.d(TAG, "onCreate: " + permission);
        recog = new recoginit();
        in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the speech activity for the device's current language as a BCP 47 tag.
        in.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        in.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Something");

        // Fetched before the first-run check below and before the menu is built, because both read
        // it.
        store = Keystore.getInstance(getApplicationContext());
        voicecontrol = new voice_control();
        captions = new HashMap<String, Integer>();
        captions.put(KWS_SEARCH, R.string.kws_caption);
        btAdapter = BluetoothAdapter.getDefaultAdapter();

        setContentView(R.layout.control_layout);

        speechRecognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(this.getBaseContext());
        voicetext = (TextView) findViewById(R.id.Pocket_voicetext);
        // Shows the connection status until reconnect's onPostExecute replaces it with the
        // wake-phrase prompt.
        voicetext.setText(getResources().getString(R.string.connection_status_text));
        mfront = (ImageView) findViewById(R.id.mfront);
        mdown = (ImageView) findViewById(R.id.mdown);
        mleft = (ImageView) findViewById(R.id.mleft);
        mright = (ImageView) findViewById(R.id.mright);
        lfront = (ImageView) findViewById(R.id.lfront);
        ldown = (ImageView) findViewById(R.id.ldown);

        //service connection

        control = new creatsocket();
        // When permission has to be requested, the connection, first-run dialog and touch
        // listeners are all skipped in this call, and onRequestPermissionsResult sets the screen
        // up again once it is granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        } else {

            // Starts the connection in the background. The buttons wired below work before it
            // finishes, because the send helpers either check for a null mConnectedThread or catch
            // the failure.
            reconnect();// call fumnction for absolute connection

            //data storage

            final View dialoglayout = getLayoutInflater().inflate(R.layout.dialog, null);
            // The dialog is built on every launch but shown only when flag1 is not 1. It cannot be
            // cancelled, so Ok is the only way out, and Ok records flag1 so later launches skip
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialoglayout);
            builder.setCancelable(false).setTitle("Voice Commands").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    store.putInt("flag1", 1);
                }
            });
            // First run also seeds the four delays and layout 0, so the parseInt calls in
            // showdialog, movement and the move loops always find numbers.
            if (store.getInt("flag1") != 1) {
                store.put("fdelay", defaultvalues[0]);
                store.put("bdelay", defaultvalues[1]);
                store.putInt("layout", 0);
                store.put("ldelay", defaultvalues[2]);
                store.put("rdelay", defaultvalues[3]);
                builder.show();
            }

            // Without the permission extra the recognizer is never built and stays null; onResume,
            // onDestroy and the menu toggle check for that null.
            if (permission != 0) {
                runRecognizerSetup();
            } else {
                Toast.makeText(this, "Voice-interaction is disabled", Toast.LENGTH_SHORT).show();
            }

            // Press-and-hold pattern used by each direction button. ACTION_DOWN schedules a
            // command that reposts itself every 100 ms until ACTION_UP or ACTION_CANCEL removes
            // it. The null check stops a second DOWN from starting a second, unstoppable loop.
            mfront.setOnTouchListener(new View.OnTouchListener() {
                // Non-null exactly while the button is held, so it also serves as the flag that
                // the repeat loop is running.
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null) return true;
                            mHandler = new Handler();
                            // The first send comes 100 ms after the press, so a tap released
                            // sooner sends nothing. Holding for one second sends about ten forward
                            // commands, at 100, 200 … 1000 ms.
                            mHandler.postDelayed(mAction, 100);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mHandler == null) return true;
                            mHandler.removeCallbacks(mAction);
                            mHandler = null;
                            break;
                    }
                    return true;
                }

                Runnable mAction = new Runnable() {
                    @Override
                    public void run() {
                        forward();
                        // The runnable only reposts itself, so removing the pending callback on
                        // release is the one thing that ends the loop.
                        mHandler.postDelayed(this, 100);
                    }
                };
            });
            mleft.setOnTouchListener(new View.OnTouchListener() {
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null) return true;
                            mHandler = new Handler();
                            // The left button waits 200 ms before its first send, where the others
                            // wait 100 ms; after that it repeats every 100 ms like the rest.
                            mHandler.postDelayed(mAction, 200);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mHandler == null) return true;
                            mHandler.removeCallbacks(mAction);
                            mHandler = null;
                            break;
                    }
                    return true;
                }

                Runnable mAction = new Runnable() {
                    @Override
                    public void run() {
                        left();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });
            // Same hold-to-repeat loop, sending the back command.
            mdown.setOnTouchListener(new View.OnTouchListener() {
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null) return true;
                            mHandler = new Handler();
                            mHandler.postDelayed(mAction, 100);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mHandler == null) return true;
                            mHandler.removeCallbacks(mAction);
                            mHandler = null;
                            break;
                    }
                    return true;
                }

                Runnable mAction = new Runnable() {
                    @Override
                    public void run() {
                        back();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });
            // Same hold-to-repeat loop, sending the right command.
            mright.setOnTouchListener(new View.OnTouchListener() {
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null) return true;
                            mHandler = new Handler();
                            mHandler.postDelayed(mAction, 100);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mHandler == null) return true;
                            mHandler.removeCallbacks(mAction);
                            mHandler = null;
                            break;
                    }
                    return true;
                }

                Runnable mAction = new Runnable() {
                    @Override
                    public void run() {
                        right();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });

            // Same hold-to-repeat loop, calling headforward, which writes c1.
            lfront.setOnTouchListener(new View.OnTouchListener() {
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null) return true;
                            mHandler = new Handler();
                            mHandler.postDelayed(mAction, 100);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mHandler == null) return true;
                            mHandler.removeCallbacks(mAction);
                            mHandler = null;
                            break;
                    }
                    return true;
                }

                Runnable mAction = new Runnable() {
                    @Override
                    public void run() {
                        headforward();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });

            // Same hold-to-repeat loop, calling headback, which writes c3.
            ldown.setOnTouchListener(new View.OnTouchListener() {
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null) return true;
                            mHandler = new Handler();
                            mHandler.postDelayed(mAction, 100);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mHandler == null) return true;
                            mHandler.removeCallbacks(mAction);
                            mHandler = null;
                            break;
                    }
                    return true;
                }

                Runnable mAction = new Runnable() {
                    @Override
                    public void run() {
                        headback();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });
        }

    }

    /**
     * With the microphone granted, the screen is made again, and now sets itself up with voice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the request code is not. On a denial this
        // instance stays as onCreate left it: no connection, no first-run dialog and no button
        // listeners.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The extra goes into this activity's own intent because recreate keeps that intent.
            // The new onCreate therefore reads permission 1 and runs the recognizer setup.
            getIntent().putExtra("permission", 1);
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pairs with reconnect in onRestart: the link is dropped while the screen is hidden
            // and rebuilt when it returns. Closing also makes the old ConnectedThread's blocking
            // read throw, which ends its loop.
            btSocket.close();
        } catch (Exception e) {
            Log.d(TAG, "onStop: error in closing socket" + e);
        }

        Log.d(TAG, "...In onStop()...");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
        try {
            // Builds a new socket and a new ConnectedThread, because the old thread's streams
            // belong to the closed socket.
            reconnect();
        } catch (Exception e) {
            Log.d(TAG, "onStop: error  in connecting" + e);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Commands fire on key release, so each press sends exactly one command and holding a key
        // does not repeat. Keys 8, 4, 6 and 5 call forward, left, right and back, which write
        // those same digits. W and S drive headforward and headback.
        boolean status = false;
        if (keyCode == KeyEvent.KEYCODE_W) {
            event.startTracking();
            Log.d(TAG, "onKeyDown: W ");
            headforward();
            status = true;
        } else if (keyCode == KeyEvent.KEYCODE_8) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:A ");
            forward();
            status = true;
        } else if (keyCode == KeyEvent.KEYCODE_S) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:S ");
            headback();
            status = true;
        } else if (keyCode == KeyEvent.KEYCODE_4) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:D ");
            left();
            status = true;
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:D ");
            right();
            status = true;
        } else if (keyCode == KeyEvent.KEYCODE_5) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:D ");
            back();
            status = true;
        } else {
            // Any other key falls through to Activity's own key handling.
            status = super.onKeyUp(keyCode, event);
        }
        return status;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_layout, menu);
        // Assumes the menu has at least two items and treats the one at index 1 as the voice
        // toggle.
        item = menu.getItem(1);
        Log.d(TAG, "onCreateOptionsMenu: " + store.getInt("disable"));

        // A nonzero stored 'disable' means listening is on, so the toggle opens checked.
        if (store.getInt("disable") != 0) {
            item.setChecked(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            case R.id.settings: {
                // Opens the seek bar dialog that edits the four stored delays.
                showdialog();
                status = true;
            }
            break;
            case R.id.defaults: {

                status = true;
                // Restores only the four delays; flag1, layout and disable keep their values.
                store.put("fdelay", defaultvalues[0]);
                store.put("bdelay", defaultvalues[1]);
                store.put("ldelay", defaultvalues[2]);
                store.put("rdelay", defaultvalues[3]);
            }
            break;
            case R.id.help: {
                status = true;
                // Shows the same layout as the first-run dialog, but without a title and without
                // touching flag1.
                final View dialoglayout = getLayoutInflater().inflate(R.layout.dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialoglayout);
                builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
            break;
            case R.id.layoutid: {
                status = true;
                // Stores layout 1 and closes the socket before newLayoutActivity starts with the
                // same address and permission extras.
                store.putInt("layout", 1);
                Intent i = new Intent(this, newLayoutActivity.class);
                try {
                    btSocket.close();
                } catch (Exception e) {
                    Log.d(TAG, "onOptionsItemSelected: error in closing socket");
                }
                i.putExtra("address", address);
                i.putExtra("permission", permission);
                startActivity(i);
            }
            status = super.onOptionsItemSelected(item);
            break;
            case R.id.disable:
                // permission 0 means the recognizer was never set up, so the toggle is refused
                // with a toast.
                if (permission != 0) {
                    // Unchecking stores 0 and stops the keyphrase search. Checking stores 1 and
                    // restarts listening for the wake phrase; before the setup has made the
                    // recognizer, the setup reads the stored value instead.
                    if (item.isChecked()) {// if actually checked {already true}
                        item.setChecked(false);
                        // The field mirrors the stored value; onPartialResult, runRecognizerSetup
                        // and the menu read the stored value, not the field.
                        disable = 0;
                        store.putInt("disable", disable);
                        voicetext.setText("Voice-interaction is disabled");
                        if (recognizer != null) recognizer.stop();
                    } else {
                        item.setChecked(true);
                        disable = 1;//for disable check
                        store.putInt("disable", disable);
                        voicetext.setText("Say 'Hey Buddy'");
                        if (recognizer != null) recognizer.startListening(KWS_SEARCH);
                    }
                } else {
                    Toast.makeText(this, "Cannot make changes to voice setting ", Toast.LENGTH_SHORT).show();
                }
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /**
     * Edits the four delays with seek bars. Each bar starts at its stored value, its label updates
     * as it moves, and OK writes back only the bars that moved.
     */
    public void showdialog() {
        // Holds a moved flag for each bar. It is an array because the anonymous listeners can only
        // capture effectively final locals, yet still need to change the flags.
        final int[] progress_change = {0, 0, 0, 0};
        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        final SeekBar seek1, seek2, seek3, seek4;
        final TextView item1, item2, item3, item4;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View Viewlayout = inflater.inflate(R.layout.settings1,
                (ViewGroup) findViewById(R.id.Alert_dialog));
        item1 = (TextView) Viewlayout.findViewById(R.id.fdist);
        item2 = (TextView) Viewlayout.findViewById(R.id.bdist);
        item3 = (TextView) Viewlayout.findViewById(R.id.textView6);
        item4 = (TextView) Viewlayout.findViewById(R.id.textView7);
        store = Keystore.getInstance(getApplicationContext());

        popDialog.setTitle("Voice-interaction(frequency)");
        popDialog.setView(Viewlayout);
        seek1 = (SeekBar) Viewlayout.findViewById(R.id.seekBar);
        // setProgress runs before the listener is attached, so loading the stored value does not
        // mark the bar as moved. parseInt throws if the stored text is not a number.
        seek1.setProgress(Integer.parseInt(store.get("fdelay")));
        seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress_change[0] = 1;
                item1.setText("forward Distance: " + progress);
                // Kept in the shared changed array so the OK handler can read the last position;
                // dragging from 30 to 45 leaves changed[0] at 45.
                changed[0] = progress;

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek2 = (SeekBar) Viewlayout.findViewById(R.id.seekBar2);
        seek2.setProgress(Integer.parseInt(store.get("bdelay")));
        seek2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                item2.setText("Back Distance : " + progress);
                progress_change[1] = 1;
                changed[1] = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek3 = (SeekBar) Viewlayout.findViewById(R.id.seekBar3);
        seek3.setProgress(Integer.parseInt(store.get("ldelay")));
        seek3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                item3.setText("Left Distance : " + progress);
                changed[2] = progress;
                progress_change[2] = 1;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek4 = (SeekBar) Viewlayout.findViewById(R.id.seekBar4);
        seek4.setProgress(Integer.parseInt(store.get("rdelay")));
        seek4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                item4.setText("Right Distance : " + progress);
                changed[3] = progress;
                progress_change[3] = 1;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A bar that was never touched keeps its stored value. A bar dragged away and back
                // to its start still counts as moved and rewrites the same number, for example
                // "30".
                if (progress_change[0] == 1) {

                    store.put("fdelay", String.valueOf(changed[0]));
                }
                if (progress_change[1] == 1) {
                    store.put("bdelay", String.valueOf(changed[1]));
                }
                if (progress_change[2] == 1) {
                    store.put("ldelay", String.valueOf(changed[2]));
                }
                if (progress_change[3] == 1) {
                    store.put("rdelay", String.valueOf(changed[3]));
                }
            }
        });
        popDialog.create();
        popDialog.show();
    }


    /**
     * Syncs the model files out of the app assets and builds the recognizer on a background
     * thread. It then decides on the UI thread whether to start the keyphrase search.
     */
    private void runRecognizerSetup() {
        // Recognizer initialization is a time-consuming and it involves IO,
        // so we execute it in async task
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    Assets assets = new Assets(PocketSphinxActivity.this);
                    // syncAssets returns the directory holding the synced files, and
                    // setupRecognizer reads the acoustic model and dictionary from it.
                    File assetDir = assets.syncAssets();
                    setupRecognizer(assetDir);
                } catch (IOException e) {
                    // Only an IOException is handed to onPostExecute, which shows a short failure
                    // toast and starts no search.
                    return e;
                }
                return null;
            }


            @Override
            protected void onPostExecute(Exception result) {
                if (result != null) {
                    Toast.makeText(PocketSphinxActivity.this, "failed ", Toast.LENGTH_SHORT).show();
                } else {
                    // Listening starts only when the stored 'disable' value is nonzero, the value
                    // the menu toggle sets to 1 to turn voice on.
                    if (store.getInt("disable") != 0) {
                        Log.d(TAG, "onPostExecute: " + store.getInt("disable"));
                        switchSearch(KWS_SEARCH);
                    } else {
                        voicetext.setText("Voice-interaction is disabled");
                    }
                }
            }
        }.execute();
    }

    /**
     * Ends this activity after showing the message. reconnect calls it on the UI thread when the
     * socket cannot be made.
     */
    private void errorExit(String title, String message) {
        Toast.makeText(getBaseContext(), title + " - " + message, Toast.LENGTH_LONG).show();
        // finish closes this screen once the toast is queued, so the toast stays visible after the
        // activity is gone.
        finish();
    }

    public void onPause() {
        super.onPause();
        // Both recognizers are stopped so the microphone is not held while the screen is covered.
        // This includes the moment the speech activity opens over it.
        if (recognizer != null)
            recognizer.stop();
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
        }
        Log.d(TAG, "onPause: ");
    }

    public void onResume() {
        // When Bluetooth is off, the system prompt to turn it on is launched before resuming.
        if (!btAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        super.onResume();

        // Restarts the keyphrase search each time the screen returns, provided the setup has
        // already produced a recognizer.
        if (recognizer != null) {
            switchSearch(KWS_SEARCH);
        } else {
            Toast.makeText(this, "error pls retry ", Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            btSocket.close();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: error in closing socket" + e);
        }
        if (recognizer != null) {
            // cancel ends any running search before shutdown releases the decoder.
            recognizer.cancel();
            recognizer.shutdown();
        }
    }

    /**
     * Opens the link off the UI thread: it resolves the device, creates the socket, cancels
     * discovery and blocks in connect. Then, on the UI thread, it starts a ConnectedThread and
     * prompts for the wake phrase.
     */
    public void reconnect() {

        new AsyncTask<Void, Void, Exception>() {

            @Override
            protected Exception doInBackground(Void... params) {
                // Reset first so a failure from an earlier attempt does not bring up the error
                // dialog again.
                error_in_connection = 0;
                if (address != null) {
                    device = btAdapter.getRemoteDevice(address);
                    Log.d(TAG, address);
                }
                try {
                    // If creation throws, the assignment is skipped, so btSocket keeps its earlier
                    // value, which is null on the first attempt. errorExit then finishes the
                    // activity.
                    btSocket = control.createBluetoothSocket(device);

                } catch (IOException e) {
                    PocketSphinxActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            errorExit("Fatal Error", "  socket create failed: " + e.getMessage() + ".");
                            Toast.makeText(PocketSphinxActivity.this, "Error in making connection!please restart the App!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return e;
                }

// Discovery is resource intensive.  Make sure it isn't going on when you attempt to connect and pass your message.
                btAdapter.cancelDiscovery();

                // Establish the connection.  This will block until it connects.
                Log.d(TAG, "...Connecting...");
                try {
                    btSocket.connect();
                    Log.d(TAG, "....Connection ok...");
                } catch (IOException e) {
                    // Read in onPostExecute to show the error dialog, and reset at each reconnect.
                    error_in_connection = 1;
                    Log.d(TAG, "reconnect: error");
                    PocketSphinxActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(PocketSphinxActivity.this, "Error in making connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Exception result) {

                Log.d(TAG, "onPostExecute: ");
                // No socket could be made: errorExit is closing the screen.
                if (btSocket == null) return;
                if (error_in_connection == 1) {
                    final View dialoglayout = getLayoutInflater().inflate(R.layout.go_back, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PocketSphinxActivity.this);

                    builder.setView(dialoglayout);
                    builder.setTitle("Connection Error!");
                    builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // Ok opens MainActivity; this activity is not finished by the dialog.
                            Intent i = new Intent(PocketSphinxActivity.this, MainActivity.class);
                            startActivity(i);
                        }
                    });
                    builder.show();
                }
                // The thread takes the socket's streams and starts its read loop; from this point
                // the send helpers can write.
                mConnectedThread = new ConnectedThread(btSocket);
                mConnectedThread.start();
                // Replaces the connection status text once the attempt has finished.
                voicetext.setText("Say 'Hey Buddy'");
            }
        }.execute();
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        if (hypothesis != null) {
            // A keyphrase search reports a detection as a partial hypothesis, so the wake phrase
            // is caught here rather than in onResult.
            Log.d(TAG, "onPartialResult: " + hypothesis.getHypstr());
            String text = hypothesis.getHypstr();
            if (text.equals(KEYPHRASE))
                if (store.getInt("disable") != 0) {
                    Log.d(TAG, text);
                    // Opening the speech activity pauses this one, so onPause stops the keyphrase
                    // search. onActivityResult and onResume start it again.
                    Speech();
                }
        }
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        if (hypothesis != null) {
            Log.d(TAG, "onResult: ");
        }
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    /**
     * Returns to the keyword search once speech has ended
     */
    @Override
    public void onEndOfSpeech() {
        if (!recognizer.getSearchName().equals(KWS_SEARCH))
            switchSearch(KWS_SEARCH);
    }

    //switch search
    public void switchSearch(String searchName) {
        // stop ends whatever search is running before the next one starts. The keyphrase search
        // runs with no timeout; any other search gets 10000 ms, after which onTimeout returns to
        // the keyphrase search.
        recognizer.stop();
        if (searchName.equals(KWS_SEARCH)) {
            recognizer.startListening(searchName);
        } else
            recognizer.startListening(searchName, 10000);
    }

    /**
     * Runs on the AsyncTask's background thread and assigns the recognizer field there. The
     * keyword threshold 1e-30f is the sensitivity setting passed to the keyphrase search.
     */
    private void setupRecognizer(File assetsDir) throws IOException {
        // The recognizer can be configured to perform multiple searches
        // of different kind and switch between them
        Log.d(TAG, "entered");
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "cmudict-en-us.dict"))
                .setRawLogDir(assetsDir).setKeywordThreshold(1e-30f)
                .getRecognizer();
        // Registers this activity so onPartialResult, onEndOfSpeech, onError and onTimeout receive
        // the decoder's events.
        recognizer.addListener(this);
        // Create keyword-activation search.
        recognizer.addKeyphraseSearch(KWS_SEARCH, KEYPHRASE);
    }

    @Override
    public void onError(Exception error) {
        // Any recognizer error rebuilds the whole recognizer from the assets, after releasing the
        // old one.
        if (error != null) {
            recognizer.cancel();
            recognizer.shutdown();
            runRecognizerSetup();
        }
        Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeout() {
        // Returns to the keyphrase search whenever a timed search runs out.
        switchSearch(KWS_SEARCH);
    }

    // google speech

    private void Speech() {
        try {
            // Request code 1 sends the spoken sentence back to onActivityResult. A device with no
            // speech activity only gets a toast.
            startActivityForResult(in, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "Speech not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK && null != data) {
                    // EXTRA_RESULTS lists candidate transcriptions with the most likely first;
                    // only that first one is shown and acted on.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    voicetext.setText(result.get(0));
                    voicecontrol = new voice_control();
                    // PocketSphinx is stopped while the movements run and restarts on the wake
                    // phrase afterwards, since perform always returns true.
                    recognizer.cancel();
                    if (voicecontrol.perform(result.get(0)))
                        recognizer.startListening(KWS_SEARCH);
                }
                break;
            }
        }
    }

    //voice control

    public class voice_control {

        /**
         * Queue of command codes built from one utterance, indexed by the outer field queued. It
         * has 20 slots, so more than 20 direction words in one run overflow it.
         */
        int[] moves = new int[20];

        /**
         * Splits the sentence on single spaces and matches each word exactly, case included,
         * against six direction words. forward and front queue 8, left 4 and right 6, while back
         * and behind reach the last branch and queue 5. For "go forward then left", forward and
         * left queue 8 then 4, queued ends at 2 and count at 3. The whole sentence is queued
         * before movement starts replaying it.
         */
        public boolean perform(String voice) {

            ArrayList<String> list = new ArrayList<String>();
            list.add("forward");
            list.add("front");
            list.add("left");
            list.add("right");
            list.add("back");
            list.add("behind");

            // Splitting on one space means doubled spaces yield empty words, which match nothing
            // and are skipped.
            String[] arr = voice.split(" ");
            count = 1;

            for (int i = 0; i < arr.length; i++) {
                if (list.contains(arr[i])) {
                    count++;
                    Log.d(TAG, arr[i]);
                    if (arr[i].equals(directions[0]) || arr[i].equals("front")) {
                        moves[queued] = 8;
                        queued++;

                    } else if (arr[i].equals(directions[2])) {
                        moves[queued] = 4;
                        queued++;
                    } else if (arr[i].equals(directions[3])) {
                        moves[queued] = 6;
                        queued++;
                    } else {
                        moves[queued] = 5;
                        queued++;
                    }

                }
            }
            Log.d(TAG, "perform: " + count);
            movement();
            return true;
        }


        /**
         * Replays the moves as a chain on a single Handler. Each tick starts the move loop for
         * moves[k] and schedules the next tick after that direction's stored value times 100 ms,
         * which is about as long as that move loop runs. With the defaults, "forward left" starts
         * forward at 100 ms, left 3000 ms later, and the next tick 1200 ms after that.
         */
        public void movement() {
            Handler delayHandler = new Handler();
            Runnable r = new Runnable() {
                int k = 0;

                @Override
                public void run() {
                    store = Keystore.getInstance(getApplicationContext());
                    if (k < count) {
                        Log.d(TAG, "k " + k);
                        if (moves[k] == 8) {
                            Log.d(TAG, "v1=" + v1);
                            // The stored value times 100 gives milliseconds, so the default fdelay
                            // "30" waits 3000 ms before the next step.
                            delaycalc = Integer.parseInt(store.get("fdelay")) * 100;
                            Log.d(TAG, "run: " + delaycalc);
                            moveforward();
                        } else if (moves[k] == 4) {
                            Log.d(TAG, "v2=" + v3);
                            delaycalc = Integer.parseInt(store.get("ldelay")) * 100;
                            Log.d(TAG, "run: " + delaycalc);
                            moveleft();
                        } else if (moves[k] == 6) {
                            Log.d(TAG, "v3=" + v2);
                            delaycalc = Integer.parseInt(store.get("rdelay")) * 100;
                            moveright();
                        } else if (moves[k] == 5) {
                            Log.d(TAG, "v4=" + v4);
                            delaycalc = Integer.parseInt(store.get("bdelay")) * 100;
                            moveback();
                        }
                        // A code that matches none of the four branches sends nothing and leaves
                        // delaycalc at its previous value for that step.
                        k++;
                        // The tick reposts only while k < count, so the chain ends by itself and
                        // nothing else removes it.
                        delayHandler.postDelayed(this, delaycalc); //postDelayed() method which takes 2 parameters
                    }
                }
            };
            delayHandler.postDelayed(r, 100); //postDelayed() method which takes 2 parameters
            // Resets the write index for the next utterance right after scheduling. The runnable
            // reads moves later, so a new utterance arriving during playback overwrites codes that
            // have not run yet.
            queued = 0;
        }
    }

    /**
     * Sends back once every 100 ms for i from 1 through bdelay inclusive, so the default "30"
     * gives 30 sends over about three seconds. The stored value is reread on every tick, so a
     * change made in settings takes effect in the middle of a move.
     */
    public void moveback() {
        Handler delayHandler = new Handler();
        Runnable r = new Runnable() {
            int i = 1;

            @Override
            public void run() {
                if (i <= Integer.parseInt(store.get("bdelay"))) {
                    back();
                    i++;
                    delayHandler.postDelayed(this, 100);
                }
            }
        };
        delayHandler.postDelayed(r, 100);
    }

    /**
     * Sends forward every 100 ms while i is below fdelay, so the default "30" gives 29 sends, and
     * a stored value of 1 or less sends nothing.
     */
    public void moveforward() {
        Handler delayHandler = new Handler();
        Runnable r = new Runnable() {
            int i = 1;

            @Override
            public void run() {
                if (i < Integer.parseInt(store.get("fdelay"))) {
                    forward();
                    i++;
                    delayHandler.postDelayed(this, 100); //postDelayed() method which takes 2 parameters
                }
            }
        };
        delayHandler.postDelayed(r, 100); //postDelayed() method which takes 2 parameters

    }

    /**
     * Same loop for left: the default ldelay "12" gives 11 sends over roughly 1.1 seconds.
     */
    public void moveleft() {
        Handler delayHandler = new Handler();
        Runnable r = new Runnable() {
            int i = 1;

            @Override
            public void run() {
                if (i < Integer.parseInt(store.get("ldelay"))) {
                    left();
                    i++;
                    delayHandler.postDelayed(this, 100); //postDelayed() method which takes 2 parameters
                }
            }
        };
        delayHandler.postDelayed(r, 100); //postDelayed() method which takes 2 parameters
    }

    /**
     * Same loop for right: the default rdelay "12" gives 11 sends, with rdelay reread on each
     * tick.
     */
    public void moveright() {
        Handler delayHandler = new Handler();
        Runnable r = new Runnable() {
            int i = 1;

            @Override
            public void run() {
                if (i < Integer.parseInt(store.get("rdelay"))) {
                    right();
                    i++;
                    delayHandler.postDelayed(this, 100); //postDelayed() method which takes 2 parameters
                }
            }
        };
        delayHandler.postDelayed(r, 100); //postDelayed() method which takes 2 parameters
    }

    public void back() {
        // Each helper writes one command string; the null check drops the command while reconnect
        // has not yet started a ConnectedThread.
        if (mConnectedThread != null) mConnectedThread.write("5");
    }

    public void left() {
        if (mConnectedThread != null) mConnectedThread.write("4");
    }

    public void right() {
        if (mConnectedThread != null) mConnectedThread.write("6");
    }

    public void headforward() {
        // Writes c1, the same code sent when the W key is released and while the lfront button is
        // held.
        if (mConnectedThread != null) mConnectedThread.write(Character.toString(c1));
    }

    public void headback() {
        // Writes c3, the same code sent when the S key is released and while the ldown button is
        // held.
        if (mConnectedThread != null) mConnectedThread.write(Character.toString(c3));
    }

    public void forward() {
        try
        {
            // This helper has no null check; an exception from a missing thread is caught and
            // logged, so the command is dropped all the same.
            mConnectedThread.write("8");
        }
        catch(Exception e)
        {
            Log.d(TAG, "error in moving robot ");
        }
    }

    //service

    public class ConnectedThread extends Thread {
        /**
         * Left null when getting them from the socket throws in the constructor.
         */
        public final InputStream mmInStream;
        public final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            // Get the input and output streams, using temp objects because member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        /**
         * Blocks in read on a 256-byte buffer again and again; the loop ends only when read
         * throws, as it does once the socket is closed.
         */
        public void run() {
            byte[] buffer = new byte[256];

            // Keep looping to listen for received messages
            while (true) {
                try {
                    mmInStream.read(buffer);            //read bytes from input buffer
                } catch (IOException e) {
                    break;
                }
            }
        }

        //write method
        public void write(String input) {
            Log.d(TAG, "...Data to send: " + input + "...");
            // getBytes uses the platform default charset, and these one-character ASCII commands
            // come out as one byte each.
            byte[] msgBuffer = input.getBytes();
            try {
                mmOutStream.write(msgBuffer);
            } catch (IOException e) {
                // A failed send is only logged, so that command is lost and the caller is not
                // told.
                Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
            }
        }
    }

}
