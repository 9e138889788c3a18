/*
 * Stand-in for Google Mobile Ads' AdView (not served by our registries; an ad service is not
 * rebuilt). The app only names it as a type.
 */
package com.google.android.gms.ads;

public class AdView {}
