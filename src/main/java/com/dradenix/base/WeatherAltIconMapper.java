/*
 * Maps a numeric weather code to an alternate icon resource and picks day or night artwork where a
 * code has both.
 */
package com.dradenix.base;

public class WeatherAltIconMapper {
	private int weatherCode;

	public WeatherAltIconMapper(int weatherCode) {
		this.weatherCode = weatherCode;
	}

	/**
	 * Codes that share a case get the same result: the isday flag, not the code, picks between the
	 * pair, so code 30 with isday true returns ww0.
	 */
	public int getWeatherAltIconRes(boolean isday) {
		int res;
		switch (weatherCode) {
		case 0:
		case 30:
			res = (isday) ? R.drawable.ww0 : R.drawable.ww30;
			break;
		case 1:
		case 31:
			res = (isday) ? R.drawable.ww1 : R.drawable.ww31;
			break;
		case 2:
			res = R.drawable.ww2;
			break;
		case 3:
		case 33:
			res = (isday) ? R.drawable.ww3 : R.drawable.ww33;
			break;
		case 4:
			res = R.drawable.ww4;
			break;
		case 5:
			res = R.drawable.ww5;
			break;
		case 6:
			res = R.drawable.ww6;
			break;
		case 7:
			res = R.drawable.ww7;
			break;
		case 8:
			res = R.drawable.ww8;
			break;
		case 9:
			res = R.drawable.ww9;
			break;
		case 10:
			res = R.drawable.ww10;
			break;
		// Code 11 reuses the drawable of code 10.
		case 11:
			res = R.drawable.ww10;
			break;
		case 13:
		case 34:
			res = (isday) ? R.drawable.ww13 : R.drawable.ww34;
			break;
		case 14:
			res = R.drawable.ww14;
			break;
		case 15:
			res = R.drawable.ww15;
			break;
		case 16:
			res = R.drawable.ww16;
			break;
		case 17:
			res = R.drawable.ww17;
			break;
		case 18:
		case 32:
			res = (isday) ? R.drawable.ww18 : R.drawable.ww32;
			break;
		case 19:
			res = R.drawable.ww19;
			break;
		case 20:
		case 36:
			res = (isday) ? R.drawable.ww20 : R.drawable.ww36;
			break;
		// Code 21 has no ww drawable and shows w21.
		case 21:
			res = R.drawable.w21;
			break;
		case 29:
			res = R.drawable.ww29;
			break;
		case 35:
			res = R.drawable.ww35;
			break;
		case 45:
		case 46:
			res = R.drawable.ww45;
			break;
		// Codes without a case, such as 12, 22 to 28 or 37 to 44, get wna.
		default:
			res = R.drawable.wna;
			break;
		}

		return res;
	}
}
