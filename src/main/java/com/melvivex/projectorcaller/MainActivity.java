/*
 * Runs a single-screen app where the user picks one of three call modes, enters a number or
 * chooses a contact, and places a phone call; modes 2 and 3 also open the camera and switch on its
 * flash. Showing and hiding the menu, choose, call and popup layouts moves the user through
 * startGame, setCall and callPhone, and the yesClick flag gates each user action. Modes 2 and 3
 * stay locked until a Unity video ad hides unskipped, after which openCall stores an unlock flag
 * through sFun. A call either goes straight to resultRequest or first waits for
 * onRequestPermissionsResult; both paths read the phone and choose fields set earlier.
 * Interstitial ads appear on every second screen change, with the Wazz ad preferred over adV.
 */
package com.melvivex.projectorcaller;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.ArrayList;
import java.util.Calendar;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

/**
 * Acts as the callback target for GameState, CameraView, Unity Ads and Wazz tracking, so each
 * listener registered in onCreate reports back to this activity.
 */
public class MainActivity extends AppCompatActivity implements GameState.GameStateCallback, CameraView.CameraViewCallback, IUnityAdsListener, WazzTrackedActivity {


    private final static String TAG = "MainActivity";
    private static final boolean DEBUG_MODE = false;

    private int w;
    private int h;
    private int screenHeight;
    private int screenWidth;
    public GAdv adV;
    public GameState gameState;
    private MediaPlayer open;
    /**
     * Gates every user action. Only disableClicks clears it. onRepeatGameEnd, onStartGameEnd and
     * showUnityAd set it back to true.
     */
    private boolean yesClick = true;
    private CameraView camera;
    private View view;
    private ListView contactsList;
    public ProgressDialog progressD;
    /**
     * Selected call mode, 1 to 3, set by the choose buttons. callPhone takes the camera and flash
     * path only for 2 and 3, and openCall uses it to know which mode to unlock.
     */
    private int choose = 1;
    public static SFun sFun;
    /**
     * Kept in a field because the call may be placed later from onRequestPermissionsResult, after
     * callPhone has already returned.
     */
    private String phone;
    /**
     * Once true, this keeps onPause from pausing the camera and makes onResume turn the flash off
     * and resume the camera. onResume sets it back to false.
     */
    private boolean startCall = false;
    /**
     * Stays null until the first contacts load finishes; resultRequest starts a load only while it
     * is null.
     */
    private ArrayList<ReadContacts.Contact> contacts;
    /**
     * repeat removes this from the handler; when it runs, it clears yesClick through
     * disableClicks.
     */
    final Handler timerHdl = new Handler();
    final Runnable timerRun = new Runnable() {
        @Override
        public void run() {

            disableClicks();
        }
    };

    private EditText telephone;
    /**
     * Set by onVideoCompleted and read by onHide. It keeps its last value until the next video
     * completes, and it starts false, so onHide unlocks unless a skip was reported.
     */
    private boolean skipVideo;


    /**
     * Static so the runnable built in the static block can reach them; that runnable also reads
     * wazzAdvertising and sFun, which onCreate assigns.
     */
    public static Handler WazzWaitHdl;
    public static Runnable WazzWaitRun;
    public static WazzAdvertising wazzAdvertising;

    static {
        WazzWaitHdl = new Handler();
        // shows the Wazz ad once it is ready, polling every 500 ms
        WazzWaitRun = new Runnable() {
            @Override
            public void run() {
                if (wazzAdvertising.isAdReady()) {
                    wazzAdvertising.showAd();
                    // Records when the ad was shown, in epoch milliseconds, through sFun.
                    sFun.setVar("wazzad_showtime", String.valueOf(Calendar.getInstance().getTimeInMillis()));

                } else {
                    // Reposts itself. The loop ends once an ad is shown, or when startGame or the
                    // more button removes the callback.
                    WazzWaitHdl.postDelayed(WazzWaitRun, 500);
                }

            }
        };
    }

    /**
     * Gives WazzTrackedActivity the TAG constant as this activity's name.
     */
    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adV = new GAdv(this);
        camera = findViewById(R.id.camera);
        camera.setCallback(this);
        sFun = new SFun(this);

        wazzAdvertising = new WazzAdvertising(this);
        wazzAdvertising.loadAd(sFun.checkWazzAdShow());

        open = MediaPlayer.create(this, R.raw.open);

        sFun = new SFun(this);

        gameState = new GameState(this);
        gameState.setCallback(this);

        // Registers this activity as the ad listener; its onHide and onVideoCompleted drive the
        // unlocking of modes 2 and 3.
        UnityAds.init(this, "YOUR_UNITY_GAME_ID", this);
        UnityAds.setListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        Log.d(TAG, "display: " + screenWidth + " " + screenHeight);

