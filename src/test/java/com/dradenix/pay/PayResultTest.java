/*
 * Parses payment result strings with PayResult and checks its getters. resultStatus and result are
 * found by key wherever they sit, and braces nested inside memo do not end a field early. The
 * order id is taken from out_trade_no inside result, and null or empty input gives empty strings.
 */
package com.dradenix.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Alipay result string: its fields in any order, the order id inside result, nothing at all. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void fieldsAreReadByNameNotByPlace() {
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&out_trade_no=\"SK1\""
                + "&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("SK1", paid.getOutOrderId());
        assertEquals("partner=\"2088\"&out_trade_no=\"SK1\"&success=\"true\"", paid.getReturnString());

        // The fields are reordered and memo nests braces. result has no out_trade_no, so the order
        // id is empty, not null.
        PayResult pending = new PayResult("memo={in {progress}};result={a=\"1\"};resultStatus={8000}");
        assertEquals("8000", pending.getResultStatus());
        assertEquals("a=\"1\"", pending.getReturnString());
        assertEquals("", pending.getOutOrderId());
    }

    @Test
    public void anEmptyAnswerIsNoStatus() {
        assertEquals("", new PayResult("").getResultStatus());
        assertEquals("", new PayResult(null).getOutOrderId());
        assertEquals("", new PayResult("resultStatus={6001};memo={cancelled};result={}").getReturnString());
    }
}
