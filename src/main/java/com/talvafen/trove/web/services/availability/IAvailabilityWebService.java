package com.talvafen.trove.web.services.availability;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.model.schedule.Schedule;

/**
 * Interface for availability web services.
 *
 */
public interface IAvailabilityWebService {

    /**
     * Retrieve the availabilities associated with the authenticated user.
     * @param listener The listener to receive the response
     * @param errorListener The listener to receive errors from the server
     */
    Request requestGetAvailabilities(Response.Listener listener,
                                     Response.ErrorListener errorListener);

    /**
     * Add an availability instance for the authenticated user.
     * @param availabilityDto Data transfer object that defines the availability this creates
     * @param listener The listener to receive the response
     * @param errorListener The listener to receive errors from the server
     */
    Request requestAddAvailability(Schedule availabilityDto, Response.Listener
            listener,
                                          Response.ErrorListener errorListener);

    /**
     * Update an availability instance for the authenticated user.
     * @param id The id for the availability to update
     * @param availabilityDto Data transfer object that defines the update to the availability
     * @param listener The listener to receive the response
     * @param errorListener The listener to receive errors from the server
     */
    Request requestUpdateAvailability(Long id, Schedule availabilityDto,
                                      Response.Listener listener,
                                          Response.ErrorListener errorListener);

    /**
     * Delete an availability instance for the authenticated user.
     * @param id The id for the availability to delete
     * @param listener The listener to receive the response
     * @param errorListener The listener to receive errors from the server
     */
    Request requestDeleteAvailability(Long id, Response.Listener listener,
                                          Response.ErrorListener errorListener);

}
