package com.dalranix.phonectrlir.activity;

import android.app.Activity;

// Placeholder so the build compiles; the extension-key screen itself is an issue of its own.
public class MyKongAddExtKeyActivity extends Activity {}
