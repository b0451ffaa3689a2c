package com.dradenix.zteweather.data;

import java.util.Locale;

/**
 * A world-clock city: its name and its time zone. getCityInfo().getID() is the time zone id, e.g.
 * "Asia/Kolkata" for the city "Kolkata".
 */
public final class CityModel {
    private final CityInfo cityInfo;
    private final String normalizedName;

    CityModel(String timeZoneId, String name) {
        cityInfo = new CityInfo(timeZoneId, name);
        normalizedName = normalize(name.toUpperCase(Locale.US));
    }

    /**
     * Drops spaces, '.', '-', '_' and '\'', so "ST. JOHN'S" gives "STJOHNS".
     */
    public static String normalize(String upperCaseName) {
        return upperCaseName.replaceAll("[\\s.'_-]", "");
    }

    /**
     * True when the normalized, upper-case name equals this city's.
     */
    public boolean matches(String normalizedName) {
        return this.normalizedName.equals(normalizedName);
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    public static final class CityInfo {
        private final String id;
        private final String name;

        CityInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getID() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
