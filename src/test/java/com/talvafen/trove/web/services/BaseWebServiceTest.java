/*
 * Checks what the web layer puts on the wire by pointing AppConstants.API_BASE_URL at a JDK
 * HttpServer on loopback that records every request. An authenticated update must carry the API
 * version, the stored auth token, a JSON content type and a snake_case body. A login must carry
 * the version but no token, even when a token is stored. Any session a test needs is obtained
 * before the base URL is switched, so only requests sent after the switch reach the listener.
 */
package com.talvafen.trove.web.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.common.preferences.PreferencesRequest;
import com.talvafen.trove.web.model.auth.AuthCredentials;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.model.auth.UserSession;
import com.talvafen.trove.web.requests.AuthenticationRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWebServiceTest {

    /** What a loopback listener received: method, path, headers and body of each request. */
    private final List<Object[]> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer listener;
    private String listenerUrl;
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        // Port 0 lets the system choose a free port; the real port is read back below to build
        // listenerUrl.
        listener = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        listener.createContext("/", exchange -> {
            received.add(new Object[] {exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            // a read (the user the app reloads after a preferences update) finds nothing: an empty user would crash its handler
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 404 : 204, -1);
            // Closing the exchange finishes the response, so the app's request completes.
            exchange.close();
        });
        listener.start();
        listenerUrl = "http://127.0.0.1:" + listener.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        listener.stop(0);
        standIn.stop();
    }

    @Test
    public void anAuthRequestCarriesTheStoredTokenVersionAndSnakeCaseBody() throws Exception {
        WebServiceLocator web = TroveApplication.getInstance().getWebComponent();
        final UserSession[] session = new UserSession[1];
        // The anonymous login runs before the base URL changes, so it reaches the usual server and
        // stores a real token. session[0]'s token is what the X-Auth-Token header must equal.
        new AuthenticationRequester(web, TroveApplication.getInstance().getDataComponent())
                .loginAnonymously(new AuthDto(), response -> session[0] = response, null);
        StandIn.await("the anonymous login", () -> session[0]);

        // From here on, requests go to the listener; only the first one received is inspected.
        AppConstants.API_BASE_URL = listenerUrl;
        PreferencesRequest preferences = new PreferencesRequest();
        preferences.phone = "5550100";
        preferences.biography = "Collector";
        // The listeners are null because the test looks only at what the listener received.
        web.getPreferencesWebService().requestUpdatePreferences(preferences, null, null);
        StandIn.await("the preferences update", () -> !received.isEmpty());

        Object[] request = received.get(0);
        assertEquals("PUT", request[0]);
        assertEquals("/settings/preferences", request[1]);
        Headers headers = (Headers) request[2];
        assertEquals("1.7.0", headers.getFirst("X-Api-Version"));
        assertEquals(session[0].getAccessToken(), headers.getFirst("X-Auth-Token"));
        assertEquals("application/json", headers.getFirst("Content-Type"));
        // The body is parsed as JSON, so field order does not matter, only the snake_case names
        // and values.
        JsonObject body = new JsonParser().parse((String) request[3]).getAsJsonObject();
        assertEquals("5550100", body.get("phone").getAsString());
        assertEquals("Collector", body.get("biography").getAsString());
    }

    @Test
    public void aLoginRequestGoesWithoutAToken() throws Exception {
        // A token is stored first, so the null header check below shows that a login leaves the
        // header off even when a token exists.
        TroveApplication.getInstance().getDataComponent().getSettingsStore().setAuthToken("stored-token");
        AppConstants.API_BASE_URL = listenerUrl;
        AuthCredentials credentials = new AuthCredentials();
        credentials.facebookToken = "fb-token";
        // The same string is set as anonymousAccessToken to show that it travels in the body as
        // anonymous_access_token, not as a header.
        credentials.anonymousAccessToken = "stored-token";
        TroveApplication.getInstance().getWebComponent().getAuthenticationWebService()
                .requestAuthTokenLogin(credentials, null, null);
        StandIn.await("the login", () -> !received.isEmpty());

        Object[] request = received.get(0);
        assertEquals("POST", request[0]);
        assertEquals("/login", request[1]);
        assertEquals("1.7.0", ((Headers) request[2]).getFirst("X-Api-Version"));
        assertNull(((Headers) request[2]).getFirst("X-Auth-Token"));
        JsonObject body = new JsonParser().parse((String) request[3]).getAsJsonObject();
        assertEquals("fb-token", body.get("facebook_token").getAsString());
        assertEquals("stored-token", body.get("anonymous_access_token").getAsString());
    }
}
