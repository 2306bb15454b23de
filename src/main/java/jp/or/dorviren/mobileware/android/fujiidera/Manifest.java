package jp.or.dorviren.mobileware.android.fujiidera;

/**
 * Wrapper class for Manifest constants.
 */
public final class Manifest
{
   /**
    * Wrapper class for Manifest.permission constants.
    */
   public static final class permission
   {
      /**
       * The permission name for C2D messaging.
       */
      public static final String C2D_MESSAGE = "jp.or.dorviren.mobileware.android.fujiidera.permission.C2D_MESSAGE";
   }
}
