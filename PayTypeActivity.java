package com.lanrenia.yan517; public class PayTypeActivity extends android.app.Activity {}
