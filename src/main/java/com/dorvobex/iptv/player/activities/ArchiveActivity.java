package com.dorvobex.iptv.player.activities;

import com.dorvobex.iptv.player.base.BaseActivity;

/** SKELETON */
public class ArchiveActivity extends BaseActivity {
}
