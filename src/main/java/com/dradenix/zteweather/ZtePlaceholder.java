package com.dradenix.zteweather;

/**
 *
 * Bus占位case
 *
 */

public class ZtePlaceholder {}
