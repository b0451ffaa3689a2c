/*
 * Adds two cities and reads them back by id and in stored order. It then reorders them by wiping
 * the list and saving the two in reverse, deletes one and checks that it is gone. The last city
 * added becomes current.
 */
package com.dradenix.areamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dradenix.areamanagement.entity.AreaInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's city list: added through AreaManager, read back through AreaProvider, reordered, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AreaManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * City ids in the order getAllAreas returns them, which follows the order they were saved in.
     */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (AreaInfo area : AreaManager.getAllAreas(app)) {
            ids.add(area.cityId);
        }
        return ids;
    }

    @Test
    public void cityAddedIsReadBackReorderedAndDeleted() {
        AreaManager.addCity(app, 101, "Beijing");
        AreaManager.addCity(app, 102, "Shanghai");
        // Adding a city makes it current, so the later of the two wins.
        assertEquals(102, AreaManager.getCurrentCityId());
        assertEquals("Beijing", AreaManager.getArea(app, 101).cityName);
        assertEquals(List.of(101, 102), ids());

        // reordering as the city editor does it: wipe and save in the new order
        List<AreaInfo> areas = AreaManager.getAllAreas(app);
        AreaManager.deleteAllAreas(app);
        // The list was read before the wipe, so its objects still carry both cities and can be
        // saved back in the new order.
        AreaManager.saveArea(app, areas.get(1));
        AreaManager.saveArea(app, areas.get(0));
        assertEquals(List.of(102, 101), ids());

        // deleteArea returns how many cities it removed: 1 here.
        assertEquals(1, AreaManager.deleteArea(app, 101));
        assertNull(AreaManager.getArea(app, 101));
        assertEquals(List.of(102), ids());
    }
}
