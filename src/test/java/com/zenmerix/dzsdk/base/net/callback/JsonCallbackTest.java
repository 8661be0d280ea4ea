/*
 * Feeds JsonCallback hand-built OkHttp responses and failures, and records in seen what reaches
 * its two hooks: the userId on success, or the error's code and message on failure. The cases are
 * a status-0 body, a non-zero status with desc, unparseable JSON, an empty body, a cancelled call,
 * a refused connection and a body whose read throws. SDKContext gets the application first,
 * because the 422 case shows a toast.
 */
package com.zenmerix.dzsdk.base.net.callback;

import com.zenmerix.dzsdk.base.net.bean.ErrorInfo;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.user.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** JsonCallback's outcomes: success, server status, bad JSON, empty body, call not run. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    private final List<String> seen = new ArrayList<>();
    private final JsonCallback<LoginInfo> callback = new JsonCallback<LoginInfo>() {
        @Override
        public void onResponse(LoginInfo info) {
            // Writes "null" when the body parses to nothing, as the empty answer does.
            seen.add(info == null ? "null" : info.userId);
        }

        @Override
        public void onFailure(ErrorInfo error) {
            seen.add(error.code + " " + error.message);
        }
    };
    private final Request request = new Request.Builder().url("https://gapi.sdk-server.example/api/v1/x").build();
    /**
     * Port 1 on localhost is expected to refuse, so execute() fails with a real connection
     * IOException.
     */
    private final Call executed = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:1/").build());

    private void answer(String body) throws IOException {
        // Every answer is a 200 OK with a JSON body, so only the body's content decides the
        // outcome.
        callback.onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(MediaType.parse("application/json"), body)).build());
    }

    private IOException refused() {
        try {
            executed.execute();
        } catch (IOException e) {
            return e;
        }
        // Reached only if something accepted the connection on port 1.
        return null;
    }

    @Test
    public void statusParseAndCancelOutcomes() throws Exception {
        SDKContext.setApp(RuntimeEnvironment.getApplication());
        answer("{\"status\":0,\"userId\":\"9\"}");
        // A non-zero status becomes a failure with that status as its code and desc as its
        // message.
        answer("{\"status\":422,\"desc\":\"openId is required\"}");
        answer("{not json");
        answer("");
        Call call = new OkHttpClient().newCall(request);
        callback.onFailure(call, new IOException("Canceled"));
        // Bad JSON maps to code -999, an empty body reaches onResponse as null, and an IOException
        // with the message "Canceled" maps to code -2.
        assertEquals(Arrays.asList("9", "422 openId is required", "-999 JSON转换错误~", "null", "-2 已取消执行"), seen);
        assertTrue(ShadowToast.showedToast("openId is required"));
        // Only the 422 desc is toasted; the other failures show no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedConnectionKeepsItsMessage() {
        SDKContext.setApp(RuntimeEnvironment.getApplication());
        IOException e = refused();
        // A connection failure gets code -1 and keeps the exception's own message.
        callback.onFailure(executed, e);
        assertEquals(Arrays.asList("-1 " + e.getMessage()), seen);
    }

    @Test
    public void bodyCutOffIsAFailure() throws Exception {
        SDKContext.setApp(RuntimeEnvironment.getApplication());
        // executed is run and fails first, and that same call is then passed along with the
        // response.
        refused();
        // Every read throws, so reading the body fails the way a truncated stream does.
        BufferedSource cut = Okio.buffer(new ForwardingSource(new Buffer()) {
            @Override
            public long read(Buffer sink, long n) throws IOException {
                throw new IOException("unexpected end of stream");
            }
        });
        callback.onResponse(executed, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(null, -1, cut)).build());
        // The read failure is reported like a refused connection: code -1 and the IOException's
        // message.
        assertEquals(Arrays.asList("-1 unexpected end of stream"), seen);
    }
}
