package com.talvafen.trove.web.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.requests.AuthenticationRequester;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    private StandIn standIn;
    private final AtomicReference<LoginRequest> told = new AtomicReference<>();

    public void onEvent(LoginRequest event) {
        told.set(event);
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

    @Test
    public void anUnknownTokenAsksForSignInAndOtherErrorsShowTheServersMessage() throws Exception {
        WebServiceLocator web = TroveApplication.getInstance().getWebComponent();
        web.getTreasureWebService().requestSellingStatus(response -> { }, null);
        LoginRequest unauthorized = StandIn.await("the 401", told::get);
        assertTrue(unauthorized.loggedIn);
        assertEquals(TroveApplication.getAppContext().getString(R.string.web_error_auth), unauthorized.token);

        told.set(null);
        AtomicReference<Object> session = new AtomicReference<>();
        new AuthenticationRequester(web, TroveApplication.getInstance().getDataComponent())
                .loginAnonymously(new AuthDto(), session::set, null);
        StandIn.await("the session", session::get);
        web.getTreasureWebService().requestTreasureDetail(404404L, response -> { }, null);
        LoginRequest notFound = StandIn.await("the 404", told::get);
        assertFalse(notFound.loggedIn);
        assertEquals("Not found", notFound.token);
    }
}
