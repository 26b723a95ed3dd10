package com.lanrenia.widget;

/**
 * Status-bar tint helper. BaseTwoActivity only declares a field of this type; the tint itself is
 * done by utils.SystemStatusManager.
 */
public class SystemBarTintManager {

}
