package com.dalranix.phonectrlir.activity;

import android.app.Activity;

// Placeholder so the build compiles; the share screen itself is an issue of its own.
public class SetupShareActivity extends Activity {}
