/*
 * Maps a numeric weather code to an icon resource in two flavors: getWeatherIconRes returns the
 * plain w-series drawables and getWeatherIconXmlRes returns the xml-suffixed ones. Both switches
 * cover the same codes with the same day and night pairings, so a code added to one needs a
 * matching case in the other to keep the two in step.
 */
package com.dradenix.base;

public class WeatherIconMapper {
	/**
	 * Fixed at construction, so each call maps this same code.
	 */
	private int weatherCode;

	public WeatherIconMapper(int weatherCode) {
		this.weatherCode = weatherCode;
	}

	/**
	 * Codes paired in one case (0/30, 1/31, 3/33, 13/34, 18/32, 20/36) let isday alone choose the
	 * drawable, so code 31 in daytime returns w1.
	 */
	public int getWeatherIconRes(boolean isday) {
		int res;
		switch (weatherCode) {
		case 0:
		case 30:
			res = (isday) ? R.drawable.w0 : R.drawable.w30;
			break;
		case 1:
		case 31:
			res = (isday) ? R.drawable.w1 : R.drawable.w31;
			break;
		case 2:
			res = R.drawable.w2;
			break;
		case 3:
		case 33:
			res = (isday) ? R.drawable.w3 : R.drawable.w33;
			break;
		case 4:
			res = R.drawable.w4;
			break;
		case 5:
			res = R.drawable.w5;
			break;
		case 6:
			res = R.drawable.w6;
			break;
		case 7:
			res = R.drawable.w7;
			break;
		case 8:
			res = R.drawable.w8;
			break;
		case 9:
			res = R.drawable.w9;
			break;
		case 10:
			res = R.drawable.w10;
			break;
		// Code 11 shares w10 with code 10.
		case 11:
			res = R.drawable.w10;
			break;
		case 13:
		case 34:
			res = (isday) ? R.drawable.w13 : R.drawable.w34;
			break;
		case 14:
			res = R.drawable.w14;
			break;
		case 15:
			res = R.drawable.w15;
			break;
		case 16:
			res = R.drawable.w16;
			break;
		case 17:
			res = R.drawable.w17;
			break;
		case 18:
		case 32:
			res = (isday) ? R.drawable.w18 : R.drawable.w32;
			break;
		case 19:
			res = R.drawable.w19;
			break;
		case 20:
		case 36:
			res = (isday) ? R.drawable.w20 : R.drawable.w36;
			break;
		case 21:
			res = R.drawable.w21;
			break;
		case 29:
			res = R.drawable.w29;
			break;
		case 35:
			res = R.drawable.w35;
			break;
		case 45:
		case 46:
			res = R.drawable.w45;
			break;
		// Unlisted codes such as 12, 22 to 28 and 37 to 44 fall back to na.
		default:
			res = R.drawable.na;
			break;
		}

		return res;

	}
	
	/**
	 * Mirrors getWeatherIconRes case for case with the xml drawables and uses naxml as its
	 * fallback.
	 */
	public int getWeatherIconXmlRes(boolean isday) {
        int res;
        switch (weatherCode) {
        case 0:
        case 30:
            // As in getWeatherIconRes, a night code in a pair still returns the day drawable when
            // isday is true.
            res = (isday) ? R.drawable.w0xml : R.drawable.w30xml;
            break;
        case 1:
        case 31:
            res = (isday) ? R.drawable.w1xml : R.drawable.w31xml;
            break;
        case 2:
            res = R.drawable.w2xml;
            break;
        case 3:
        case 33:
            res = (isday) ? R.drawable.w3xml : R.drawable.w33xml;
            break;
        case 4:
            res = R.drawable.w4xml;
            break;
        case 5:
            res = R.drawable.w5xml;
            break;
        case 6:
            res = R.drawable.w6xml;
            break;
        case 7:
            res = R.drawable.w7xml;
            break;
        case 8:
            res = R.drawable.w8xml;
            break;
        case 9:
            res = R.drawable.w9xml;
            break;
        case 10:
            res = R.drawable.w10xml;
            break;
        // Code 11 reuses w10xml.
        case 11:
            res = R.drawable.w10xml;
            break;
        case 13:
        case 34:
            res = (isday) ? R.drawable.w13xml : R.drawable.w34xml;
            break;
        case 14:
            res = R.drawable.w14xml;
            break;
        case 15:
            res = R.drawable.w15xml;
            break;
        case 16:
            res = R.drawable.w16xml;
            break;
        case 17:
            res = R.drawable.w17xml;
            break;
        case 18:
        case 32:
            res = (isday) ? R.drawable.w18xml : R.drawable.w32xml;
            break;
        case 19:
            res = R.drawable.w19xml;
            break;
        case 20:
        case 36:
            res = (isday) ? R.drawable.w20xml : R.drawable.w36xml;
            break;
        // Code 21 has no xml drawable and shows w21.
        case 21:
            res = R.drawable.w21;
            break;
        case 29:
            res = R.drawable.w29xml;
            break;
        case 35:
            res = R.drawable.w35xml;
            break;
        case 45:
        case 46:
            res = R.drawable.w45xml;
            break;
        default:
            // Codes without a case, including 12 and 37 to 44, get naxml.
            res = R.drawable.naxml;
            break;
        }

        return res;

    }
}
