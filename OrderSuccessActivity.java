package com.lanrenia.yan517; public class OrderSuccessActivity extends android.app.Activity {}
