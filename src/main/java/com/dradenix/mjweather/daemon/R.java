package com.dradenix.mjweather.daemon;

public final class R {
}
