/*
 * Translates a numeric weather alert code, fixed at construction, into drawable resource ids: a
 * full icon from getAlertIconRes and a gray variant from getGrayIconRes. Both methods are plain
 * switches over the same code, so all codes in one group share one image. Any code that is not
 * listed gets a placeholder: alertdef_na or dw00. Neither table consults the other, so adding a
 * code needs an entry in each switch.
 */
package com.dradenix.base;

/**
 * 天气预警图标转换辅助类
 */
public class AlertIconResolver {
    /**
     * This is the alert code that both lookups switch on. Being private and assigned only in the
     * constructor, it stays the same for the life of an instance.
     */
    private int code;

    /**
     * Any int is accepted. Unknown or negative codes are not rejected here; they reach each
     * method's default branch.
     */
    public AlertIconResolver(int code) {
        this.code = code;
    }

    /**
     * Returns the full-colour icon id for the code. Most groups are named after their lowest code:
     * for example, 23 falls in the group with 21–24, 26 and 28 and returns alertdef_21. Codes that
     * are not listed, such as 16, 25 or 194, return alertdef_na.
     */
    public int getAlertIconRes() {
        int bigIcon;

        switch (code) {
            // This group is 11–15 plus 17. Code 16 is absent and takes the default.
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                bigIcon = R.drawable.alertdef_11;
                break;
            // 26 and 28 belong to this group, while 25 and 27 do not.
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
                bigIcon = R.drawable.alertdef_21;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                bigIcon = R.drawable.alertdef_31;
                break;
            case 41:
            case 42:
            case 43:
            case 44:
                bigIcon = R.drawable.alertdef_41;
                break;
            case 51:
            case 52:
            case 53:
            case 54:
                bigIcon = R.drawable.alertdef_51;
                break;
            case 61:
            case 62:
            case 63:
            case 64:
                bigIcon = R.drawable.alertdef_61;
                break;
            case 71:
            case 72:
            case 73:
            case 74:
                bigIcon = R.drawable.alertdef_71;
                break;
            case 81:
            case 82:
            case 83:
            case 84:
                bigIcon = R.drawable.alertdef_81;
                break;
            // 96 joins the 91–94 group, but 95 does not.
            case 91:
            case 92:
            case 93:
            case 94:
            case 96:
                bigIcon = R.drawable.alertdef_91;
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                bigIcon = R.drawable.alertdef_101;
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                bigIcon = R.drawable.alertdef_111;
                break;
            case 121:
            case 122:
            case 123:
            case 124:
                bigIcon = R.drawable.alertdef_121;
                break;
            case 131:
            case 132:
            case 133:
            case 134:
                bigIcon = R.drawable.alertdef_131;
                break;
            case 141:
            case 142:
            case 143:
            case 144:
                bigIcon = R.drawable.alertdef_141;
                break;
            case 151:
            case 152:
            case 153:
            case 154:
                bigIcon = R.drawable.alertdef_151;
                break;
            case 161:
            case 162:
            case 163:
            case 164:
                bigIcon = R.drawable.alertdef_161;
                break;
            case 171:
            case 172:
            case 173:
            case 174:
                bigIcon = R.drawable.alertdef_171;
                break;
            case 181:
            case 182:
            case 183:
            case 184:
                bigIcon = R.drawable.alertdef_181;
                break;
            // Only three codes are in this group. 194 has no entry and resolves to alertdef_na.
            case 191:
            case 192:
            case 193:
                bigIcon = R.drawable.alertdef_191;
                break;
            // From here on, most entries map a single code to a drawable carrying that same
            // number.
            case 206:
                bigIcon = R.drawable.alertdef_206;
                break;
            case 216:
                bigIcon = R.drawable.alertdef_216;
                break;
            case 226:
                bigIcon = R.drawable.alertdef_226;
                break;
            case 236:
                bigIcon = R.drawable.alertdef_236;
                break;
            case 246:
                bigIcon = R.drawable.alertdef_246;
                break;
            case 256:
                bigIcon = R.drawable.alertdef_256;
                break;
            case 266:
                bigIcon = R.drawable.alertdef_266;
                break;
            case 276:
                bigIcon = R.drawable.alertdef_276;
                break;
            case 281:
                bigIcon = R.drawable.alertdef_281;
                break;
            case 296:
                bigIcon = R.drawable.alertdef_296;
                break;
            case 304:
                bigIcon = R.drawable.alertdef_304;
                break;
            case 314:
                bigIcon = R.drawable.alertdef_314;
                break;
            case 321:
                bigIcon = R.drawable.alertdef_321;
                break;
            // 332, 334 and 336 share alertdef_336. In getGrayIconRes the same three codes share
            // dw332_gray instead.
            case 332:
            case 334:
            case 336:
                bigIcon = R.drawable.alertdef_336;
                break;
            // Any unlisted code, including 0 and negative values, yields the placeholder
            // alertdef_na rather than an error.
            default:
                bigIcon = R.drawable.alertdef_na;
        }
        return bigIcon;
    }

