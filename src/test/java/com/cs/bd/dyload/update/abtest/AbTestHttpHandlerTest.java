/*
 * Runs a JDK HttpServer on the loopback address and points the app.server system property at it,
 * then starts an AbTestHttpHandler request. Two futures carry results across threads. The server's
 * handler thread fills query with the request's query string. The handler's listener fills answer
 * with either the id and body or the error reason.
 */
package com.cs.bd.dyload.update.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A/B request goes to the server the app.server setting names, and its JSON answer reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class AbTestHttpHandlerTest {
    /**
     * Kept in a field so that tearDown can stop the server even when an assertion fails.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Clearing the property keeps later tests in the same JVM from being sent to a server that
        // has stopped; stop(0) does not wait for exchanges to finish.
        System.clearProperty("app.server");
        if (server != null) server.stop(0);
    }

    @Test
    public void requestGoesThroughTheServerSetting() throws Exception {
        CompletableFuture<String> query = new CompletableFuture<>();
        // Port 0 lets the system pick a free port, which is read back later through
        // getAddress().getPort(); a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/abtestcenter/cfg", exchange -> {
            // The query is recorded before the response is sent, so it is already complete by the
            // time the listener can see the body.
            query.complete(exchange.getRequestURI().getQuery());
            byte[] body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            // Headers must go out before the body; giving the exact length sends it with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The base address names the loopback host and the chosen port and ends in a slash.
        System.setProperty("app.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + server.getAddress().getPort() + "/");

        CompletableFuture<String> answer = new CompletableFuture<>();
        // "42" comes back as the id in onFinish and goes out as sid in the query, per the
        // assertions below.
        new AbTestHttpHandler(RuntimeEnvironment.getApplication(), "42", new Params(),
                new AbTestHttpHandler.IABTestHttpListener() {
                    @Override public void onFinish(String id, String response) { answer.complete(id + " " + response); }
                    // A failure completes the future too, so it shows up as a mismatch carrying
                    // the reason rather than as a timeout.
                    @Override public void onException(String id, int reason) { answer.complete("error " + reason); }
                }).startRequest();

        // The request runs on another thread; get throws TimeoutException if neither callback runs
        // within 10 seconds.
        assertEquals("42 {\"success\":true}", answer.get(10, TimeUnit.SECONDS));
        // No timeout is needed here, because the handler completed query before writing the
        // response that answer holds.
        String q = query.get();
        // cid=7 comes from Params.getCid and isupgrade=2 from getIsUpgrade returning false. q is
        // the failure message, so it shows the whole query.
        assertTrue(q, q.contains("sid=42") && q.contains("cid=7") && q.contains("isupgrade=2"));
    }

    /**
     * Fixed client values for the request; getUserFrom gives null.
     */
    private static class Params extends AbsClientParams {
        @Override public String getCid() { return "7"; }
        @Override public String getEntranceId() { return "1"; }
        @Override public String getBuyChannel() { return "organic"; }
        @Override public int getCDays(Context context) { return 1; }
        @Override public boolean getIsUpgrade() { return false; }
        @Override public String getUserFrom() { return null; }
    }
}