        // Each button's width is taken from the screen height and its height from the bitmap's
        // aspect ratio, so the image keeps its proportions on any display.
        BitmapDrawable bd1 = ((BitmapDrawable) getResources().getDrawable(R.mipmap.button1));
        final float ratio1 = (float) bd1.getBitmap().getHeight() / bd1.getBitmap().getWidth(); // aspect ratio from picture size

        BitmapDrawable bd2 = ((BitmapDrawable) getResources().getDrawable(R.mipmap.button2));
        final float ratio2 = (float) bd2.getBitmap().getHeight() / bd2.getBitmap().getWidth(); // aspect ratio from picture size

        // Example: screenHeight 1080 gives a width of 432 px; with ratio1 0.5 the height is 216
        // px.
        findViewById(R.id.button1_start).getLayoutParams().width = (int) (screenHeight * 0.4);
        findViewById(R.id.button1_start).getLayoutParams().height = (int) (screenHeight * 0.4 * ratio1);

        findViewById(R.id.button2_more).getLayoutParams().width = (int) (screenHeight * 0.4);
        findViewById(R.id.button2_more).getLayoutParams().height = (int) (screenHeight * 0.4 * ratio2);


        // Popup width is 80% of the screen height, e.g. 864 px at 1080.
        findViewById(R.id.popup).getLayoutParams().width = (int) (screenHeight * 0.8);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeat();
            }
        });


        // Empty listeners make these overlay layouts clickable, so they consume taps instead of
        // letting them reach the views underneath.
        findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.inner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.choose_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.call_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.popup_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the popup overlay dismisses it.
                v.setVisibility(View.INVISIBLE);

            }
        });

        findViewById(R.id.topbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        findViewById(R.id.button1_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check is the only gate here; startGame itself does not test yesClick.
                if (yesClick) {
                    startGame();
                }


            }
        });

        findViewById(R.id.button2_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClick) {
                    try {
                        // Tries the store app's URI first; if no activity can handle it, falls
                        // back to the web store page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio")));

                    }

                    // Cancels any pending Wazz poll so that an ad is not shown after the user has
                    // left for the store.
                    WazzWaitHdl.removeCallbacks(WazzWaitRun);

                }


            }
        });

        // Finds choose1 to choose3 by resource name so one loop wires all three; finalI captures
        // the loop value for each listener.
        for (int i = 1; i <= 3; i++) {
            int chooseId = getResources().getIdentifier("choose" + i, "id", getPackageName());
            final int finalI = i;
            findViewById(chooseId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (yesClick) {
                        // Mode 1 is always available. Modes 2 and 3 go to setCall only once
                        // openCall has stored their flag; otherwise the user is offered the video
                        // ad.
                        if (finalI == 1) {
                            choose = 1;
                            setCall();
                        } else if (finalI == 2) {
                            choose = 2;
                            if (!sFun.getVar("call2").equals("")) {
                                setCall();
                            } else {
                                showUnityAd();
                            }
                        } else if (finalI == 3) {
                            choose = 3;
                            if (!sFun.getVar("call3").equals("")) {
                                setCall();
                            } else {
                                showUnityAd();
                            }
                        }
                    }

                }
            });
        }

        contactsList = findViewById(R.id.contacts_list);
        telephone = findViewById(R.id.telephone);
        // Text size is 4% of the screen height (43.2 px at 1080), and the field is 60% of the
        // screen width.
        telephone.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenHeight * 0.04));
        telephone.getLayoutParams().width = (int) (screenWidth * 0.6);
        telephone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action places the call just like the call button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    callPhone(telephone.getText().toString());
                    handled = true;
                }
                // Returns false for other actions so the default editor handling still applies.
                return handled;
            }
        });


    }

    /**
     * Counts showAd calls so that ads can alternate.
     */
    private int countGames = 0;


    // shows an ad on every second call
    private void showAd() {
        // Example: counts 0, 2 and 4 show an ad and counts 1 and 3 do not. The counter grows on
        // every call, whether or not an ad was shown.
        if (countGames % 2 == 0) {
            if (wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
            } else {
                // Fallback when no Wazz ad is ready yet.
                adV.showAD(0);
            }


        }
        countGames++;
    }

    /**
     * position indexes the list stored by generateContactsList, which is the same list the adapter
     * displays.
     */
    public void clickContact(int position) {
        callPhone(contacts.get(position).phone);
    }


    public void callPhone(String phone) {
        // An empty number only shows a toast, and no permission is requested.
        if (phone.length() > 0) {
            this.phone = phone;
            if (choose == 2 || choose == 3) {
                camera.enableFlash(true);
                // The flash is enabled before the permission check. resultRequest sets startCall
                // whether the permissions were already granted or arrive through the dialog.
                if (requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE}, REQUEST_CAMERA)) {
                    resultRequest(REQUEST_CAMERA);
                }
            } else {
                // Mode 1 needs only the call permission and never touches the camera.
                if (requestPermission(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL)) {
                    resultRequest(REQUEST_CALL);
                }
            }
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.call_number), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Request codes passed to requestPermissions and echoed back to onRequestPermissionsResult,
     * which hands them to resultRequest.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_WRITE = 2;
    private final int REQUEST_READ = 3;
    private final int REQUEST_CALL = 4;
    private final int REQUEST_CONTACTS = 5;

    /**
     * Called from the loader's onPostExecute on the main thread. It stores the list so that
     * clickContact can index into it.
     */
    public void generateContactsList(ArrayList<ReadContacts.Contact> contacts) {
        contactsList.setVisibility(View.VISIBLE);
        this.contacts = contacts;
        CustomAdapter adapter = new CustomAdapter(this, contacts);
        contactsList.setAdapter(adapter);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                clickContact(position);
            }
        });

    }

    /**
     * Moves from the choose screen to the call screen, and this counts toward the ad alternation.
     */
    public void setCall() {
        findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.call_layout).setVisibility(View.VISIBLE);
        showAd();

    }

    /**
     * Runs after an unskipped video. The sound is paused and rewound so that it always plays from
     * the start, even if it was already playing.
     */
    public void openCall() {
        if (open.isPlaying()) {
            open.pause();
        }
        open.seekTo(0);
        open.start();

        findViewById(R.id.popup_layout).setVisibility(View.VISIBLE);

        if (choose == 2) {

            // startGame and the choose buttons test this stored flag, so the mode stays unlocked
            // in later rounds.
            sFun.setVar("call2", "open");
            ((ImageView) findViewById(R.id.choose2)).setImageResource(R.mipmap.ic_2);
            ((ImageView) findViewById(R.id.popup)).setImageResource(R.mipmap.open_call_1);

        } else if (choose == 3) {

            sFun.setVar("call3", "open");
            ((ImageView) findViewById(R.id.choose3)).setImageResource(R.mipmap.ic_3);
            ((ImageView) findViewById(R.id.popup)).setImageResource(R.mipmap.open_call_2);
        }

    }

    /**
     * v is the clicked button; resultRequest hides it once the contacts load starts.
     */
    public void onLoadContactsClick(View v) {
        if (yesClick) {
            view = v;
            if (requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS)) {
                resultRequest(REQUEST_CONTACTS);
            }
        }


    }

    public void onCallClick(View v) {
        if (yesClick) {
            callPhone(telephone.getText().toString());
            // Hides the soft keyboard using the window token of the currently focused view.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Resets the overlays to the choose screen and refreshes the lock icons from the sFun flags.
     */
    public void startGame() {
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.popup_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.call_layout).setVisibility(View.INVISIBLE);
        if (!sFun.getVar("call2").equals("")) {
            ((ImageView) findViewById(R.id.choose2)).setImageResource(R.mipmap.ic_2);
        } else {
            ((ImageView) findViewById(R.id.choose2)).setImageResource(R.mipmap.ic_2_lock);
        }
        if (!sFun.getVar("call3").equals("")) {

            ((ImageView) findViewById(R.id.choose3)).setImageResource(R.mipmap.ic_3);
        } else {

            ((ImageView) findViewById(R.id.choose3)).setImageResource(R.mipmap.ic_3_lock);
        }

        // Stops any pending Wazz poll before the alternating ad check runs.
        WazzWaitHdl.removeCallbacks(WazzWaitRun);

        showAd();



    }

    /**
     * Only lowers the flag; the GameState callbacks and showUnityAd raise it again.
     */
    public void disableClicks() {
        if (yesClick) {
            yesClick = false;

        }
    }

    /**
     * Returns to the menu by showing it over the other layouts. The choose and call layouts are
     * left as they are, and the next startGame resets them.
     */
    public void repeat() {

        if (yesClick) {

            showAd();
            telephone.setText("");
            findViewById(R.id.menu).setVisibility(View.VISIBLE);
            timerHdl.removeCallbacks(timerRun);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden menu means a round is in progress, so Back returns to the menu instead of
        // leaving the activity.
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            repeat();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points Unity Ads at this activity again on every resume.
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);
        Log.d(TAG, "onResume");
        if (camera != null) {
            camera.onResume();
        }
        // After returning from a mode 2 or 3 call, this turns off the flash that callPhone
        // switched on, resumes the camera, and clears the flag so it runs once per call.
        if (startCall && camera != null) {
            camera.enableFlash(false);
            camera.resumeCamera();
            startCall = false;
        }

    }

    public void onDestroy() {
        super.onDestroy();
        // Frees the sound player created in onCreate.
        open.release();
    }


    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // During a mode 2 or 3 call the camera is not paused while the dialer covers this
        // activity.
        if (!startCall && camera != null) {
            camera.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
    }

    @Override
    public void onRepeatGameEnd() {
        // GameState callback that re-enables user actions.
        yesClick = true;
    }

    @Override
    public void onStartGameEnd() {
        // GameState callback that re-enables user actions.
        yesClick = true;

    }

    /**
     * Asks the user whether to watch a video. OK shows the ad only if both Unity checks pass;
     * otherwise a toast appears. The unlock itself happens later, in onHide.
     */
    public void showUnityAd() {
        String message = getString(R.string.video);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (UnityAds.canShow() && UnityAds.canShowAds()) {
                            UnityAds.show();
                        } else {

                            Toast.makeText(getApplicationContext(), getString(R.string.notdownload), Toast.LENGTH_SHORT).show();
                        }

                    }

                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
        // An AlertDialog's buttons can be fetched only after show(), so the styling comes after
        // alert.show().
        Button cancelButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

        Button okButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        if (cancelButton != null) {
            cancelButton.setBackgroundColor(Color.parseColor("#ff796a"));
        }
        cancelButton.setTextColor(Color.parseColor("#ffffff"));
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setTextSize(15);

        if (okButton != null) {
            okButton.setBackgroundColor(Color.parseColor("#95dc72"));
        }
        okButton.setTextColor(Color.parseColor("#ffffff"));
        okButton.setTypeface(null, Typeface.BOLD);
        okButton.setTextSize(15);

        // Re-enables user actions while the dialog is up.
        yesClick = true;
    }


    @Override
    public void onHide() {
        // Called when the Unity ad closes. It unlocks the current choose mode unless the last
        // completed video was reported as skipped.
        if (!skipVideo) {
            openCall();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // Stores the skip result for onHide, which runs after this callback.
        if (skipped) {
            Log.d("skipped", "Video was skipped!");
            skipVideo = true;
        } else {
            Log.d("skipped", "Video not skipped!");
            skipVideo = false;
        }
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
    }

    @Override
    public void OnShot(Bitmap b) {
    }

    // returns true if all the permissions are already granted, otherwise requests all of them
    private boolean requestPermission(String[] permission, int requestCode) {
        // Example: for CAMERA and CALL_PHONE with only CAMERA granted, granted becomes false, both
        // permissions are requested, and false is returned, so the action waits for
        // onRequestPermissionsResult. An empty array leaves granted true.
        boolean result = false;
        boolean granted = true;
        for (String p : permission) {
            granted &= ActivityCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result = true;
        } else {
            ActivityCompat.requestPermissions(this, permission,
                    requestCode);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All five request codes share the same handling.
        switch (requestCode) {
            case REQUEST_CAMERA:
            case REQUEST_WRITE:
            case REQUEST_READ:
            case REQUEST_CALL:
            case REQUEST_CONTACTS:
                // If request is cancelled, the result arrays are empty. Each permission must be granted.
                boolean granted = grantResults.length > 0;
                // Example: results {GRANTED, DENIED} give false, so only the "not granted" toast
                // appears and no action runs.
                for (int g : grantResults) {
                    granted &= g == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    resultRequest(requestCode);
                    Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.permission_notgranted, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Codes not issued by this activity go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void resultRequest(int requestCode) {
        switch (requestCode) {
            // Opens the camera and sets startCall so that onPause and onResume keep and then
            // restore it, then places the call by recursing with REQUEST_CALL.
            case REQUEST_CAMERA:
                camera.open();
                startCall = true;
                resultRequest(REQUEST_CALL);
                break;
            case REQUEST_CALL:
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL dials directly, using the tel: scheme and the number stored by
                // callPhone.
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
                break;
            case REQUEST_CONTACTS:
                // Once contacts are loaded, nothing happens. Otherwise the clicked button is
                // hidden, a non-cancelable dialog is shown, and the contacts are read off the main
                // thread.
                if (contacts == null) {
                    view.setVisibility(View.INVISIBLE);
                    progressD = new ProgressDialog(MainActivity.this);
                    progressD.setMessage(getString(R.string.loading_contacts));
                    progressD.show();
                    progressD.setCancelable(false);
                    new AsyncTask<Void, Void, ArrayList<ReadContacts.Contact>>() {

                        @Override
                        protected ArrayList<ReadContacts.Contact> doInBackground(Void... voids) {
                            return new ReadContacts().readContacts(MainActivity.this);
                        }

                        @Override
                        protected void onPostExecute(ArrayList<ReadContacts.Contact> resultArray) {
                            // onPostExecute runs on the main thread, so the dialog can be
                            // dismissed and the list built here.
                            progressD.dismiss();
                            generateContactsList(resultArray);
                        }

                    }.execute();
                }
                break;
        }
    }


}
