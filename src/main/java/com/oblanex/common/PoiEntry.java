package com.oblanex.common;

/** A stop of a Schedule; nothing reads more of it. */
public class PoiEntry {
}
