/*
 * Record screen: it inflates the layout, wires four buttons through RxView clicks to the presenter
 * or to other activities, and implements RecordingListener so the presenter can drive the
 * chronometer, visualizer, buttons and screen-on flag. It starts, binds, unbinds and stops
 * AudioRecordService; the ServiceConnection passes the service's recording and paused state to
 * presenter.restoreState, and a local broadcast receiver forwards service actions to
 * presenter.handleAction. presenter and context must be injected before onCreate. Separately it
 * requests ad consent for users in a listed set of countries and loads a personalized or
 * non-personalized banner accordingly.
 */
package com.elmeto.audiorecorder.record;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.activities.PlayListActivity;
import com.elmeto.audiorecorder.activities.SettingsActivity;
import com.elmeto.audiorecorder.audiovisualization.GLAudioVisualizationView;
import com.elmeto.audiorecorder.mvp.BaseFragment;
import com.elmeto.audiorecorder.recordingservice.AudioRecordService;
import com.elmeto.audiorecorder.recordingservice.AudioRecorder;
import com.elmeto.audiorecorder.theme.Theme;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.a.a.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RecordFragment extends BaseFragment implements RecordingListener {
    private static final String TAG = RecordFragment.class.getSimpleName();

    /**
     * Set through RecordFragmentMembersInjector; context below is set the same way and is used for
     * intents, service calls, broadcasts and ad consent.
     */
    public Recorder<RecordingListener> presenter;
    public Context context;

    private TextView chronometer;
    private GLAudioVisualizationView visualizerView;
    /**
     * Null until onServiceConnected; pauseRecording, resumeRecording, updateVisualizer and
     * subscribeTimer dereference it, so they rely on the connection having arrived.
     */
    private AudioRecordService recordService;
    /**
     * Built in bindViews from the chronometer's current alpha to 0.2; started in showPausedState
     * and cancelled in showRecordingState.
     */
    private ObjectAnimator blinkAnimator;

    private FloatingActionButton settingsButton, playListButton, recordButton = null, pauseButton = null;
    /**
     * True once bindService returns true or the connection arrives; unbindRecordService reads and
     * clears it.
     */
    private boolean serviceBound = false;

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachView asks this fragment to bind the record service, which also registers the
        // broadcast receiver; this happens before onCreateView binds any views.
        presenter.attachView(this);
    }

    /**
     * Inflates the record layout and sets up its views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);

        // bindViews must run before setupClickListeners, which passes the found buttons to
        // RxView.clicks; a null view there throws NullPointerException.
        bindViews(rootView);
        setupClickListeners();

        return rootView;
    }

    /**
     * Sets up the click listeners of the buttons
     */
    private void setupClickListeners() {
        // onCreateView runs on the main thread, which ViewClickObservable requires; the emitted
        // click value is ignored and each click just triggers the call.
        RxView.clicks(recordButton).subscribe(v -> presenter.toggleRecording());
        RxView.clicks(settingsButton).subscribe(v -> startActivity(new Intent(context, SettingsActivity.class)));
        RxView.clicks(playListButton).subscribe(v -> startActivity(new Intent(context, PlayListActivity.class)));
        RxView.clicks(pauseButton).subscribe(v -> presenter.togglePause());
    }

    /**
     * Binds the views
     */
    private void bindViews(View rootView) {
        chronometer = rootView.findViewById(R.id.chronometer);
        visualizerView = rootView.findViewById(R.id.visualizer_view);
        settingsButton = rootView.findViewById(R.id.settings_btn);
        playListButton = rootView.findViewById(R.id.play_list_btn);
        recordButton = rootView.findViewById(R.id.btnRecord);
        pauseButton = rootView.findViewById(R.id.btnPause);

        // initially pause button is hidden
        pauseButton.setVisibility(View.GONE);

        // Initialize the animator that blinks the time while paused
        blinkAnimator = ObjectAnimator.ofObject(chronometer, "alpha", new FloatEvaluator(), .2f);
        // REVERSE with an INFINITE repeat count makes the chronometer fade down and back up until
        // cancel() is called.
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);

        //Refresh time
        presenter.refreshTimer();

        // Setup the adView
        adView = rootView.findViewById(R.id.adView_fragment_record);
        // loadAd, reached from requestConsent, uses adView, so it is found first.
        requestConsent();

    }

    /**
     * Stops blinking the time and shows the pause icon
     */
    private void showRecordingState() {
        // Cancel leaves the alpha wherever the animation stopped, so it is reset to 1 explicitly.
        blinkAnimator.cancel();
        chronometer.setAlpha(1f);
        pauseButton.setImageResource(R.drawable.ic_media_pause);
    }

    /**
     * Starts blinking the time and shows the record icon
     */
    private void showPausedState() {
        blinkAnimator.start();
        // While paused, the record icon marks this button as the one that resumes.
        pauseButton.setImageResource(R.drawable.ic_media_record);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views found in onCreateView are still referenced here after super.onDestroy: the
        // visualizer is released, the presenter unbinds the service and drops this view, and the
        // ad view is destroyed.
        visualizerView.releaseVisualizer();
        presenter.detachView();
        adView.destroy();
    }
    @Override
    public void applyTheme(Theme theme) {
        //Apply color and theme to the visualization tools
        GLAudioVisualizationView.BaseBuilder<GLAudioVisualizationView.Builder> builder = new GLAudioVisualizationView.Builder(context);
        builder.setColor(theme.getColor());
        builder.setLayerColors(theme.getLayerColors());
        visualizerView.setConfig(builder);
        // set the chronometer with a text color
        chronometer.setTextColor(theme.getLayerColors()[3]);
        // set the views with a ripple color
        recordButton.setRippleColor(theme.getLayerColors()[3]);
        // As with the chronometer and record button, index 3 of the layer colors is used, so a
        // theme must supply at least four of them.
        settingsButton.setRippleColor(theme.getLayerColors()[3]);
        playListButton.setRippleColor(theme.getLayerColors()[3]);
        pauseButton.setRippleColor(theme.getLayerColors()[3]);
    }

    @Override
    public void showTime(String time) {
        chronometer.setText(time);
    }

    @Override
    public void updatePlayPauseState() {
        // Chooses by the presenter's paused flag, so the presenter must update that flag before
        // calling this.
        if (presenter.isPaused()) {
            showPausedState();
        } else {
            showRecordingState();
        }
    }

    @Override
    public void pauseRecording() {
        // recordService must be connected; the presenter has already flipped its paused flag, so
        // the refresh below shows the new state.
        recordService.pauseRecording();
        updatePlayPauseState();
    }

    @Override
    public void resumeRecording() {
        recordService.resumeRecording();
        updatePlayPauseState();
    }

    @Override
    public void updateRecordButton() {
        // Stop icon while recording, record icon otherwise; read from the presenter, so call it
        // after the presenter changes its flag.
        recordButton.setImageResource(presenter.isRecording() ? R.drawable.ic_media_stop : R.drawable.ic_media_record);
    }

    @Override
    public void updateVisualizer() {
        // Hands the service's visualizer to the GL view; restoreState calls this once the service
        // is connected.
        visualizerView.setListener(recordService.getVisualizer());
    }

    @Override
    public void showPauseButton() {
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePauseButton() {
        pauseButton.setVisibility(View.GONE);
    }

    @Override
    public void keepScreenOn() {
        // getActivity() is non-null only while the fragment is attached; the flag keeps the window
        // awake during a recording until allowScreenOff clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void allowScreenOff() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void startRecordService() {
        Intent intent = new Intent(context, AudioRecordService.class);
        // A started service keeps running apart from its bindings, so unbinding later does not end
        // it; stopRecordService stops it.
        context.startService(intent);
        bindRecordService();
    }

    @Override
    public void bindRecordService() {
        Intent intent = new Intent(context, AudioRecordService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the result records whether a binding
        // exists to release later. The receiver is registered alongside so service actions reach
        // the presenter while bound.
        serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerReceiver();
    }

    /**
     * Subscribes to the elapsed recording time of the recording service
     */
    @Override
    public Disposable subscribeTimer(Consumer<AudioRecorder.ElapsedTime> onTick) {
        // The presenter adds the returned Disposable to its CompositeDisposable, which
        // stopRecording clears.
        return recordService.subscribe(onTick);
    }
    @Override
    public void unbindRecordService() {
        // The receiver is removed even when no binding is held.
        unregisterReceiver();
        // serviceBound becomes true once bindService succeeds, so a binding whose connection has
        // not arrived yet is released too. It is cleared before unbinding so a repeated call does
        // not unbind twice.
        if (serviceBound) {
            serviceBound = false;
            context.unbindService(serviceConnection);
        }
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(actionReceiver);
    }

    private void registerReceiver() {
        // The same string serves as the action filter here and as the extra key read in
        // actionReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(actionReceiver,
                new IntentFilter("com.elmeto.com.elmeto.audiorecorder.ACTION_IN_SERVICE"));
    }

    @Override
    public void stopRecordService() {
        Intent intent = new Intent(context, AudioRecordService.class);
        // With BIND_AUTO_CREATE the service stays alive after stopService until this fragment
        // unbinds, which happens right after.
        context.stopService(intent);
        unbindRecordService();
    }


    /***********************************************************************************************
     * Settings relevant to Ad Mob and Ad configuration
     ***********************************************************************************************/

    private boolean personalizedAds = true;
    /**
     * Built in showConsentForm; its load listener shows it once loaded.
     */
    private ConsentForm consentForm;
    private AdView adView;
    private String showPersonalAdsKey = "show.personal.ads.key";


    /**
     * Ask for Consent for the user who are in the EU
     */
    private final void requestConsent() {
        // Only users in the listed countries get the consent update; all others load a
        // personalized ad at once.
        if (isEuUser(context)) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            String[] publisherIds = {"pub-0000000000000000"};
            // UNKNOWN opens the consent form, while PERSONALIZED and NON_PERSONALIZED load the
            // matching ad; a failed update only logs, so no ad is loaded then.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    if (consentStatus != null) {
                        switch (consentStatus) {
                            case PERSONALIZED:
                                loadAd(true);
                                break;
                            case NON_PERSONALIZED:
                                loadAd(false);
                                break;
                            case UNKNOWN:
                                showConsentForm();
                                break;
                        }
                    }
                    Log.d(TAG, "onConsentInfoUpdated, Consent Status Ordinal = " + consentStatus.ordinal());
                    Log.d(TAG, "onConsentInfoUpdated, Consent Status = " + consentStatus.name());
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    Log.d(TAG, "onFailedToUpdateConsentInfo - " + errorDescription);
                }
            });
        } else {
            Log.d(TAG, "No EU user. Show ads");
            loadAd(true);
        }
    }


    /**
     * Show the banner ad based on if the user has given personalized consent or not.
     * @param personalized boolean.
     */
    private final void loadAd(boolean personalized) {
        personalizedAds = personalized;
        AdRequest adRequest;

        // A plain request asks for personalized ads; the other adds AdMobAdapter extras with npa
        // set to 1.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // request a non personalized ad
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedAdsBundle())
                    .build();

        }

        // Each call replaces the ad listener; when an ad is closed the same request is loaded
        // again, and a failed load only logs.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adView.loadAd(adRequest);
                Log.d(TAG, "onAdClosed Banner Ad");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d(TAG, "onAdFailedToLoad Banner Ad");
            }
        });
        adView.loadAd(adRequest);
    }


    /**
     * Bundle used to request a non personalized ad
     * @return Bundle object
     */
    private final Bundle nonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Show consent form to user only if the user is within the EU.
     */
    private final void showConsentForm() {
        try {
            URL privacyUrl = new URL("http://privacy-policy.example/recorder-privacy-policy.html");

            // The form offers both personalized and non-personalized options; building it only
            // configures it, load() below starts fetching it, and onConsentFormLoaded then shows
            // it.
            consentForm = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            super.onConsentFormLoaded();
                            Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                            // The field is assigned when build() returns, before load() is called,
                            // so it is set by the time the form reports loaded.
                            if (consentForm != null)
                                consentForm.show();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            super.onConsentFormOpened();
                            Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            super.onConsentFormClosed(consentStatus, userPrefersAdFree);
                            Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                            // A null userPrefersAdFree counts as false; when ad-free is preferred,
                            // nothing is loaded.
                            if (userPrefersAdFree != null ? userPrefersAdFree : false) {
                                Log.d(TAG, "Requesting Consent: User prefers AdFree");
                            } else {
                                Log.d(TAG, "Requesting Consent: onConsentFormClosed. Consent Status = " + consentStatus);
                                if (consentStatus != null) {
                                    // Only PERSONALIZED and NON_PERSONALIZED load an ad; UNKNOWN
                                    // or null leaves the banner empty.
                                    switch (consentStatus) {
                                        case PERSONALIZED:
                                            loadAd(true);
                                            break;
                                        case NON_PERSONALIZED:
                                            loadAd(false);
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            super.onConsentFormError(errorDescription);
                            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                            // On a form error the user has consented to nothing: the status stays
                            // UNKNOWN, so the form is asked again, and a non-personalized ad is loaded.
                            consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                            Log.d(TAG, "Requesting Consent: onConsentFormError. " + errorDescription);
                            loadAd(false);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        consentForm.load();
    }


    /**
     * Connection to the recording service
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceBound = true;
            // The binder is cast to the service's own RecordingBinder, which works only when the
            // service runs in this process.
            recordService = ((AudioRecordService.RecordingBinder) binder).getService();
            Log.i("Tesing", " " + recordService.isRecording() + " recording");
            // restoreState either refreshes the view for an ongoing recording, including the timer
            // subscription, or asks to unbind when nothing is recording.
            presenter.restoreState(recordService.isRecording(), recordService.isPaused());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Recording services receiver
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the action extra are ignored; the extra's string goes as-is to
            // handleAction, which acts on STOP, PAUSE and RESUME values.
            if (intent.hasExtra("com.elmeto.com.elmeto.audiorecorder.ACTION_IN_SERVICE")) {
                String action = intent.getStringExtra("com.elmeto.com.elmeto.audiorecorder.ACTION_IN_SERVICE");
                presenter.handleAction(action);
            }
        }
    };

    /**
     * Checks whether the user's network or locale country is one that needs ad consent
     * @param context context
     * @return the resulting value
     */
    public static boolean isEuUser(Context context) {
        String userCountry;

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or a null or empty network ISO falls back to the default
        // locale's country.
        if (tm != null) {
            userCountry = tm.getNetworkCountryIso();
        }else{
            userCountry =null;
        }
        if (userCountry == null || userCountry.isEmpty()) {
            userCountry = Locale.getDefault().getCountry();
        }

        // Countries that need ad consent
        final List<String> EU = Arrays.asList(
            "BE",  "GR",  "LT",  "PT",  "BG",  "ES",
            "LU",  "RO",  "CZ",  "FR",  "HU",  "SI",
            "DK",  "HR",  "MT",  "SK",  "DE",  "IT",
            "NL",  "FI",  "EE",  "CY",  "AT",  "SE",
            "IE",  "LV",  "PL",  "GB",  "CH",  "NO",
            "IS",  "LI"
        );

        // Country codes are compared upper-cased because the network ISO comes in lower case: "de"
        // becomes "DE" and matches, while "us" becomes "US" and does not.
        return EU.contains(userCountry.toUpperCase());
    }
}
