/*
 * Runs the screen where a user builds and submits a new discovery question from picked treasures.
 * The constructor creates the location controller, and each lifecycle callback forwards to it so
 * location updates follow the activity's own start and stop. A location update reverse-geocodes
 * into the draft question, and the pick-treasure fragment hands back the question text and
 * treasures through onSubmit. The draft is sent either at once or after a login dialog completes,
 * depending on the session check and the Mixpanel tweak. The draft is kept across recreation as a
 * JSON string in the saved state.
 */
package com.talvafen.trove.activity.addquestion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.location.LocationController;
import com.talvafen.trove.common.location.LocationListener;
import com.talvafen.trove.common.location.LocationRequestConfig;
import com.talvafen.trove.common.location.LocationSource;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.common.imaging.LocationUtils;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.fragment.login.LoginDialogFragment;
import com.talvafen.trove.fragment.question.AddQuestionPickTreasureFragment;
import com.talvafen.trove.web.discovery.DiscoveryCollection;
import com.talvafen.trove.web.discovery.DiscoveryItemCreateRequest;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.net.json.GsonFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddQuestionActivity extends BaseActivity implements LocationSource, AddQuestionPickTreasureFragment.QuestionSubmitListener {

    public enum QuestionStep {
        PickTreasureStep, EnterQuestionStep, SuccessStep
    }

    /**
     * Set just before a request starts and cleared on success, on error and in onResume; while it
     * is true, onSubmit ignores further taps so one draft is not sent twice.
     */
    private boolean isSubmitting = false;
    private Location location;
    private TextView actionBarTitle;
    private TextView actionBarInstruction;
    /**
     * The question being built; it collects the geocoded location, title and items, and it is the
     * object sent to the web service.
     */
    private DiscoveryCollection draftQuestion;
    private QuestionStep step = QuestionStep.PickTreasureStep;
    /**
     * Mixpanel boolean tweak with a default of true; when true, a user who fails the session check
     * must log in before the question is sent.
     */
    private Tweak<Boolean> loginRequiredTweak = MixpanelAPI.booleanTweak("tweak_add_discovery_question_login_required", true);
    private ProgressBarCircularIndeterminate loadingIndicator;

    private LocationController locationProvider;
    private Toolbar toolbar;

    private String className = AddQuestionActivity.class.getName();

    @Override
    public String getLogTag() {
        return className;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, AddQuestionActivity.class);
    }

    /**
     * The listener reads the draftQuestion field when an update arrives, so a draft restored later
     * in onCreate still receives the location.
     */
    public AddQuestionActivity() {
        // callbacks for the location controller
        LocationListener locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                location = loc;
                draftQuestion.setLocation(LocationUtils.reverseGeocode(AddQuestionActivity.this, loc));
            }
        };
        // create a location controller
        LocationRequestConfig locConfig = new LocationRequestConfig();
        // Asks for high-accuracy fixes, since the fix is reverse-geocoded into the question's
        // location.
        locConfig.setPriority((Integer) LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationProvider = new LocationController(locListener, this, locConfig);

        draftQuestion = new DiscoveryCollection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_discovery_question);
        // The controller is created in the constructor but needs the saved state here, so this
        // call must come after super.onCreate.
        locationProvider.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Show the up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        AddQuestionPickTreasureFragment addQuestionPickTreasureFragment = AddQuestionPickTreasureFragment.newInstance();
        // Replace rather than add keeps exactly one pick fragment in the container, even when the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_question_fragment_container, addQuestionPickTreasureFragment, AddQuestionPickTreasureFragment.class.getName())
                .commit();

        // A stored draft replaces the empty one from the constructor; if the JSON fails to parse,
        // the error is logged and the empty draft is kept.
        if (savedInstanceState != null) {
            try {
                Gson gson = GsonFactory.create();
                String newDiscoveryQuestionString = savedInstanceState.getString("new_question_key");

                if (newDiscoveryQuestionString != null) {
                    draftQuestion = gson.fromJson(newDiscoveryQuestionString, DiscoveryCollection.class);
                }
            } catch (Exception e) {
                Logger.logException(e, "Error retrieving savedInstanceState");
            }
        }

        loadingIndicator = (ProgressBarCircularIndeterminate) findViewById(R.id.loading_progress_indicator);
        // The spinner starts hidden and is shown only while a submit request is in flight.
        hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationProvider.onResume();

        // Clears the guard so a user returning to the screen can submit again.
        isSubmitting = false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        locationProvider.onConnected(bundle);
    }

    @Override
    public void onPause() {
        locationProvider.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (draftQuestion != null) {
                // Serialized under the same key that onCreate reads back, so the title, items and
                // location outlive recreation.
                JSONObject draftQuestionJson = GsonFactory.toJsonObject(draftQuestion);
                outState.putString("new_question_key", draftQuestionJson.toString());
            }
        } catch (Exception e) {
            Logger.logException(e, "Error saving savedInstanceState");
        }

        locationProvider.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Location getLocation() {
        return locationProvider.getLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_question, menu);
        return true;
    }

    public void setupToolbar() {
        // Runs on every start and resets the title and instruction to the pick-treasure texts.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
            actionBarInstruction = (TextView) findViewById(R.id.action_bar_instruction);

            setSupportActionBar(toolbar);
            // Show the up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            actionBarTitle.setText(R.string.new_question_treasure_title);
            actionBarInstruction.setText(R.string.new_question_treasure_instruction);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handles the toolbar up arrow: in the success step it finishes; otherwise it
                    // pops a back-stack entry if there is one, or else ends with RESULT_CANCELED.
                    if (step == QuestionStep.SuccessStep) {
                        finish();
                    }
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onSubmit(String question, List<Listing> treasures) {
        if (!isSubmitting) {
            draftQuestion.setTitle(question.trim());

            // One create request per picked listing, carrying only its remote id; for example, two
            // listings give two items, in the order the fragment passed them.
            List<DiscoveryItemCreateRequest> discoveryItemCreateRequests = new ArrayList<>();
            for (Listing listing : treasures) {
                DiscoveryItemCreateRequest discoveryItemCreateRequest = new DiscoveryItemCreateRequest();
                discoveryItemCreateRequest.setTreasureId(listing.getRemoteId());
                discoveryItemCreateRequests.add(discoveryItemCreateRequest);
            }
            draftQuestion.setItems(discoveryItemCreateRequests);

            // Sends at once when the session check passes or the tweak turns off required login;
            // otherwise the login dialog is shown and sending waits for onLoginComplete.
            if (SessionManager.canShowInviteReminder() || !loginRequiredTweak.get()) {
                isSubmitting = true;
                showProgress();
                submitQuestion(draftQuestion, new WeakReference<AddQuestionActivity>(this));
            } else {
                LoginDialogFragment dialogFragment = LoginDialogFragment.newInstance(getResources().getString(R.string.login_no_strangers_here_add_question_descriptor), false);
                dialogFragment.show(getSupportFragmentManager(), LoginDialogFragment.TAG);
            }
        }
    }

    @Override
    public void onLoginComplete() {
        // Called after the login dialog succeeds and sends the draft that onSubmit already filled
        // in.
        isSubmitting = true;
        showProgress();
        submitQuestion(draftQuestion, new WeakReference<AddQuestionActivity>(this));
    }

    @Override
    public void onLoginSkipped() {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates; for
            // example, a view at screen x 100 with left 20 and a tap at raw x 50 gives 50 + 20 -
            // 100 = -30, which is left of 20 and so counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(AddQuestionActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    // helpers
    private static void submitQuestion(final DiscoveryCollection question, final WeakReference<AddQuestionActivity> activityRef) {
        TroveApplication.getInstance().getWebComponent().getDiscoveryWebService().requestCreateDiscoveryQuestion(question, new Response.Listener<DiscoveryQuestion>() {
            @Override
            public void onResponse(DiscoveryQuestion response) {
                AddQuestionActivity activity = activityRef.get();
                if (activity != null) {
                    activity.isSubmitting = false;
                    activity.hideProgress();

                    // On success the result screen takes over and this activity finishes, so the
                    // back button does not return to the filled-in form.
                    activity.startActivity(AddQuestionSuccessActivity.newIntent(activity, response));
                    activity.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the application context so the error toast shows even if the activity has
                // already been collected.
                Toast.makeText(TroveApplication.getAppContext(), TroveApplication.getAppContext().getString(R.string.add_question_error_text), Toast.LENGTH_LONG).show();

                AddQuestionActivity activity = activityRef.get();

                if (activity != null) {
                    activity.hideProgress();
                    activity.isSubmitting = false;
                }
            }
        });
    }

    public void showProgress() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }
}
