package com.lanrenia.yan517; public class CaptureActivity extends android.app.Activity {}
