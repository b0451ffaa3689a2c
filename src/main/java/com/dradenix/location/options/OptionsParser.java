/*
 * The implementations shown return either AMap client options or the SDK options themselves.
 */
package com.dradenix.location.options;

/**
 * 服务商提供的Options和SDK(MJLocationOptions)提供的Options两者之间转换
 */
public interface OptionsParser<T> {
	T parse(MJLocationOptions options);
}
