/*
 * Permission name constant for push messages, held under Manifest.permission.
 */
package com.lanrenia.yan517;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lanrenia.yan517.permission.JPUSH_MESSAGE";
    }
}
