package app.core;

import com.yy.yyappupdate.UpdateConfig;
import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.http.HttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** How an update query's answer is read (QueryUpdateTask). */
@RunWith(RobolectricTestRunner.class)
public class QueryUpdateTaskTest {

    private final int[] code = {-1};
    private QueryResult result;

    private ContextRequest answer(String json) {
        ContextRequest request = new ContextRequest(new UpdateConfig.Builder(RuntimeEnvironment.getApplication())
                .setProductId("com.autotap.app").build());
        QueryUpdateTask task = new QueryUpdateTask(3, request, Runnable::run, (c, r) -> {
            code[0] = c;
            result = r;
        });
        task.new QueryResponseCallback().onResponse(200, new HttpService.Callback.Response() {
            public int getResponseCode() {
                return 200;
            }

            public InputStream getInputStream() {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }

            public int getContentLength() {
                return json.length();
            }
        });
        return request;
    }

    @Test
    public void anAnswerWithoutChannelInfoUsesUpdateInfo() {
        ContextRequest request = answer("{\"description\":{\"link\":\"http%3A%2F%2Fx%2Fn\",\"note\":\"New+%26+better\"},"
                + "\"r\":\"7\",\"updateInfo\":\"/apk/a.apk\",\"cdnl\":\"c1|c2\",\"isPopup\":0,\"md5\":\"ab\",\"targetVer\":\"1.2.0\"}");
        assertEquals(200, code[0]);
        assertEquals("New & better", result.description);
        assertFalse(result.popup);
        assertEquals(1, request.state);
        assertEquals(Arrays.asList("c1", "c2"), request.params.cdnList);
        assertEquals("/apk/a.apk", request.params.apkPath);
        assertEquals("ab", request.params.apkMd5);
        assertEquals("1.2.0", request.params.targetVer);
    }

    @Test
    public void anAnswerWithoutDescriptionIsAnError() {
        answer("{\"r\":\"7\",\"channelInfo\":\"/apk/a.apk\",\"cdnl\":\"c1\"}");
        assertEquals(UpdateRequest.CODE_REPORT_ERROR, code[0]);
    }

    @Test
    public void anAnswerWithoutCdnHostsIsAnError() {
        answer("{\"description\":{\"note\":\"n\"},\"channelInfo\":\"/apk/a.apk\"}");
        assertEquals(UpdateRequest.CODE_REPORT_ERROR, code[0]);
    }
}
