/*
 * Builds a Facebook Graph profile-picture URL for a user id, asking for an 800 by 800 image.
 */
package com.fennenex.facebook;

public class FacebookAvatar {
    private static final String FACEBOOK_URI = "https://graph.facebook.com/%s/picture?width=%s&height=%s";
    private static final int IMAGE_RESOLUTION = 800;

    public String getUrl(String uid) {
         return String.format(FACEBOOK_URI, uid, IMAGE_RESOLUTION, IMAGE_RESOLUTION);
    }
}
