// Stand-in for the meldezo mediation SDK's AdError.
package com.meldezo.sdk;

public enum AdError { InternalError }
