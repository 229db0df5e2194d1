/*
 * String keys naming three registration states: complete, ready and generating.
 */
package com.valtarel.nativeandroid;

public class QuickstartPreferences {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_READY = "registrationReady";
    public static final String REGISTRATION_GENERATING = "registrationGenerating";
}