    /**
     * Returns the gray icon id using the same groups as getAlertIconRes, with two differences.
     * Codes 191–193 have no entry here, and the 332/334/336 group resolves to dw332_gray.
     */
    public int getGrayIconRes() {
        int resId;
        switch (code) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                // Taken from com.dradenix.tool.R, while every other entry uses this module's R.
                resId = com.dradenix.tool.R.drawable.dw11_gray;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
                resId = R.drawable.dw21_gray;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                resId = R.drawable.dw31_gray;
                break;
            case 41:
            case 42:
            case 43:
            case 44:
                resId = R.drawable.dw41_gray;
                break;
            case 51:
            case 52:
            case 53:
            case 54:
                resId = R.drawable.dw51_gray;
                break;
            case 61:
            case 62:
            case 63:
            case 64:
                resId = R.drawable.dw61_gray;
                break;
            case 71:
            case 72:
            case 73:
            case 74:
                resId = R.drawable.dw71_gray;
                break;
            case 81:
            case 82:
            case 83:
            case 84:
                resId = R.drawable.dw81_gray;
                break;
            case 91:
            case 92:
            case 93:
            case 94:
            case 96:
                resId = R.drawable.dw91_gray;
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                resId = R.drawable.dw101_gray;
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                resId = R.drawable.dw111_gray;
                break;
            case 121:
            case 122:
            case 123:
            case 124:
                resId = R.drawable.dw121_gray;
                break;
            case 131:
            case 132:
            case 133:
            case 134:
                resId = R.drawable.dw131_gray;
                break;
            case 141:
            case 142:
            case 143:
            case 144:
                resId = R.drawable.dw141_gray;
                break;
            case 151:
            case 152:
            case 153:
            case 154:
                resId = R.drawable.dw151_gray;
                break;
            case 161:
            case 162:
            case 163:
            case 164:
                resId = R.drawable.dw161_gray;
                break;
            case 171:
            case 172:
            case 173:
            case 174:
                resId = R.drawable.dw171_gray;
                break;
            case 181:
            case 182:
            case 183:
            case 184:
                resId = R.drawable.dw181_gray;
                break;
            case 206:
                resId = R.drawable.dw206_gray;
                break;
            case 216:
                resId = R.drawable.dw216_gray;
                break;
            case 226:
                resId = R.drawable.dw226_gray;
                break;
            case 236:
                resId = R.drawable.dw236_gray;
                break;
            case 246:
                resId = R.drawable.dw246_gray;
                break;
            case 256:
                resId = R.drawable.dw256_gray;
                break;
            case 266:
                resId = R.drawable.dw266_gray;
                break;
            case 276:
                resId = R.drawable.dw276_gray;
                break;
            case 281:
                resId = R.drawable.dw281_gray;
                break;
            case 296:
                resId = R.drawable.dw296_gray;
                break;
            case 304:
                resId = R.drawable.dw304_gray;
                break;
            case 314:
                resId = R.drawable.dw314_gray;
                break;
            case 321:
                resId = R.drawable.dw321_gray;
                break;
            case 332:
            case 334:
            case 336:
                resId = R.drawable.dw332_gray;
                break;
            // Unlisted codes, including 191–193, resolve to dw00. Unlike the other entries, this
            // name carries no _gray suffix.
            default:
                resId = R.drawable.dw00;
        }
        return resId;
    }
}
