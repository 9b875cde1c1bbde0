/*
 * Starts a loopback HTTP server whose reply depends on the request path, sets lbsguard.api to its
 * address so the app's requests reach it, and drives HttpUtils.getWithAuth through call(), which
 * turns each callback into one string. The single test checks the JSON body and Authorization
 * header the server saw, then walks each reply kind to the code or data the ResponseHandler
 * delivers, including a token replaced by a reply, and ends with a request after the server is
 * stopped. The fields below are shared between the server thread, the callbacks and the test
 * thread.
 */
package com.fensarel.lbsguard;

import android.os.Looper;

import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.TokenStore;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.TokenBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The transport every job rests on: JSON parameters as the body, the token header, and how answers map to callbacks. */
public class TransportTest extends AppTestBase {
    /**
     * Written by the server handler or a callback and read by the test after waitUntil; body and
     * auth hold only the latest request.
     */
    private String body, auth, result;

    @Test
    public void requestsSendJsonAndAnswersMapToCallbacks() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        raw.createContext("/", ex -> {
            body = read(ex.getRequestBody());
            auth = ex.getRequestHeaders().getFirst("Authorization");
            String path = ex.getRequestURI().getPath();
            // The reply is chosen by path suffix; any other path, such as /garbage or /expired,
            // gets the text not json.
            String reply = path.endsWith("/ok") ? "{\"error\":0,\"data\":{\"a\":1}}"
                    : path.endsWith("/busy") ? "{\"error\":4,\"message\":\"busy\"}"
                    : path.endsWith("/deleting") ? "{\"error\":2,\"message\":\"pending\",\"data\":{\"tokenType\":\"Bearer\",\"accessToken\":\"t2\"}}"
                    : path.endsWith("/refused") ? "{\"error\":7,\"message\":\"no\"}" : "not json";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Only /expired gets status 401, so that case is decided by status even though its
            // body is not JSON.
            ex.sendResponseHeaders(path.endsWith("/expired") ? 401 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        raw.start();
        // Set before any call so the test URL's path is served by this server.
        System.setProperty("lbsguard.api", "http://127.0.0.1:" + raw.getAddress().getPort());
        try {
            TokenBean token = new TokenBean();
            token.setTokenType("Bearer");
            token.setAccessToken("t1");
            // Saved first so the /ok request can be checked for the header Bearer t1.
            TokenStore.saveToken(token);

            assertEquals("ok {\"a\":1}", call("/ok", "{\"k\":\"v\"}"));
            assertEquals("{\"k\":\"v\"}", body);
            assertEquals("Bearer t1", auth);
            // A 401 maps to code -1 with the app's own message, not the body.
            assertEquals("-1 登录信息过期", call("/expired", ""));
            // A reply without a message field gives an empty message, hence the trailing space.
            assertEquals("4 ", call("/busy", ""));
            assertEquals("7 no", call("/refused", ""));
            // A body that is not JSON maps to code -10.
            assertEquals("-10 ", call("/garbage", ""));
            // Code 2 still goes to onFailure, yet its data replaces the stored token, as the next
            // line checks.
            assertEquals("2 pending", call("/deleting", ""));
            assertEquals("t2", TokenStore.getToken().getAccessToken());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running; the last
            // call relies on it being gone.
            raw.stop(0);
        }
        // With nothing listening the request fails and is reported as code -2; only that prefix is
        // checked.
        assertTrue(call("/ok", "").startsWith("-2"));
    }

    /** One getWithAuth through the app's own HttpUtils; the callback must arrive on the main thread. */
    private String call(String path, String json) throws Exception {
        // Cleared so waitUntil waits for this call's callback, not the previous one.
        result = null;
        HttpUtils.getWithAuth("https://api.service.example/locating/user" + path, json, new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean response) {
                // A callback off the main thread gets the off-main prefix, which makes every
                // asserted string differ.
                result = (Looper.myLooper() == Looper.getMainLooper() ? "ok " : "off-main ") + response.getData();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                result = (Looper.myLooper() == Looper.getMainLooper() ? "" : "off-main ") + errorCode + " " + message;
            }
        }));
        waitUntil(() -> result != null);
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
