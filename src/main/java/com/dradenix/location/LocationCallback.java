/*
 * The two-way result of one locate request, chosen by the location's error code.
 */
package com.dradenix.location;

import com.dradenix.location.entity.MJLocation;

/**
 * 定位结果回调：错误码为0时回调 onLocateSuccess，否则回调 onLocateFailed(可能为null)
 */
public interface LocationCallback {
    void onLocateSuccess(MJLocation location);

    void onLocateFailed(MJLocation location);
}
