/*
 * Declares the app's C2D_MESSAGE permission name as a static string constant.
 */
package travel.itours.kokufu.kr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "travel.itours.kokufu.kr.gcm.permission.C2D_MESSAGE";
    }
}
