package com.talvafen.trove.appstart.tasks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.lifecycle.AppStartEvent;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.model.auth.UserSession;
import com.talvafen.trove.web.requests.AuthenticationRequester;
import com.talvafen.trove.web.client.WebServiceLocator;
import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;

/**
 * Class: AppStartTask
 *
 * This normalizes app initialization outside of the main thread.
 *
 */
public class AppStartTask implements Runnable
{
    private WebServiceLocator api;
    private DataAccessManager session;
    /**
     * Counts failed anonymous logins across the recursive calls of requestAuth.
     */
    private int retryCount = 0;

    public AppStartTask(WebServiceLocator api, DataAccessManager session)
    {
        this.api = api;
        this.session = session;
    }

    @Override
    public void run()
    {

        //set the controller to fresh state: the no-location dialog may show again in this run
        session.getLaunchTracker().setShownNoLocationDialog(false);

        requestAuth();

        // Runs after requestAuth returns. With a stored token, the start threads are already
        // running by now.
        Fabric.with(TroveApplication.getAppContext(), new Crashlytics());
    }



    /**
     * Requests AUTH token for setting api calls
     * to the user's credentials.
     */
    private void requestAuth()
    {
        AuthenticationRequester requester = new AuthenticationRequester(api, session);

        // Logs in anonymously only when no access token is stored. Otherwise startup goes on at
        // once.
        if(session.getSettingsStore().getAuthToken() == null){
            requester.loginAnonymously(new AuthDto(), new Response.Listener<UserSession>()
            {
                @Override
                public void onResponse(UserSession response)
                {
                    onAuthReady();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    //increment retry count
                    retryCount++;

                    // Restart if count is not maxed
                    if(retryCount > 2)
                    {
                        EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext().getString(R.string.web_error_auth), true));
                    }
                    else
                    {
                        // attempt to restart
                        requestAuth();
                    }
                }
            });
        }
        else
        {
            onAuthReady();
        }
    }

    private void onAuthReady()
    {
        launchAppStart();

        // This picks who registers the device: UserDataTask when true, AppStartSyncTask otherwise.
        if(SessionManager.canShowInviteReminder())
        {
            launchUserData();
        }

    }

    /**
     * Initializes the app start task
     * and posts the app start event.
     */
    private void launchAppStart()
    {


        //Launches thread with queue for analytics data
        Thread appStartBlockingThread = new Thread(new AppStartSyncTask(api, session));
        // The sync thread gets top priority, and the user data thread gets normal priority.
        appStartBlockingThread.setPriority(Thread.MAX_PRIORITY);

        //launches the async sync queue
        appStartBlockingThread.start();

        //post one time app start event
        EventBus.getDefault().post(new AppStartEvent());
    }

    private void launchUserData()
    {
        //Launches thread with the aysnc events
        Thread asyncDataThread = new Thread(new UserDataTask(api, session));
        asyncDataThread.setPriority(Thread.NORM_PRIORITY);
        asyncDataThread.start();
    }

}
