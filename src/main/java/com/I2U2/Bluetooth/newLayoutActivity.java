/*
 * Drives a Bluetooth-connected device from touch buttons, hardware keys and spoken commands, and
 * sends each command as a short string over one socket. reconnect makes that socket through
 * creatsocket on a background thread and wraps it in a ConnectedThread; every movement method
 * writes to that thread's output stream and does nothing, or only logs, while no thread exists. A
 * PocketSphinx recognizer waits for KEYPHRASE, then launches the platform speech activity, and
 * voice_control turns the first transcript into a queue of move codes. The queued moves are
 * replayed through timed Handler posts, each repeated a number of times read from the Keystore
 * entries fdelay, bdelay, ldelay and rdelay. The same Keystore holds the "disable" voice flag,
 * shared by the options menu, the recognizer setup and onPartialResult.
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

public class newLayoutActivity extends Activity implements RecognitionListener {
    /**
     * Platform recognizer, created in onCreate and only stopped and cancelled in onPause; spoken
     * commands themselves come from the RecognizerIntent activity started in Speech().
     */
    android.speech.SpeechRecognizer speechRecognizer;
    String TAG = "newLayoutActivity";
    /**
     * Registered as the keyphrase search in setupRecognizer and compared for exact, case-sensitive
     * equality with each partial hypothesis.
     */
    public static final String KEYPHRASE = "hey buddy";
    ImageView mfront;
    ImageView mdown;
    ImageView mleft;
    ImageView mright;
    ImageView lfront;
    ImageView ldown;
    TextView voicetext;
    EditText e1, e2, e3, e4;
    int check_layout;
    //voice setting
    int count=1;
    /**
     * permission comes from the launching intent; nonzero means RECORD_AUDIO was granted, so
     * recognizer setup runs and the voice menu toggle is allowed.
     */
    int permission,allow;
    Intent in;
    /**
     * delaycalc is the wait in milliseconds before the next queued voice move, the stored repeat
     * count times 100; queued is the next free slot in voice_control.moves.
     */
    int delaycalc,queued;
    private MenuItem item;

    /**
     * Mirrors the stored "disable" value: 1 means keyphrase listening is on, 0 means off.
     */
    int disable;
    /**
     * Set to 0 at the start of each reconnect attempt and to 1 on a failed connect, then read by
     * that attempt's onPostExecute.
     */
    int error_in_connection=0;
    private Keystore store;

    recoginit recog;

    private HashMap<String, Integer> captions;
    /**
     * Null until setupRecognizer runs on the background thread, so callers on the UI thread check
     * it before use.
     */
    public SpeechRecognizer recognizer;
    voice_control voicecontrol;
    public static final String KWS_SEARCH = "wakeup";
    creatsocket control;
    //bluetooth connection variables
    BluetoothDevice device;

    Intent intent;
    public ConnectedThread mConnectedThread;



    //final char array for wasd bot movements
    public final char c1 = 'w', c2 = 'a', c3 = 's', c4 = 'd';

    /**
     * voice_control compares words with index 0, 2 and 3; "back" at index 1 is reached through its
     * else branch instead.
     */
    final String[]
            directions={"forward","back","left","right"};
    public BluetoothAdapter btAdapter=null;
    public BluetoothSocket btSocket=null;
    String address;
    //making a array of default values
    int []changed=new int[4];
    /**
     * Repeat counts as strings, in the same order, written on first run and by the Defaults menu
     * item. With fdelay "30", moveforward sends 29 times, 100 ms apart, and the voice queue waits
     * 30 × 100 = 3000 ms before its next move.
     */
    String[] defaultvalues=new String[]{"30","30","12","12"};
    /**
     * Copies of the defaults; v1 is only logged by movement.
     */
    String v1=defaultvalues[0];
    String v2=defaultvalues[1];
    String v3=defaultvalues[2];
    String v4=defaultvalues[3];
    /**
     * Reads address, permission and allow from the launching intent, builds the speech intent and
     * the view references, and then, with the microphone granted, connects, shows the first-run
     * dialog, starts voice setup and wires the six buttons.
     */
    @SuppressWarnings("unused")


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        address = i.getStringExtra("address");
        permission = i.getIntExtra("permission", 0);
        allow = i.getIntExtra("allow", 0);
        Log.d(TAG, "onCreate: "+permission);
        recog=new recoginit();
        in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        in.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 500);
        in.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        in.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Something");
        // Shared by all methods here; showdialog and movement replace it with
        // Keystore.returnstore() before reading.
        store = Keystore.getInstance(getApplicationContext());
        voicecontrol=new voice_control();
        captions = new HashMap<>();
        captions.put(KWS_SEARCH, R.string.kws_caption);
        btAdapter = BluetoothAdapter.getDefaultAdapter();

        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.contorl);

        /*write  down button listeners for movement*/
        speechRecognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(getBaseContext());
        voicetext = (TextView) findViewById(R.id.control_voicetext);
        voicetext.setText(getResources().getString(R.string.connection_status_text));

        mfront = (ImageView) findViewById(R.id.m1front);
        mdown = (ImageView) findViewById(R.id.m1down);
        mleft = (ImageView) findViewById(R.id.m1left);
        mright = (ImageView) findViewById(R.id.m1right);
        lfront = (ImageView) findViewById(R.id.newlayout_lookup);
        ldown = (ImageView) findViewById(R.id.newlayout_lookdown);
        // Must exist before reconnect runs, since its background task calls
        // control.createBluetoothSocket.
        control=new creatsocket();
        // Everything below, including the Bluetooth connection and the button listeners, runs only
        // when RECORD_AUDIO is already granted. On first launch only the permission request is
        // made, and nothing is connected in this pass; onRequestPermissionsResult sets the screen
        // up again once it is granted.
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_DENIED)
        {// voice setting
            // Request code 1 here is answered in onRequestPermissionsResult, a separate path from
            // the activity result code 1 handled in onActivityResult.
            ActivityCompat.requestPermissions(newLayoutActivity.this,new String[]{Manifest.permission.RECORD_AUDIO},1);

        }
        else
        {

            // The connection completes asynchronously, so the buttons wired below can be pressed
            // before it exists; their commands are dropped until mConnectedThread is set.
            reconnect();//making bluetooth connection ..
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setView(dialoglayout);

            // OK stores flag1 = 1, which is the only thing that stops the dialog and the default
            // reset below from happening on later launches.
            builder.setCancelable(false).setTitle("Voice Commands").setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    store.putInt("flag1",1);

                }
            });


            // Until flag1 is 1, every launch rewrites the four repeat counts and the layout value
            // to defaults and shows the dialog again.
            if (store.getInt("flag1")!=1)
            {
                //first runtime setting default
                store.put("fdelay", defaultvalues[0]);
                store.put("bdelay", defaultvalues[1]);
                store.putInt("layout",0);
                store.put("ldelay", defaultvalues[2]);
                store.put("rdelay", defaultvalues[3]);
                builder.show();
            }
            // onRequestPermissionsResult sets this extra to 1 before recreate, so after a grant
            // the new pass reaches the setup.
            if(permission!=0)
            {

                runRecognizerSetup();

            }
            else
            {
                Toast.makeText(this,"Voice is disabled",Toast.LENGTH_SHORT).show();

            }

            // Each arrow button repeats its command while it is held. ACTION_DOWN posts the first
            // send after 100 ms, and each send posts the next one 100 ms later. ACTION_UP or
            // ACTION_CANCEL removes the pending callback and clears mHandler. A non-null mHandler
            // means a repeat is already running, so a second ACTION_DOWN is ignored rather than
            // starting a second loop.
            mfront.setOnTouchListener(new View.OnTouchListener() {
                // One Handler per listener, created on the main thread, so the repeated sends run
                // on the UI thread.
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null ) return true;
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
                        // perform action on click
                        forward();
                        // Re-posting from inside run keeps the loop going until ACTION_UP removes
                        // it; holding the button for about one second sends about ten forward
                        // commands.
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
                            if (mHandler != null ) return true;
                            mHandler = new Handler();
                            // The left button waits 200 ms before its first send, twice the other
                            // buttons, and then repeats every 100 ms like them.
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
                        // perform action on click
                        left();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });

            mdown.setOnTouchListener(new View.OnTouchListener() {
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null ) return true;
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
                        // perform action on click
                        back();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });

            mright.setOnTouchListener(new View.OnTouchListener() {
                private Handler mHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null ) return true;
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
                        // perform action on click
                        right();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });

            // These two buttons send the head commands from c1 and c3 instead of the numeric
            // movement codes.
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
                        // perform action on click
                        headforward();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });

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
                        // perform action on click
                        headback();
                        mHandler.postDelayed(this, 100);
                    }
                };
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With the microphone granted, the screen is made again, and now sets itself up with voice.
        if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
        {
            // recreate keeps the same Intent object, so the rebuilt activity reads permission 1
            // from getIntent() and starts the recognizer.
            getIntent().putExtra("permission",1);
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try
        {
            // Closing the socket makes ConnectedThread's blocking read throw IOException, which
            // ends its loop; onRestart builds a new socket.
            btSocket.close();
            recognizer.cancel();
        } catch (Exception e) {
            Log.d(TAG, "onStop: error in closing socket"+e);
        }
        Log.d(TAG, "...In onStop()..."
        );
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
        try
        {
            // onStop closed the socket, so returning to the screen needs a new connection and a
            // new ConnectedThread.
            reconnect();
        }catch (Exception e)
        {
            Log.d(TAG, "onStop: error  in connecting"+e);
        }
    }
  /**
   * Each command fires on key release, once per release: W and S move the head, and 8, 4, 6 and 5
   * call forward, left, right and back, which write those same digits. Any other key goes to the
   * default handling.
   */
  @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_W) {
            event.startTracking();
            Log.d(TAG, "onKeyDown: W ");
            headforward();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_8) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:A ");
            forward();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_S) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:S ");
            headback();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_4) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:D ");
            left();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_6) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:D ");
            right();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_5) {
            event.startTracking();
            Log.d(TAG, "onKeyDown:D ");
            back();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_layout, menu);
        // The item at index 1 in menu_layout is the one checked from the stored "disable" value
        // and kept in this field.
        item=menu.getItem(1);
        Log.d(TAG, "onCreateOptionsMenu: "+store.getInt("disable"));
        if(store.getInt("disable")!=0) {
            item.setChecked(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.help:
                LayoutInflater inflater = getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialoglayout);
                builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                builder.show();
                break;

            case R.id.disable:
                // Without the microphone grant the recognizer was never built, so the toggle is
                // refused and the check mark stays as it is.
                if(permission==0)
                {
                    Toast.makeText(this,"Cannot make changes to voice setting ",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Checked means voice is on. Unchecking stores 0 and stops the recognizer, while
                // checking stores 1 and restarts the "wakeup" keyphrase search. Before the setup
                // has made the recognizer, the setup reads the stored value instead.
                if (item.isChecked()) {
                    item.setChecked(false);
                    disable=0;
                    store.putInt("disable",disable);
                    voicetext.setText("Voice-interaction is diabled ");
                    if (recognizer != null) recognizer.stop();
                }
                else
                {
                    item.setChecked(true);
                    disable=1;
                    store.putInt("disable",disable);
                    voicetext.setText("!Say 'Hey Buddy'");
                    if (recognizer != null) recognizer.startListening(KWS_SEARCH);
                }


                break;

            case R.id.settings:
                showdialog();
                break;

            // Restores only the four repeat counts; the layout and "disable" entries keep their
            // values.
            case R.id.defaults:
                store.put("fdelay",defaultvalues[0]);
                store.put("bdelay",defaultvalues[1]);
                store.put("ldelay", defaultvalues[2]);
                store.put("rdelay", defaultvalues[3]);
                break;


                case R.id.layoutid:

                // The socket is closed before PocketSphinxActivity starts with the same address
                // and permission extras.
                store.putInt("layout",0);
                Intent i2 = new Intent(this,PocketSphinxActivity.class);
                try{
                    btSocket.close();
                }
                catch (Exception e)
                {
                    Log.d(TAG, "onOptionsItemSelected: error in closing socket");
                }
                i2.putExtra("address", address);
                    i2.putExtra("permission",permission);
                    startActivity(i2);
                    // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }

        // Reached by the help, disable, settings and defaults items, which report the selection as
        // handled.
        return true;
    }

    /**
     * Shows four sliders preloaded with the stored repeat counts and, on OK, writes back only the
     * ones the user moved.
     */
    public  void showdialog()
    {
        // One flag per slider. Each setProgress below runs before its listener is attached, so
        // loading the stored value does not set a flag. If only the back slider is moved to 20,
        // changed[1] = 20 and progress_change[1] = 1, and OK writes bdelay "20" alone.
        final int []progress_change={0,0,0,0};
        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        LayoutInflater Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View Viewlayout = Inflater.inflate(R.layout.settings1, (ViewGroup) findViewById(R.id.Alert_dialog));
        final TextView item1 = (TextView) Viewlayout.findViewById(R.id.fdist);
        final TextView item2 = (TextView) Viewlayout.findViewById(R.id.bdist);
        final TextView item3 = (TextView) Viewlayout.findViewById(R.id.textView6);
        final TextView item4 = (TextView) Viewlayout.findViewById(R.id.textView7);
        store = Keystore.returnstore();

        popDialog.setTitle("Voice Movements ");
        popDialog.setView(Viewlayout);
        final SeekBar seek1 = (SeekBar) Viewlayout.findViewById(R.id.seekBar);
        // The stored counts are always written as decimal strings, so parseInt reads them back; a
        // non-numeric value would throw NumberFormatException.
        seek1.setProgress(Integer.parseInt(store.get("fdelay")));//put default value
        seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress_change[0]=1;

                item1.setText("forward Distance: " + progress);
                changed[0]=progress;

            }
        });
        final SeekBar seek2 = (SeekBar) Viewlayout.findViewById(R.id.seekBar2);
        seek2.setProgress(Integer.parseInt(store.get("bdelay")));
        seek2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                item2.setText("Back Distance : " + progress);
                progress_change[1]=1;
                changed[1]=progress;

            }
        });
        final SeekBar seek3 = (SeekBar) Viewlayout.findViewById(R.id.seekBar3);
        seek3.setProgress(Integer.parseInt(store.get("ldelay")));
        seek3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                item3.setText("Left Distance : " + progress);
                changed[2]=progress;
                progress_change[2]=1;

            }
        });
        final SeekBar seek4 = (SeekBar) Viewlayout.findViewById(R.id.seekBar4);
        seek4.setProgress(Integer.parseInt(store.get("rdelay")));
        seek4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                item4.setText("Right Distance : " + progress);
                changed[3]=progress;
                progress_change[3]=1;

            }
        });
        popDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(progress_change[0]==1)
                        store.put("fdelay", String.valueOf(changed[0]));
                        if(progress_change[1]==1)
                        store.put("bdelay", String.valueOf(changed[1]));
                        if(progress_change[2]==1)
                        store.put("ldelay", String.valueOf(changed[2]));
                        if(progress_change[3]==1)
                        store.put("rdelay", String.valueOf(changed[3]));
                    }

                });
        popDialog.create();
        popDialog.show();
    }



    /**
     * Copies the bundled model files with Assets.syncAssets and builds the recognizer off the UI
     * thread, since both touch storage; onPostExecute then runs on the UI thread. It is called
     * from onCreate and again from onError.
     */
    private void runRecognizerSetup() {
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    Assets assets = new Assets(newLayoutActivity.this);
                    File assetDir = assets.syncAssets();
                    setupRecognizer(assetDir);
                } catch (IOException e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception result) {
                // Only an IOException from asset sync or setup reaches here; on success the wakeup
                // search starts only when the stored "disable" value is nonzero.
                if (result != null) {
                    Toast.makeText(newLayoutActivity.this, "failed ", Toast.LENGTH_SHORT).show();
                } else {
                    if(store.getInt("disable")!=0)
                    {

                        Log.d(TAG, "onPostExecute: "+store.getInt("disable"));
                        switchSearch(KWS_SEARCH);

                    }
                    else
                    {
                        voicetext.setText("Voice-interaction is disabled");

                    }

                }
            }
        }.execute();

    }

    /**
     * Shows the message and closes this activity; reconnect calls it on the UI thread when the
     * socket cannot be made.
     */
    private void errorExit(String title, String message){

        Toast.makeText(getBaseContext(), title + " - " + message, Toast.LENGTH_LONG).show();
        finish();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Both recognizers stop while the screen is paused, including when Speech() opens the
        // speech activity; onResume starts the wakeup search again.
        if (recognizer != null) {
            recognizer.stop();
        }
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
        }
        Log.d(TAG, "onPause: ");

    }

    @Override
    public void onResume() {
        // If Bluetooth is off, the enable request is sent, and onActivityResult connects once
        // the user has turned it on. The request uses code 1, the same code as the speech
        // request, so onActivityResult's case 1 also sees it.
        if(!btAdapter.isEnabled()){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent,1);
        }
        super.onResume();

        // While setup has not finished, recognizer is still null and no search starts here;
        // runRecognizerSetup's onPostExecute starts it instead.
        if (recognizer != null) {
            switchSearch(KWS_SEARCH);
        } else {
            Toast.makeText(this, "error pls retry ", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // The exception is caught and logged, so a socket that was never made does not stop
            // the recognizer cleanup below.
            btSocket.close();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: error in closing socket"+e);
        }
        if (recognizer != null) {
            // cancel stops any running search, and shutdown then releases the recognizer; it is
            // not used again after this.
            recognizer.cancel();
            recognizer.shutdown();
        }

    }

    /**
     * The socket is created and connected on a background thread. btAdapter.cancelDiscovery() is
     * called before connect(), since an ongoing discovery slows a connect. A connect failure sets
     * error_in_connection, which onPostExecute turns into a dialog leading back to MainActivity. A
     * socket that cannot be made closes the screen through errorExit on the UI thread.
     */
    public void reconnect(){
        new AsyncTask<Void,Void,Exception>(){
            @Override
            protected Exception doInBackground(Void... params) {
                error_in_connection=0;
                // With a null address, device keeps its earlier value, which is null on the first
                // attempt.
                if(address!=null)
                {
                    device = btAdapter.getRemoteDevice(address);
                    Log.d(TAG, address);
                }

                try {
                    btSocket = control.createBluetoothSocket(device);
                } catch (IOException e) {
                    newLayoutActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            errorExit("Fatal Error", "  socket create failed: " + e.getMessage() + ".");
                            Toast.makeText(newLayoutActivity.this,"Error in making connection!please restart the App!" , Toast.LENGTH_SHORT).show();
                        }
                    });
                    // onPostExecute still runs after this return; with no socket made on this
                    // attempt, btSocket stays null on a first attempt and it returns early.
                    return e;
                }
                btAdapter.cancelDiscovery();
                Log.d(TAG, "...Connecting...");
                IOException connectError = null;
                try {
                    btSocket.connect();
                    Log.d(TAG, "....Connection ok...");
                } catch (IOException e) {
                    connectError = e;
                    error_in_connection=1;
                    Log.d(TAG, "reconnect: error");
                    newLayoutActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(newLayoutActivity.this,"Error in making connection" , Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // onPostExecute decides from error_in_connection, not from this returned value.
                return connectError;

            }

            @Override
            protected void onPostExecute(Exception result) {
                Log.d(TAG, "onPostExecute: ");
                // Nothing is started when no socket exists, such as after a failed first socket
                // creation.
                if(btSocket==null) return;
                if(error_in_connection==1)
                {
                    LayoutInflater inflater = getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.go_back, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(newLayoutActivity.this);
                    builder.setView(dialoglayout);
                    builder.setTitle("Connection Error!");
                    builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // OK opens MainActivity; this activity is not finished here.
                            Intent i2 = new Intent(newLayoutActivity.this,MainActivity.class);
                            startActivity(i2);

                        }
                    });
                    builder.show();
                }

                // ConnectedThread is created and started after both connect outcomes, so
                // mConnectedThread is non-null once a socket has been made.
                mConnectedThread = new ConnectedThread(btSocket);
                mConnectedThread.start();
                voicetext.setText("Say 'Hey buddy'");

            }
        }.execute();
    }
    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        // Partial hypotheses arrive while the keyphrase search listens; an exact match with
        // KEYPHRASE, with voice enabled, opens the speech activity through Speech().
        if (hypothesis != null) {
            Log.d(TAG, "onPartialResult: "+hypothesis.getHypstr());
            String text = hypothesis.getHypstr();
            if (text.equals(KEYPHRASE)&&(store.getInt("disable")!=0))
            {
                Log.d(TAG, text);
                Speech();
            }
        }
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        if (hypothesis != null) {
            Log.d(TAG, "onResult: ");
            String text = hypothesis.getHypstr();

        }
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {
        // Brings the recognizer back to the keyphrase search when another search was running.
        if (!recognizer.getSearchName().equals(KWS_SEARCH))
            switchSearch(KWS_SEARCH);
    }

    /**
     * Requires a built recognizer. It stops the current search first, then the keyphrase search
     * runs with no timeout, while any other search gets 10000 ms and ends in onTimeout.
     */
    public void switchSearch(String searchName) {
        recognizer.stop();
            if (searchName.equals(KWS_SEARCH))
                recognizer.startListening(searchName);
            else
                recognizer.startListening(searchName, 10000);
    }

    /**
     * Runs on the AsyncTask thread. The model and dictionary are read from the synced asset
     * folder, this activity receives all recognizer callbacks, and one keyphrase search is
     * registered under KWS_SEARCH.
     */
    private void setupRecognizer(File assetsDir) throws IOException {
        Log.d( TAG, "entered");
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "cmudict-en-us.dict"))

                .setRawLogDir(assetsDir)

                .setKeywordThreshold(1e-30f)
                .getRecognizer();
        recognizer.addListener(this);

        recognizer.addKeyphraseSearch(KWS_SEARCH, KEYPHRASE);

    }

    @Override
    public void onError(Exception error) {
        if (error != null) {
            // Any recognizer error rebuilds the whole recognizer from the assets, after releasing
            // the old one.
            recognizer.cancel();
            recognizer.shutdown();
            runRecognizerSetup();
        }

        // The toast is shown on every call, including one with a null error.
        Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeout() {
        // Returns to the keyphrase search whenever a timed search ends.
        switchSearch(KWS_SEARCH);
    }

    /**
     * Opens the speech activity with request code 1; its result is read in onActivityResult, and a
     * device with no such activity gets a toast.
     */
    private void Speech() {

        try {
            startActivityForResult(in, 1);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "Speech not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // Request code 1 carries both the speech result and the Bluetooth-enable result.
                // Only a RESULT_OK with non-null data is read as speech, and its first, most
                // likely transcript becomes the command; a RESULT_OK without data connects.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    voicetext.setText(result.get(0));
                    // A fresh voice_control per result starts with an all-zero moves array, while
                    // queued is an activity field carried across commands.
                    voicecontrol  = new voice_control();
                    voicecontrol.perform(result.get(0));
                }
                else if (resultCode == RESULT_OK)
                {
                    // Bluetooth was turned on.
                    reconnect();
                }
                break;
            }

        }
    }













    /**
     * Sends back() bdelay times, 100 ms apart, each tick rereading the stored count. With bdelay
     * "30", i runs from 1 to 30, so 30 commands go out over about three seconds.
     */
    public void moveback()
    {

        final Handler delayHandler=new Handler();
        final Runnable r=new Runnable() {
            int i=1;

            @Override
            public void run() {
                if (i<=Integer.parseInt(store.get("bdelay"))) {
                    back();
                    i++;
                    delayHandler.postDelayed(this, 100);
                }

            }
        };
        delayHandler.postDelayed(r, 100);
    }
    /**
     * Uses i < fdelay, so with fdelay "30" i runs from 1 to 29 and forward() is sent 29 times, 100
     * ms apart; each call gets its own Handler and counter.
     */
    public void moveforward()
    {

        final Handler delayHandler=new Handler();
        final Runnable r=new Runnable() {
            int i=1;

            @Override
            public void run() {
                if (i < Integer.parseInt(store.get("fdelay"))) {
                    forward();
                    i++;
                    delayHandler.postDelayed(this, 100);
                }

            }
        };
        delayHandler.postDelayed(r, 100);
    }
    /**
     * Sends left() while i < ldelay; with the default "12" that is 11 commands over about 1.1
     * seconds.
     */
    public void moveleft()
    {

        final Handler delayHandler=new Handler();
        final Runnable r=new Runnable() {
            int i=1;

            @Override
            public void run() {
                if (i < Integer.parseInt(store.get("ldelay"))) {
                    left();
                    i++;
                    delayHandler.postDelayed(this, 100);
                }

            }
        };
        delayHandler.postDelayed(r, 100);
    }
    /**
     * Sends right() while i < rdelay; with the default "12" that is 11 commands, 100 ms apart.
     */
    public void moveright()
    {

        final Handler delayHandler=new Handler();
        final Runnable r=new Runnable() {
            int i=1;

            @Override
            public void run() {
                if (i < Integer.parseInt(store.get("rdelay"))) {
                    right();
                    i++;
                    delayHandler.postDelayed(this, 100);
                }

            }
        };
        delayHandler.postDelayed(r, 100);
    }

    /**
     * Each command is written as one string and does nothing before reconnect has made
     * mConnectedThread.
     */
    public void back() {
        if (mConnectedThread != null) mConnectedThread.write("5");
    }

    public void left() {
        if (mConnectedThread != null) mConnectedThread.write("4");
    }

    public void right() {
        if (mConnectedThread != null) mConnectedThread.write("6");
    }

    /**
     * Head commands send the characters held in c1 and c3 rather than digits.
     */
    public void headforward() {
        if (mConnectedThread != null) mConnectedThread.write(Character.toString(c1));
    }

    public void headback() {
        if (mConnectedThread != null) mConnectedThread.write(Character.toString(c3));
    }

    public void forward()
    {
        try
        {

            // This call is not guarded by a null check; before a connection exists, the exception
            // is caught and only logged.
            mConnectedThread.write("8");
        }
        catch (Exception e)
        {
            Log.d(TAG, "error in moving robot ");
        }


    }

    /**
     * Turns one spoken sentence into queued move codes, 8, 4, 6 or 5, and replays them in order
     * through movement().
     */
    public class voice_control
    {
        /**
         * Holds up to 20 codes; more than 20 matched words in one sentence would throw
         * ArrayIndexOutOfBoundsException.
         */
        int []moves=new int[20];

        public void perform(String voice)
        {
                ArrayList<String> list = new ArrayList<String>();
                list.add("forward");
                list.add("front");
                list.add("left");
                list.add("right");
                list.add("back");
                list.add("behind");
                // Splits on single spaces and matches whole words case-sensitively. For "go
                // forward then left", forward puts 8 in slot 0 and left puts 4 in slot 1, leaving
                // count = 3 and queued = 2.
                String []arr=voice.split(" ");
                count=1;

                for(int i=0;i<arr.length;i++)
                {
                    // "forward" and "front" queue 8, while "back" and "behind" reach the else
                    // branch and queue 5.
                    if(list.contains(arr[i])) {//checks that contains or not
                        count=count+1;
                        Log.d(TAG, arr[i]);
                        if(arr[i].equals(directions[0])||arr[i].equals("front"))
                        {
                            // moves has 20 slots, and queued is the next free slot. It is shared
                            // with the activity and reset to 0 at the end of movement.
                            moves[queued]=8;
                            queued=queued+1;

                        }
                        else if(arr[i].equals(directions[2]))
                        {
                            moves[queued]=4;
                            queued=queued+1;

                        }
                        else if(arr[i].equals(directions[3]))
                        {
                            moves[queued]=6;
                            queued=queued+1;

                        }
                        else
                        {
                            moves[queued]=5;
                            queued=queued+1;

                        }
                    }
                }
                movement();
        }
        /**
         * Plays moves[0] up to moves[count - 1], one per tick, each tick waiting the previous
         * move's repeat count × 100 ms, which lasts about as long as that move's own loop. With
         * fdelay 30 and ldelay 12, "forward left" starts forward at 100 ms, left 3000 ms later,
         * and one more tick on slot 2, which holds 0, 1200 ms after that.
         */
        public void movement()
        {
            final Handler delayHandler=new Handler();
            final Runnable r=new Runnable() {
                int k=0;
                @Override
                public void run() {
                    // Reloaded each tick so that counts changed in showdialog during a long
                    // sequence apply to the next move.
                    store = Keystore.returnstore();
                    // Runs while k < count. count starts at 1 for each spoken command and grows
                    // by one for each matched word.
                    if(k<count) {

                        if (moves[k] == 8) {
                            Log.d(TAG, "v1=" + v1);
                            delaycalc = Integer.parseInt(store.get("fdelay")) * 100;
                            Log.d(TAG, "run: " + delaycalc);
                            moveforward();

                        } else if (moves[k] == 4) {
                            delaycalc = Integer.parseInt(store.get("ldelay")) * 100;
                            Log.d(TAG, "run: " + delaycalc);
                            moveleft();

                        } else if (moves[k] == 6) {
                            delaycalc = Integer.parseInt(store.get("rdelay")) * 100;
                            moveright();
                        } else if (moves[k] == 5) {
                            delaycalc = Integer.parseInt(store.get("bdelay")) * 100;
                            moveback();
                        }
                        k = k + 1;
                        // A slot holding 0 matches no branch and keeps the earlier delaycalc, so
                        // the loop still advances to the next slot.
                        delayHandler.postDelayed(this, delaycalc);
                    }

                }
            };
            delayHandler.postDelayed(r, 100);
            // Reset as soon as the first tick is posted, since the runnable walks moves with its
            // own k, so the next spoken command fills from slot 0.
            queued=0;
        }


    }

    /**
     * Owns the socket's two streams: run keeps draining input on its own thread, while write is
     * called from the UI thread.
     */
    public class ConnectedThread extends Thread {
        public final InputStream mmInStream;
        public final OutputStream mmOutStream;

        //creation of the connect thread
        public ConnectedThread(BluetoothSocket socket) {
            // If either stream cannot be obtained, the IOException is ignored and both fields are
            // kept as null.
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                //Create I/O streams for connection
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }
        /**
         * Reads and throws away incoming bytes, up to 256 at a time, until the read fails, for
         * example when onStop, onDestroy or the layout menu item closes the socket.
         */
        public void run() {
            byte[] buffer = new byte[256];
            while (true) {
                try {
                    mmInStream.read(buffer);		//read bytes from input buffer

                } catch (IOException e) {
                    break;
                }
            }
        }
        /**
         * getBytes uses the platform default charset, so each ASCII command here becomes one byte;
         * an IOException is logged and not passed to the caller.
         */
        public void write(String input) {
            Log.d(TAG, "...Data to send: " + input + "...");
            byte[] msgBuffer = input.getBytes();
            try {
                mmOutStream.write(msgBuffer);
            } catch (IOException e) {
                Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
            }
        }
    }
}
