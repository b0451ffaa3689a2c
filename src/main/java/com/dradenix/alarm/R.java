package com.dradenix.alarm;

public final class R {
}
