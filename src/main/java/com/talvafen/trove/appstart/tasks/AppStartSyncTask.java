/*
 * Runs on its own thread at app start. It subscribes itself to the default EventBus, posts
 * CategoriesEvent at once when categories are already stored, and then starts a category refresh.
 * When an AnalyticsEvent arrives, EventBus calls onEventAsync on a background thread. That method
 * tracks the event and refreshes bands, registers the device when
 * SessionManager.canShowInviteReminder() is false, and then unsubscribes.
 */
package com.talvafen.trove.appstart.tasks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvafen.trove.bus.events.lifecycle.AnalyticsEvent;
import com.talvafen.trove.bus.events.lifecycle.CategoriesEvent;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.web.model.device.DeviceInfo;
import com.talvafen.trove.web.requests.BandRequester;
import com.talvafen.trove.web.requests.CategoryRequester;
import com.talvafen.trove.web.requests.DeviceRegistrationRequester;
import com.talvafen.trove.web.client.WebServiceLocator;
import de.greenrobot.event.EventBus;

public class AppStartSyncTask implements Runnable
{
    private WebServiceLocator api;
    private DataAccessManager session;

    public AppStartSyncTask(WebServiceLocator api, DataAccessManager session)
    {
        this.api = api;
        this.session = session;
    }

    @Override
    public void run()
    {
        // Registering first lets onEventAsync receive an AnalyticsEvent posted while run is still
        // working or afterwards.
        EventBus.getDefault().register(this);

        // CategoriesEvent is posted before the refresh request is issued, so subscribers can use
        // the stored categories straight away.
        if(session.getCategoryService().hasCategories())
        {
            EventBus.getDefault().post(new CategoriesEvent());
        }

        //refresh category cache
        final CategoryRequester categoryRequester = new CategoryRequester(api, session);
        // With a null listener, nothing here looks at the refresh result.
        categoryRequester.loadCategories(null);
    }

    public void onEventAsync(AnalyticsEvent event)
    {
        try
        {
            // Any exception from tracking is caught, so the band refresh and device registration
            // below still run.
            AnalyticsTracker.getInstance().trackEvent("AnalyticsEventAppStartTask");

        } catch (Exception ex)
        {
            // tracking failures are ignored
        }

        //refresh bands cache
        final BandRequester bandRequester = new BandRequester(api, session);
        // Both arguments are null, so no callback observes the band refresh.
        bandRequester.loadBands(null, null);

        //prevent double update
        if(!SessionManager.canShowInviteReminder())
        {
            //registers the devices
            DeviceRegistrationRequester deviceRegistrationRequester = new DeviceRegistrationRequester(api, session);
            // This is reached only when canShowInviteReminder() is false. In that case
            // AppStartTask does not start UserDataTask, which otherwise registers the device after
            // CurrentUserSavedEvent.
            deviceRegistrationRequester.registerDevice(new Response.Listener<DeviceInfo>()
            {
                @Override
                public void onResponse(DeviceInfo response)
                {
                }
            }, new Response.ErrorListener()
            {
                // A failed registration is only logged with the cause of the Volley error, and the
                // task goes on to unsubscribe.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    //do not handle errors at the moment, app can still work
                    Logger.logException(error.getCause(), AppStartSyncTask.class.getName() + " GCM Registration Error");
                }
            });
        }

        // After unsubscribing, later AnalyticsEvents no longer repeat the band refresh or the
        // device registration.
        EventBus.getDefault().unregister(this);
    }
}
