/*
 * Gives application-layer protocols fixed numeric codes. getNameByCode scans values in order and
 * returns the matching constant's name, e.g. 7 gives "Https", and an unlisted code such as 10
 * returns null.
 */
package com.jallalor.logic.utils;

public enum AppLayerProtocolType {
    Unknown(0),
    Quic(1),
    Stun(2),
    Stuns(3),
    Turn(4),
    Turns(5),
    Http(6),
    Https(7),
    Ws(8),
    Wss(9);

    private final int code;

    AppLayerProtocolType(int code){
        this.code=code;
    }

    public static String getNameByCode(int code){
        for (AppLayerProtocolType type:values()) {
            if (type.code==code)
                return type.name();
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
