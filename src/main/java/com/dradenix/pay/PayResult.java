package com.dradenix.pay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of the Alipay SDK, resultStatus={..};memo={..};result={..}: the status ("9000"
 * paid, "8000" pending, "6001" cancelled ...), and the result text, which holds the paid order's
 * fields such as out_trade_no="..".
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The text between key={ and the } that ends the field (followed by ; or the end), or "".
     */
    private static String getValue(String rawResult, String key) {
        Matcher matcher = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
        return matcher.find() ? matcher.group(1) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The order id the result names (out_trade_no), or "" when it names none.
     */
    public String getOutOrderId() {
        Matcher matcher = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(result);
        return matcher.find() ? matcher.group(1) : "";
    }

    public String getReturnString() {
        return result;
    }
}
