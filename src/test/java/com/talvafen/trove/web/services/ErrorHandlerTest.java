/*
 * Checks how ErrorHandler turns failed requests into bus events. The test registers itself on the
 * default EventBus, records every LoginRequest and TokenRequest in posted, and keeps the latest
 * LoginRequest in told. One test sends real requests answered through standIn, while the others
 * call handleError directly with Volley error types and built responses. Each case checks which
 * events are posted, in what order, and whether the text is a fixed app string or the server's own
 * message.
 */
package com.talvafen.trove.web.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.bus.event.TokenRequest;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.requests.AuthenticationRequester;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    private StandIn standIn;
    /**
     * Holds only the latest LoginRequest; it is reset to null between cases so the next await
     * waits for a fresh event.
     */
    private final AtomicReference<LoginRequest> told = new AtomicReference<>();
    /**
     * Records both event types in the order they are posted.
     */
    private final List<Object> posted = Collections.synchronizedList(new ArrayList<>());
    private final ErrorHandler handler = new ErrorHandler();

    /**
     * EventBus finds these handlers by the onEvent name and the parameter type once setUp calls
     * register(this).
     */
    public void onEvent(LoginRequest event) {
        told.set(event);
        posted.add(event);
    }

    public void onEvent(TokenRequest event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        standIn.stop();
    }

    private static String text(int id) {
        return TroveApplication.getAppContext().getString(id);
    }

    private static NetworkResponse response(int status, String body) {
        // Wraps a status and a UTF-8 body with no headers, in the form the Volley error
        // constructors accept.
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), Collections.<String, String>emptyMap(), false);
    }

    @Test
    public void anUnknownTokenAsksForSignInAndOtherErrorsShowTheServersMessage() throws Exception {
        WebServiceLocator web = TroveApplication.getInstance().getWebComponent();
        // Sent before any sign-in, this request gets a 401. The handler must post a LoginRequest
        // with loggedIn true and the fixed web_error_auth text.
        web.getTreasureWebService().requestSellingStatus(response -> { }, null);
        LoginRequest unauthorized = StandIn.await("the 401", told::get);
        assertTrue(unauthorized.loggedIn);
        assertEquals(TroveApplication.getAppContext().getString(R.string.web_error_auth), unauthorized.token);

        // told is cleared so the next await sees only the 404's event.
        told.set(null);
        AtomicReference<Object> session = new AtomicReference<>();
        new AuthenticationRequester(web, TroveApplication.getInstance().getDataComponent())
                .loginAnonymously(new AuthDto(), session::set, null);
        StandIn.await("the session", session::get);
        // Once signed in, this treasure id gets a 404, and the server's message "Not found"
        // becomes the token text with loggedIn false.
        web.getTreasureWebService().requestTreasureDetail(404404L, response -> { }, null);
        LoginRequest notFound = StandIn.await("the 404", told::get);
        assertFalse(notFound.loggedIn);
        assertEquals("Not found", notFound.token);
    }

    @Test
    public void timeOutsAndLostConnectionsPostTheNoConnectionMessageAndWritesAlsoALoginRequest() {
        // A timeout on a GET posts exactly one event, a TokenRequest with the no-connection text.
        handler.handleError(new TimeoutError(), "t", Request.Method.GET);
        assertEquals(1, posted.size());
        assertEquals(text(R.string.web_error_no_connection), ((TokenRequest) posted.get(0)).token);

        posted.clear();
        // The same kind of failure on a POST posts two events, a TokenRequest and then a
        // LoginRequest with loggedIn false, which is why index 1 is cast.
        handler.handleError(new NoConnectionError(), "t", Request.Method.POST);
        assertEquals(2, posted.size());
        LoginRequest login = (LoginRequest) posted.get(1);
        assertEquals(text(R.string.web_error_no_connection), login.token);
        assertFalse(login.loggedIn);
    }

    @Test
    public void aForbiddenAnswerAsksToSignInWhateverItsBodySays() {
        // A 403 brings the same sign-in request as a 401, even though its body holds a readable
        // message.
        handler.handleError(new AuthFailureError(response(403, "{\"error\":{\"message\":\"Forbidden\"}}")), "t",
                Request.Method.GET);
        assertEquals(text(R.string.web_error_auth), told.get().token);
        assertTrue(told.get().loggedIn);
    }

    @Test
    public void serverErrorsWithoutAReadableMessageShowAFixedOne() {
        // An HTML body and a missing response both fall back to web_error_unknown_server, each as
        // exactly one LoginRequest, on POST and on GET alike.
        handler.handleError(new ServerError(response(500, "<html>down</html>")), "t", Request.Method.POST);
        handler.handleError(new ServerError(), "t", Request.Method.GET);
        assertEquals(2, posted.size());
        assertEquals(text(R.string.web_error_unknown_server), ((LoginRequest) posted.get(0)).token);
        assertEquals(text(R.string.web_error_unknown_server), ((LoginRequest) posted.get(1)).token);
    }
}
