/*
 * Replacement for afinal's FinalHttp (the library is not served). The app only creates it; its
 * requests go through httpclient, so it has no members.
 */
package net.tsz.afinal;

public class FinalHttp {
}
