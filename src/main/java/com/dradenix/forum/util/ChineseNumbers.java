/*
 * Spells a non-negative int in Chinese numerals by pairing each decimal digit with its place unit,
 * then removing trailing zeros and a leading one before ten.
 */
package com.dradenix.forum.util;

public class ChineseNumbers {
    private static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    private static char[] digits = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
	 * 将输入整数转换为中文，大于109999时返回空串
	 * 		1->一,10->十,13->十三,20->二十,24->二十四
	 * @param val
	 * @return
	 */
    public static String toChinese(int val) {

        String ret = "";
        if (val > 109999) {
            return ret;
        }
        if (val == 0) {// 0 -> 零
            return "零";
        }
        if (val == 1) {// 1 -> 一
            return "一";
        }
        if (val == 10) {// 10 -> 十
            return "十";
        }
        String str = String.valueOf(val);
        char[] chars = str.toCharArray();
        int charLen = chars.length;
        int digit;// 当前取的数字
        boolean isZero = false;// 当前取的数字是否为0
        String unit; // 当前取 的数字 对应的单位
        StringBuilder sb = new StringBuilder();
        // Each nonzero digit adds its numeral and the unit for its place counted from the right. A
        // zero adds a single zero numeral only when the digit before it is not zero, so 105
        // becomes one-hundred, zero, five.
        for (int i = 0; i < charLen; i++) {
            digit = Integer.valueOf(chars[i] + "");
            isZero = (digit == 0);
            unit = units[charLen - 1 - i];
            if (isZero) {
                if (!"0".equals(String.valueOf(chars[i - 1]))) {// 前一个不是0，才显示0
                    sb.append(digits[digit]).append("");
                }
            } else {
                sb.append(digits[digit]).append(unit);
            }
        }
        ret = sb.toString();
        int len = ret.length();
        String lastOfChinese = "零";
        // Trailing zero numerals are stripped, so 20 first builds as two-ten-zero and then becomes
        // two-ten.
        while (ret.substring(len - 1, len).equals(lastOfChinese)) {//如果最后一位为0
            ret = sb.toString().substring(0, len - 1);
            sb = new StringBuilder(ret);
            len = ret.length();
        }

        while (ret.contains("零零")) {//中间有两个0，变成一个
            ret = sb.toString().replace("零零", "零");
            sb = new StringBuilder(ret);
        }
        // A leading one-ten loses the one, so 13 becomes ten-three.
        if (ret.startsWith("一十")) {//一十开头，变成十
            len = ret.length();
            ret = sb.toString().substring(1, len);
            sb = new StringBuilder(ret);
        }
        return ret;
    }
}
