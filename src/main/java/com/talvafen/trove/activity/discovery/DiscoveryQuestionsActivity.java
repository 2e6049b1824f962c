/*
 * Hosts the discovery questions screen. The constructor wires a location controller and a
 * discovery tab presenter, and the lifecycle and state-saving calls are forwarded to both.
 * onCreate places a DiscoveryQuestionsFragment, chosen by an optional question id in the launching
 * intent. The share menu item asks that fragment for its current question and builds a share
 * intent with DiscoveryShareText. When nothing can be shared, the press falls back to default
 * handling.
 */
package com.talvafen.trove.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.location.LocationController;
import com.talvafen.trove.common.location.LocationListener;
import com.talvafen.trove.common.location.LocationRequestConfig;
import com.talvafen.trove.common.location.LocationSource;
import com.talvafen.trove.common.tabs.TabPresenter;
import com.talvafen.trove.common.tabs.TabType;
import com.talvafen.trove.fragment.discovery.DiscoveryQuestionsFragment;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

public class DiscoveryQuestionsActivity extends BaseActivity implements LocationSource {

    private Toolbar toolbar;
    private LocationController locationTracker;
    private Location location;
    private TabPresenter<DiscoveryQuestionsActivity> screenTracker;

    private String className = DiscoveryQuestionsActivity.class.getName();

    /**
     * Both helpers are created here, so they exist before the first forwarded lifecycle call in
     * onCreate. The listener keeps the most recent fix in the location field.
     */
    public DiscoveryQuestionsActivity() {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                DiscoveryQuestionsActivity.this.location = location;
            }
        };
        LocationRequestConfig config = new LocationRequestConfig();
        // Balanced power accuracy priority
        config.setPriority(Integer.valueOf(102));
        locationTracker = new LocationController(listener, this, config);
        screenTracker = new TabPresenter<>(this, TabType.DISCOVERY);
    }

    @Override
    public String getLogTag(){
        return className;
    }

    /**
     * Carries no question id, so onCreate reads the default 0 and shows the fragment's default
     * instance.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DiscoveryQuestionsActivity.class);
        return intent;
    }

    /**
     * An id of 0 cannot be told apart from no id: onCreate treats it as absent and uses
     * newInstance.
     */
    public static Intent createIntentWithId(Context context, long discoveryQuestionId) {
        Intent intent = new Intent(context, DiscoveryQuestionsActivity.class);
        intent.putExtra(AppConstants.REMOTE_DISCOVERY_QUESTION_ID_KEY, discoveryQuestionId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_questions);
        // The saved bundle is handed to both helpers, matching what onSaveInstanceState writes
        // through them.
        locationTracker.onCreate(savedInstanceState);
        screenTracker.setupTabs(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Action bar setup runs only when the layout has a toolbar, since getSupportActionBar is
        // used right after setSupportActionBar installs it.
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbar.setLogo(R.drawable.logo_crop_24dp_white);
            toolbar.setLogoDescription(R.string.app_name);
        }

        // Example: createIntentWithId(ctx, 42) yields 42 and newInstanceForId(42), while
        // createIntent leaves the extra absent, yielding 0 and newInstance.
        Long questionId = getIntent().getLongExtra(AppConstants.REMOTE_DISCOVERY_QUESTION_ID_KEY, 0L);
        DiscoveryQuestionsFragment discoveryQuestionsFragment = questionId.longValue() == 0L ? DiscoveryQuestionsFragment.newInstance() : DiscoveryQuestionsFragment.newInstanceForId(questionId.longValue());
        // The class-name tag is how getCurrentQuestion finds this fragment again. This runs on
        // every onCreate, including recreation, so a new fragment replaces any restored one.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.discovery_questions_fragment_container, discoveryQuestionsFragment, DiscoveryQuestionsFragment.class.getName())
            .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationTracker.onResume();
        // Selected on each resume, so the discovery tab is marked whenever this screen returns to
        // the foreground.
        screenTracker.selectTab(TabType.DISCOVERY);
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // The base class's connection callback is relayed to the location controller as well.
        locationTracker.onConnected(bundle);
    }

    @Override
    public void onPause() {
        // The controller is paused before the base class, the reverse of the order used in
        // onResume.
        locationTracker.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Helper state goes into the bundle before super, and is read back by the helpers in
        // onCreate.
        locationTracker.onSaveInstanceState(savedInstanceState);
        screenTracker.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public Location getLocation() {
        // Delegates to the controller's own current location.
        return locationTracker.getLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_discovery_questions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_share) {

            //Track Share Pressed
            try { AnalyticsTracker.getInstance().trackEvent("DiscoveryQuestionSharePressed"); } catch (Exception e) {}

            DiscoveryQuestion question = getCurrentQuestion();
            // Sharing needs both a current question and its share URL. Otherwise the press goes to
            // the default handling, whose result is returned.
            if(question != null && question.getShareUrl() != null){
                // The title and body come from DiscoveryShareText, and the question's share URL is
                // passed alongside them.
                startActivity(ShareIntents.createShareIntent(
                    this,
                    DiscoveryShareText.shareTitle(question, this),
                    DiscoveryShareText.shareText(question, this),
                    question.getShareUrl()
                ));
                handled = true;
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        } else {
            // Handle any other menu items you might have
            handled = super.onOptionsItemSelected(item);
        }
        // True only when a share intent was started or the base class handled the item.
        return handled;
    }

    public DiscoveryQuestion getCurrentQuestion() {
        // Looks the fragment up by the tag onCreate used. Returns null if no fragment has that tag
        // or it is another type, and otherwise whatever the fragment reports as current.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DiscoveryQuestionsFragment.class.getName());
        if(fragment != null && fragment instanceof DiscoveryQuestionsFragment){
            return ((DiscoveryQuestionsFragment)fragment).getCurrentQuestion();
        } else {
            return null;
        }
    }
}
