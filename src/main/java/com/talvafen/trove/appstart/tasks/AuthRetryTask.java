/*
 * Logs in with the caller's credentials together with the stored auth token, then waits on the
 * EventBus for a UserIdEvent. When the event's value matches the stored remote user id, it starts
 * UserDataTask on a new thread and unsubscribes. The login's success listener is empty, so
 * progress depends on that event, which is delivered on a background thread. A failed login posts
 * a LoginRequest with the auth error text.
 */
package com.talvafen.trove.appstart.tasks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.bus.events.values.UserIdEvent;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.model.auth.AuthCredentials;
import com.talvafen.trove.web.model.auth.UserSession;
import com.talvafen.trove.web.requests.AuthenticationRequester;
import com.talvafen.trove.web.client.WebServiceLocator;
import de.greenrobot.event.EventBus;

/**
 * Logs in with the given credentials and,
 * once the event with the matching user id arrives,
 * starts the user data task.
 */
public class AuthRetryTask implements Runnable
{
    private WebServiceLocator api;
    private DataAccessManager session;
    /**
     * requestAccessToken writes the stored token into this object, so the caller's instance
     * changes as well.
     */
    private AuthCredentials authRequest;

    public AuthRetryTask(WebServiceLocator api, DataAccessManager session, AuthCredentials authRequest)
    {
        this.api = api;
        this.session = session;
        this.authRequest = authRequest;
    }

    @Override
    public void run()
    {

        // Subscribing before the login starts means a UserIdEvent triggered by the login cannot be
        // missed.
        EventBus.getDefault().register(this);

        requestAccessToken();
    }

    /**
     * Attempts to get the access token.
     */
    private void requestAccessToken()
    {

        AuthenticationRequester requester = new AuthenticationRequester(api, session);

        // This copies whatever token is stored, which may be the anonymous one from AppStartTask
        // or null.
        authRequest.anonymousAccessToken = session.getSettingsStore().getAuthToken();
        requester.loginWithAuthToken(authRequest, new Response.Listener<UserSession>()
        {
            @Override
            public void onResponse(UserSession response)
            {

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // There is no retry here. By contrast, AppStartTask retries: failures raise its
                // retryCount to 1 and then 2, and the third failure posts LoginRequest.
                EventBus.getDefault().post(new LoginRequest(TroveApplication.getAppContext().getString(R.string.web_error_auth), true));
            }
        });
    }

    private void launchUserData()
    {
        //Launches thread with the aysnc events
        Thread asyncDataThread = new Thread(new UserDataTask(api, session));
        asyncDataThread.setPriority(Thread.NORM_PRIORITY);
        asyncDataThread.start();
    }

    /**
     * This receives the
     * @param event UserIdEvent with the value contained in it
     */
    public void onEventBackgroundThread(UserIdEvent event)
    {

        TroveApplication application = TroveApplication.getInstance();
        // The id is read through the application's data component, not through the session field.
        Long newId = application.getDataComponent().getSettingsStore().getRemoteUserId();

        // Long.equals compares by value, so two separate boxed ids of 42 match. An id that does
        // not match leaves the task subscribed until the next UserIdEvent.
        if(event.value.equals(newId))
        {
            //reload the user data
            launchUserData();

            // Unsubscribing here stops later UserIdEvents from starting UserDataTask again.
            EventBus.getDefault().unregister(this);

        }
    }
}
