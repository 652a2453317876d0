/*
 * Stand-in for Google Play services' sign-in button, which no package registry serves: Indigo only
 * declares a field of this type.
 */
package com.google.android.gms.common;

/**
 * A plain class here, unlike the Play services button, which is a FrameLayout view.
 */
public class SignInButton {
}
