/*
 * Sends real messages through RequestSender to LocalServer and records the RequestListener calls
 * in order. The checks are that onFinish comes before the result, that the class of the parsed
 * response depends on the message sent, and that a server refusal or an HTTP failure reaches
 * onFail with a ret and msg. Parsing of answers that have no data field is checked directly on
 * response classes, without a send.
 */
package com.lanrelor.reunion.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.logic.func.DefaultPayRequest;
import com.lanrelor.reunion.logic.func.PackageInfoMessage;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.response.GrayCheckResponse;
import com.lanrelor.reunion.response.MediaCallbackResponse;
import com.lanrelor.reunion.response.MediaClickIdResponse;
import com.lanrelor.reunion.response.TransCallbackResponse;
import com.lanrelor.sdk.core.utils.AssetsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LocalServer;
import standin.server.PublisherApi;

/** RequestSender's answer handling: the listener's calls, the server's ret/msg, the response class. */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /** Sends one message; returns the listener's calls in order, as "finish", "ok <class>" or "fail <ret> <msg>". */
    static List<String> send(BaseMessage message, Response[] answer) {
        // Starts LocalServer before every send, so tests need not do it themselves.
        LocalServer.start();
        List<String> calls = new ArrayList<>();
        Request request = new Request();
        request.setBody(message);
        RequestSender.send(request, new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                // The one-element array hands the parsed response back to the caller for field
                // checks.
                answer[0] = response;
                calls.add("ok " + response.getClass().getSimpleName());
            }

            @Override
            public void onFail(int ret, String msg) {
                calls.add("fail " + ret + " " + msg);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // Exactly two calls are expected, finish and then one result, within 15 s; a third call
        // after that would not be seen.
        assertTrue(TestSupport.await(() -> calls.size() == 2, 15000));
        return calls;
    }

    @Test
    public void responseClassFollowsTheMessageType() {
        // The flags 1 and 0 set for this package come back as ifGray and ifCheck.
        PublisherApi.setPackageFlags("com.example.graytest", 1, 0);
        Response[] answer = new Response[1];
        assertEquals(List.of("finish", "ok GrayCheckResponse"),
                send(new PackageInfoMessage("100001", "com.example.graytest", "1001", "d1"), answer));
        assertEquals(1, ((GrayCheckResponse) answer[0]).getIfGray());
        assertEquals(0, ((GrayCheckResponse) answer[0]).getIfCheck());
    }

    @Test
    public void answerWithoutDataIsParsedAsNoCallbacks() throws Exception {
        // An answer holding only ret and msg.
        JSONObject noData = new JSONObject().put("ret", 0).put("msg", "");
        MediaCallbackResponse media = new MediaCallbackResponse();
        media.fromJson(noData);
        // With no data the callback lists stay null rather than empty.
        assertNull(media.getMediaCallbackEvents());
        TransCallbackResponse trans = new TransCallbackResponse();
        trans.fromJson(noData);
        assertNull(trans.getCallbackEvents());
        // MediaClickIdResponse is only required not to throw on this answer.
        new MediaClickIdResponse().fromJson(noData);
    }

    @Test
    public void serverRefusalGivesItsRetAndMsg() {
        BaseMessage noProduct = new DefaultPayRequest("100001", 1, "o-" + System.nanoTime(), null, null, "",
                "1", "Gold", "", "", 0, 1, 600, "", "");
        // The server's refusal code 2001 and message reach onFail unchanged, after onFinish.
        assertEquals(List.of("finish", "fail 2001 商品ID不能为空"), send(noProduct, new Response[1]));
    }

    @Test
    public void serverFailureGivesFinishThenFailMinusOne() throws Exception {
        JSONObject config = AssetsHelper.readJson(RuntimeEnvironment.getApplication(), "reunion_sdk_config.json");
        // serverUrl is re-pointed at a path LocalServer doesn't serve; the HTTP 404 becomes ret -1
        // with the status in msg.
        AppInfoHelper.init(RuntimeEnvironment.getApplication(), config.put("serverUrl", "http://127.0.0.1:18980/gone"));
        assertEquals(List.of("finish", "fail -1 http status 404"),
                send(new PackageInfoMessage("100001", "com.dallatro.lydr", "1001", "d1"), new Response[1]));
    }
}
