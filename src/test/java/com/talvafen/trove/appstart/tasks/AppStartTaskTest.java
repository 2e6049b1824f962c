/*
 * Tests the start-up task in two setups. Against StandIn, a first start must sign in anonymously
 * and save the categories. Against a local HTTP server that fails every anonymous login, the task
 * must give up after three tries. In the second test the class subscribes itself to the default
 * EventBus and collects every LoginRequest in posted. The failing server counts its hits so the
 * retry limit can be checked.
 */
package com.talvafen.trove.appstart.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.model.category.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AppStartTaskTest {

    private StandIn standIn;
    /**
     * Written from the bus's posting thread and read by the test thread, hence the synchronized
     * wrapper. Iteration still locks it explicitly.
     */
    private final List<LoginRequest> posted = Collections.synchronizedList(new ArrayList<>());

    /**
     * Found by EventBus through its onEvent name once the failure test registers this instance.
     * Every posted request is kept, so the test can tell the per-try messages from the final
     * give-up.
     */
    public void onEvent(LoginRequest event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void firstStartLogsInAnonymouslyAndSavesTheCategories() throws Exception {
        final DataAccessManager data = TroveApplication.getInstance().getDataComponent();
        TroveApplication.getInstance().startSyncThread();

        assertNotNull(StandIn.await("the token", () -> data.getSettingsStore().getAuthToken()));
        assertNotNull(data.getSettingsStore().getRemoteUserId());

        List<Category> saved = StandIn.await("the categories", () -> {
            List<Category> categories = data.getCategoryService().getDisplayableCategories();
            // Returns null until exactly nine displayable categories are saved, so await keeps
            // polling while the list is still being written.
            return categories.size() == 9 ? categories : null;
        });
        List<String> names = new ArrayList<>();
        for (Category category : saved) {
            names.add(category.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("Everything", "Seating", "Toys and games")));
    }

    @Test
    public void anonymousLoginGivesUpAfterThreeFailedTries() throws Exception {
        // A back end that is down: every anonymous login fails.
        final AtomicInteger logins = new AtomicInteger();
        // Port 0 lets the system choose a free port, and backlog 0 takes the default queue length.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        down.createContext("/anonymous_login", exchange -> {
            logins.incrementAndGet();
            byte[] body = "{\"error\":{\"message\":\"Down for maintenance\"}}".getBytes(StandardCharsets.UTF_8);
            // Each hit is counted and answered with status 503 and an error body whose message the
            // app passes on.
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        down.start();
        try {
            // Assigned before the task runs, so its login requests go to this failing server.
            AppConstants.API_BASE_URL = "http://127.0.0.1:" + down.getAddress().getPort();
            EventBus.getDefault().register(this);

            TroveApplication app = TroveApplication.getInstance();
            new AppStartTask(app.getWebComponent(), app.getDataComponent()).run();
            // The give-up is the one request with loggedIn set, and its token holds the auth error
            // text. The other requests carry the server's message in token.
            LoginRequest giveUp = StandIn.await("the auth error", () -> {
                synchronized (posted) {
                    for (LoginRequest request : posted) {
                        if (request.loggedIn) {
                            return request;
                        }
                    }
                }
                return null;
            });
            assertEquals(app.getString(R.string.web_error_auth), giveUp.token);
            // Three hits, and no fourth, mean the task stopped after its third failed login.
            assertEquals(3, logins.get());
            // Each failed try also showed the server's message (a request an earlier test left may fail now and show its own).
            synchronized (posted) {
                assertEquals(3, posted.stream().filter(request -> "Down for maintenance".equals(request.token)).count());
            }
        } finally {
            down.stop(0);
        }
    }
}
