package com.lanrenia.yan517; public class SearchActivity extends android.app.Activity {}
