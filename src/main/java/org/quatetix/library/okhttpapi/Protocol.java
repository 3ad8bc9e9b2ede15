/*
 * Holds protocol constants: a version number, the NORMAL/ENCRYPT mode enum, five byte encryption
 * mode codes, and the platform and app identifiers.
 */
package org.quatetix.library.okhttpapi;

public final class Protocol {
    public static short PROTOCOL_VERSION = 1;

    // ------ 加密模式 ------
    public static enum Mode {
        NORMAL, ENCRYPT
    }

    public static final byte ENCRY_MODE_0 = 0;
    public static final byte ENCRY_MODE_1 = 1;
    public static final byte ENCRY_MODE_2 = 2;
    public static final byte ENCRY_MODE_3 = 3;
    public static final byte ENCRY_MODE_4 = 4;

    // 平台号
    public static final Integer PLATFORM = 1; // 平台号
    /**
     * Not final, like PROTOCOL_VERSION, so it can be reassigned at runtime.
     */
    public static Integer APPID = 10001; // AppId

}
