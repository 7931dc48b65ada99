package com.jaldenia.myandroidinfopro;

/**
 * The app's start.
 */
public class TabActivity extends android.support.v7.app.c {
}
