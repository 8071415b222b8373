/*
 * Names the two live player engines as the player setting stores them; VLC is the default when
 * nothing is stored.
 */
package com.dorvobex.iptv.player.utils;

/**
 * Values of the live player setting (PrefManager.getLivePlayerType).
 */
public class Constants {
    public static final String VLC_PLAYER = "VLC";
    public static final String EXO_PLAYER = "EXO";
}
