/*
 * Identity parser for sources that already give an MJLocation; null comes back as null.
 */
package com.dradenix.location.entity;

/**
 * 结果已是 MJLocation，原样返回
 */
public class MJLocationParser implements LocationParser<MJLocation> {
    @Override
    public MJLocation parse(MJLocation result) {
        return result;
    }
}
