/*
 * Holds a named list of user pictures; compareTo reverses String order on name, so sorting puts
 * names in descending order.
 */
package com.dradenix.mjliewview.data;

import com.dradenix.http.ugc.bean.UserPicture;

import java.util.List;

public class PictureGroup implements Comparable {
    public String name;
    public List<UserPicture> pictures;

    @Override
    public int compareTo(Object o) {
        return compareName((PictureGroup) o);
    }

    public int compareName(PictureGroup o) {
        return  -this.name.compareTo(o.name);
    }
}
