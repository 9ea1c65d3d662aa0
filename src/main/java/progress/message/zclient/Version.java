/*
 * Holds the release identifiers as package-level constants, with static getters and a main that
 * prints them to standard output.
 */
package progress.message.zclient;

public final class Version {
    static final byte SESSION_VER= 0x20;    
    static final short MAJOR_VERSION    =  8;
    static final byte  MINOR_VERSION    =  6;
    static final byte  POINT_VERSION    =  0;
    static final int  PATCH_ID             =  2;
    static final int BUILD_NUMBER                = 556;
    static final int REVISION_NUMBER     = 5680;
   /**
    * Not final, unlike the other fields, so code in this package can reassign it.
    */
   static String   RELEASE_NAME        = "8.6.0.2";

    static final int ABS_BROKER_DB_VERSION = 702000;
    static final int REL_BROKER_DB_VERSION = 0;

    public static void main(String args[])  {
        System.out.println("MAJOR_VERSION="+MAJOR_VERSION);
        // Minor and point versions are printed together in MINOR.POINT form.
        System.out.println("MINOR_VERSION="+MINOR_VERSION + "." + POINT_VERSION);
        System.out.println("PATCH_ID="+PATCH_ID);
        System.out.println("BUILD_NUMBER="+BUILD_NUMBER);
        System.out.println("REVISION="+REVISION_NUMBER);
    }

    public static short getMajorVersion() {
	return MAJOR_VERSION;
    }

    public static short getMinorVersion() {
	return MINOR_VERSION;
    }

    public static short getPointVersion() {
	return POINT_VERSION;
    }

    public static int getPatchId() {
	return PATCH_ID;
    }

    /**
     * BUILD_NUMBER is an int constant; returning it as short compiles because the constant fits in
     * a short.
     */
    public static short getBuildNumber() {
	return BUILD_NUMBER;
    }

    public static int getRevisionNumber() {
	return REVISION_NUMBER;
    }

    public static String getReleaseName() {
	return RELEASE_NAME;
    }
}
