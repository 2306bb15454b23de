/*
 * Single-method callback interface whose returnPanoramaActivity takes no arguments and returns
 * nothing.
 */
package jp.or.dorviren.mobileware.android.fujiidera.mbx;

 public interface ReturnListener {
     void returnPanoramaActivity();
}
