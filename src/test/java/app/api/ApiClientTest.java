/*
 * Tests ApiClient against a real HTTP server bound to a free loopback port. Each test queues
 * status and body replies; the server hands them out in request order and records every exchange.
 * The assertions then check the parsed results and the recorded requests. setUp points the app
 * settings at this server, seeds a session token and customer id, and only then builds the client.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import org.robolectric.RuntimeEnvironment;
import app.capture.AppSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApiClient's request headers, error mapping and retry rule, against a scripted local server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    /**
     * A FIFO of {status, body} pairs. The handler polls one per request, so replies must be queued
     * in the order the client will send its requests.
     */
    private final ArrayDeque<Object[]> replies = new ArrayDeque<>();
    /**
     * Every exchange received, in arrival order. Tests read it after the call returns to check the
     * URI, the headers and the request count.
     */
    private final List<HttpExchange> requests = new ArrayList<>();
    private ApiClient client;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port; the actual port is read back from getAddress when
        // the server URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Object[] reply;
            // The handler runs on server threads while the test touches the same collections, so
            // the add and the poll happen under the test instance's lock.
            synchronized (this) {
                requests.add(exchange);
                reply = replies.poll();
            }
            // If no reply is queued, poll returns null and reply[1] throws before any response is
            // sent; each test queues exactly the replies it expects.
            byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) reply[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(context);
        // Selects the "other" server choice, which is the one the URL set on the next line belongs
        // to.
        settings.prefs.edit().putString("server", "other").apply();
        settings.setOtherServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Seeds the token and customer id that the first test expects back in the Authorization
        // and X-QbI-Customer headers.
        session().edit().putString("token", "tok").putLong("customer_id", 7).apply();
        client = new ApiClient(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SharedPreferences session() {
        return context.getSharedPreferences("qbi_session", Context.MODE_PRIVATE);
    }

    /**
     * Returns the ApiException that the call throws. Any other exception, or none at all, fails
     * the test with an AssertionError.
     */
    private static ApiException failure(Runnable call) {
        try {
            call.run();
        } catch (Exception e) {
            if (e instanceof ApiException) return (ApiException) e;
            throw new AssertionError(e);
        }
        throw new AssertionError("no ApiException");
    }

    private void reply(int status, String body) {
        replies.add(new Object[] {status, body});
    }

    @Test
    public void authenticatedCallsCarryTokenCustomerAndEncodedQuery() {
        reply(200, "{\"samples\":[{\"id\":3,\"data\":{}}]}");
        assertEquals(3, client.getSamples("Lab A", 12L).get(0).id);
        HttpExchange request = requests.get(0);
        // The raw query fixes the parameter order (limit, department, before) and shows the space
        // in "Lab A" sent as %20, not +. The test never passes limit=30, so the client adds it
        // itself.
        assertEquals("limit=30&department=Lab%20A&before=12", request.getRequestURI().getRawQuery());
        assertEquals("Bearer tok", request.getRequestHeaders().getFirst("Authorization"));
        assertEquals("7", request.getRequestHeaders().getFirst("X-QbI-Customer"));
    }

    @Test
    public void errorReplyBecomesApiExceptionWithMessageAndCode() {
        // For a 409 with a JSON body, the message and code are taken from the body's fields.
        reply(409, "{\"message\":\"Choose a customer\",\"code\":\"choose_customer\"}");
        ApiException e = failure(client::getConfig);
        assertEquals(409, e.statusCode);
        assertEquals("choose_customer", e.errorCode);
        assertEquals("Choose a customer", e.getMessage());
    }

    @Test
    public void serverErrorIsNotRetriedAndNonJsonBodyGivesStatusText() {
        reply(500, "<html>oops</html>");
        ApiException e = failure(() -> client.createSample("u1", "sales", 3, new LinkedHashMap<>()));
        assertEquals(500, e.statusCode);
        // A body that is not JSON makes the message fall back to "HTTP " plus the status, with
        // errorCode null. A single recorded request shows that a 500 is not sent again.
        assertEquals("HTTP 500", e.getMessage());
        assertNull(e.errorCode);
        assertEquals(1, requests.size());
    }

    @Test
    public void gatewayErrorIsRetried() {
        // A 503 followed by a 200: the client repeats the request and returns the second reply, so
        // two requests arrive. A null department is accepted.
        reply(503, "{\"message\":\"busy\"}");
        reply(200, "{\"sample\":{\"id\":11,\"uid\":\"u1\",\"data\":{\"a\":\"1\"}}}");
        Sample sample = client.createSample("u1", null, 3, new LinkedHashMap<>());
        assertEquals(11, sample.id);
        assertEquals(2, requests.size());
    }

    @Test
    public void configIsParsedAndKeptInTheSession() {
        String json = "{\"customer\":{\"id\":7,\"name\":\"N\",\"departments\":[\"sales\"],\"capture\":{\"mode\":\"manual\",\"interval_s\":30,"
                + "\"width\":0,\"height\":0,\"template_id\":null}},\"fields\":[],\"templates\":[],\"config_version\":\"v2\"}";
        reply(200, json);
        assertEquals("v2", client.getConfig().version);
        // The stored config is compared with the reply character for character, so the session
        // keeps the raw response body rather than a re-serialized copy.
        assertEquals(json, session().getString("config", null));
        reply(200, "{\"image\":{\"id\":4,\"status\":\"done\",\"results\":[]}}");
        assertEquals("done", client.getImage(4).status);
        // Index 1 is the image fetch, the second request; its path places the id after
        // /api/images/.
        assertEquals("/api/images/4", requests.get(1).getRequestURI().getPath());
    }
}
