/*
 * Holds the app's custom permission name strings as constants, grouped under a nested permission
 * class.
 */
package com.ralriro.idfwds2018app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.ralriro.idfwds2018app.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "com.ralriro.idfwds2018app.permission.MAPS_RECEIVE";
    }
}
