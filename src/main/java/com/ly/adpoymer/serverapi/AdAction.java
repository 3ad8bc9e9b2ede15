/*
 * Pairs each server action with a short action id and a byte encryption mode, which request
 * entries pass to RequestModel.
 */
package com.ly.adpoymer.serverapi;

public enum AdAction {
    REQUEST_AD((short) 3001, (byte) 0),
    AD_SIGN((short) 4001, (byte) 0),
    FOB_REQUEST((short) 1001, (byte) 0),
    UNKOWN((short) 1, (byte) 0);
    public short actionId;
    public byte encryptMode;

    AdAction(short actionId, byte encryptMode) {
        this.actionId = actionId;
        this.encryptMode = encryptMode;
    }
    /**
     * Scans values() in order and returns the first id match, so getEnum(3001) gives REQUEST_AD;
     * an id with no match, such as 9999, gives UNKOWN rather than null.
     */
    public static AdAction getEnum(int i) {
        for (AdAction value : values()) {
            if (value.actionId == i) {
                return value;
            }
        }
        return UNKOWN;
    }
}
