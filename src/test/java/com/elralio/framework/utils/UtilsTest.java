/*
 * Unit checks for three helpers. PageUtil takes its current page from the pageNo extra of the
 * request behind each response; MoneyUtil gives a two-decimal money text; ParamUtil checks mobile
 * numbers. response() builds the smallest APIResponse PageUtil reads, a request whose params carry
 * only that extra.
 */
package com.elralio.framework.utils;

import com.elralio.framework.ShopTest;
import com.elralio.framework.beans.BaseListData;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIRequest;
import com.elralio.framework.core.api.APIResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends ShopTest {

    @Test
    public void pageUtilFollowsThePageNoExtraOfEachRequest() {
        PageUtil pages = new PageUtil();
        assertEquals(1, pages.getCurrentPage());
        APIResponse second = response("2");
        pages.onResponse(second);
        assertEquals(2, pages.getCurrentPage());
        // isRefresh is true only for page 1, whatever the current page is.
        assertFalse(pages.isRefresh(second));
        assertTrue(pages.isRefresh(response("1")));
        // A response whose request has no pageNo leaves the current page as it was, here still 2.
        pages.onResponse(response(null));
        assertEquals(2, pages.getCurrentPage());

        BaseListData<String> data = new BaseListData<>();
        assertFalse(pages.hasData(null));
        // hasData is false for null data, for unset items and for an empty list; a single item is
        // enough to make it true.
        assertFalse(pages.hasData(data));
        data.setItems(new ArrayList<String>());
        assertFalse(pages.hasData(data));
        data.setItems(Arrays.asList("x"));
        assertTrue(pages.hasData(data));
    }

    private static APIResponse response(String pageNo) {
        APIParams params = new APIParams();
        params.putExtra("pageNo", pageNo);
        APIRequest request = new APIRequest();
        request.setParams(params);
        APIResponse resp = new APIResponse();
        resp.setRequest(request);
        return resp;
    }

    @Test
    public void moneyUtilShowsTwoDecimals() {
        assertEquals("99.00", MoneyUtil.getMoneyText(99));
        assertEquals("8.50", MoneyUtil.getMoneyText(8.5));
        // 1/3 = 0.333… shows as 0.33, so longer fractions are cut to two places.
        assertEquals("0.33", MoneyUtil.getMoneyText(1.0 / 3));
    }

    @Test
    public void paramUtilAcceptsElevenDigitMobileNumbersOnly() {
        assertTrue(ParamUtil.isMobileNum("13912345678"));
        assertTrue(ParamUtil.isMobileNum("18600000000"));
        // Rejected in turn: null, empty, ten digits, twelve digits, a second digit of 2, a first
        // digit other than 1, and a letter.
        for (String bad : new String[]{null, "", "1391234567", "139123456789", "12912345678", "23912345678", "1391234567a"}) {
            assertFalse(bad, ParamUtil.isMobileNum(bad));
        }
    }
}
