package com.talvafen.trove.appstart.tasks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.markers.ConfigsLoadedEvent;
import com.talvafen.trove.bus.events.markers.CurrentUserSavedEvent;
import com.talvafen.trove.bus.events.markers.UserWithRoleLoadedEvent;
import com.talvafen.trove.common.branch.session.BranchTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.model.config.ConfigItem;
import com.talvafen.trove.web.model.device.DeviceInfo;
import com.talvafen.trove.web.model.user.Seller;
import com.talvafen.trove.web.requests.AvailabilityRequester;
import com.talvafen.trove.web.requests.ConfigRequester;
import com.talvafen.trove.web.requests.DeviceRegistrationRequester;
import com.talvafen.trove.web.requests.UserRequester;
import com.talvafen.trove.web.client.WebServiceLocator;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Async events to fire now that
 * the app is ready for api calls.
 */
public class UserDataTask implements Runnable
{
    private WebServiceLocator api;
    private DataAccessManager session;

    public UserDataTask(WebServiceLocator api, DataAccessManager session)
    {
        this.api = api;
        this.session = session;
    }

    /**
     * Start all the other async events
     */
    @Override
    public void run()
    {
        // Registered first, so a CurrentUserSavedEvent posted during the loads below still reaches
        // onEventAsync.
        EventBus.getDefault().register(this);

        // instantiate a branch tracker
        new BranchTracker(TroveApplication.getAppContext());

        session.getSettingsStore().getRemoteUserId();

        Seller testUser = session.getSettingsStore().getCurrentUser(true);

            // Only a stored user with a role posts UserWithRoleLoadedEvent. A null user posts nothing.
            if(testUser != null && testUser.hasUserRole())
        {
            EventBus.getDefault().post(new UserWithRoleLoadedEvent());
        }

        //pulls clean user object down
        UserRequester userRequester = new UserRequester(api, session);
        // The cast selects the Listener overload for the null argument, so no callback runs.
        userRequester.loadCurrentUser((Response.Listener) null);

        //forces sync for configs
        ConfigRequester configRequester = new ConfigRequester(api, session);
        configRequester.loadConfigs(new Response.Listener<List<ConfigItem>>()
        {
            @Override
            public void onResponse(List<ConfigItem> response)
            {
                // ConfigsLoadedEvent is posted only on a successful config load, because no error
                // listener is given.
                EventBus.getDefault().post(new ConfigsLoadedEvent());
            }
        });
    }

    /**
     * Service Availabilities
     *
     * Fetches service availabilities and
     * registers the device.
     *
     * @param event - CurrentUserSavedEvent
     */
    public void onEventAsync(CurrentUserSavedEvent event)
    {
        //fetches service availabilities
        AvailabilityRequester availabilityRequester = new AvailabilityRequester(api, session);
        availabilityRequester.loadAvailabilities(session.getSettingsStore().getRemoteUserId(), null);

        //registers the devices
        DeviceRegistrationRequester deviceRegistrationRequester = new DeviceRegistrationRequester(api, session);
        deviceRegistrationRequester.registerDevice(new Response.Listener<DeviceInfo>()
        {
            @Override
            public void onResponse(DeviceInfo response)
            {

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //do not handle errors at the moment, app can still work
                Logger.logException(error.getCause(), UserDataTask.class.getName() + " GCM Registration Error");
            }
        });

        // unregister from receiving event markers
        EventBus.getDefault().unregister(this);
    }
}
