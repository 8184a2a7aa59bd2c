/*
 * Pins how ApiResponse reads a server body. A null or empty body fails with code -2, yet its
 * accessors still return empty values. A body that is not JSON, or has no code, reads as code 0,
 * and only code 1 counts as OK. A JSON array under a key parses into a list of OrderEntity.
 */
package com.dalmezo.core;

import com.dalmezo.aiclass.model.OrderEntity;
import com.dalmezo.core.webservice.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    @Test
    public void emptyNonJsonAndCodelessBodiesAreFailures() {
        // Null and the empty string must give exactly the same failure.
        for (String empty : new String[]{null, ""}) {
            ApiResponse r = new ApiResponse(empty);
            assertEquals(-2, r.getCode());
            assertFalse(r.isResponseOK());
            assertEquals("请求出错(C-2)", r.getMessage());
            // Screens read these after a failure without checking the code.
            assertEquals(0, r.getJSONData().length());
            assertEquals(0, r.getDataArray("data").length());
            assertEquals("", r.getDataString("data"));
            assertNull(r.getDataTEntity("data", OrderEntity.class));
            assertTrue(r.getDataTEntityList("data", OrderEntity.class).isEmpty());
            assertEquals("", r.optString("message"));
            assertEquals(0, r.optInt("code"));
        }

        // A gateway's HTML error page is not JSON, so it reads as code 0 with an empty message and
        // no result data, unlike the -2 of an empty body.
        ApiResponse html = new ApiResponse("<html>502 Bad Gateway</html>");
        assertEquals(0, html.getCode());
        assertEquals("", html.getMessage());
        assertNull(html.getResultData());

        ApiResponse codeless = new ApiResponse("{\"message\":\"x\"}");
        assertEquals(0, codeless.getCode());
        assertFalse(codeless.isResponseOK());
        assertTrue(new ApiResponse("{\"code\":1}").isResponseOK());
    }

    @Test
    public void listsParseToTheGivenClassAndAreNeverNull() {
        ApiResponse r = new ApiResponse("{\"code\":1,\"data\":[{\"productName\":\"年卡\",\"outTradeNo\":\"T1\"},"
                + "{\"productName\":\"月卡\",\"outTradeNo\":\"T2\"}],\"empty\":[]}");
        List<OrderEntity> orders = r.getDataTEntityList("data", OrderEntity.class);
        assertEquals(2, orders.size());
        assertEquals("月卡", orders.get(1).getProductName());
        assertEquals("T1", orders.get(0).getOutTradeNo());
        // Both an empty array and an absent key give an empty list rather than null.
        assertTrue(r.getDataTEntityList("empty", OrderEntity.class).isEmpty());
        assertTrue(r.getDataTEntityList("missing", OrderEntity.class).isEmpty());
    }
}
