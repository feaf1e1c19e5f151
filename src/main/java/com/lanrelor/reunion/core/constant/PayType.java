/*
 * Pairs each pay method's SDK number with the server's infullType number. The two numbers are
 * currently equal for every constant.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Pay types: the SDK's own pay type number and the server's infullType for it.
 */
public enum PayType {
    DEFAULT(0, 0),
    ALI_PAY(1, 1),
    ALI_PAY_TRADE(2, 2),
    JD_PAY(3, 3);

    /**
     * Numbers are explicit and do not follow the ordinal, even though the two happen to coincide
     * now.
     */
    private final int payType;
    private final int infullType;

    PayType(int payType, int infullType) {
        this.payType = payType;
        this.infullType = infullType;
    }

    public int getPayType() {
        return payType;
    }

    public int getInfullType() {
        return infullType;
    }

    /**
     * The pay type of an infullType; DEFAULT's for an unknown one.
     */
    public static int getPayType(int infullType) {
        // Linear scan over values(). For example, infullType 3 returns JD_PAY's 3, while 7 matches
        // nothing and returns 0.
        for (PayType type : values()) {
            if (type.infullType == infullType) {
                return type.payType;
            }
        }
        return DEFAULT.payType;
    }
}
