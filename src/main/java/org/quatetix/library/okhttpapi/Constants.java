/*
 * Shared settings for the HTTP helpers: the default request timeout and a debug switch.
 */
package org.quatetix.library.okhttpapi;

public class Constants {
    /**
     * In milliseconds; HttpRequest applies it to read, connect and write, giving 30 seconds each.
     */
    public static final int REQ_TIMEOUT = 30000;
   
    /**默认开启调试**/
    static boolean DEBUG = true;
    
}
