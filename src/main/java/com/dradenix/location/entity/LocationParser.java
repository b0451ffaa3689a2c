package com.dradenix.location.entity;

/**
 * 把定位服务商返回的结果转成 MJLocation
 *
 * @param <R> 定位结果的类型
 */
public interface LocationParser<R> {
    MJLocation parse(R result);
}
