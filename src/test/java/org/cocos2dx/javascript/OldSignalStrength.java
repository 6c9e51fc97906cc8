package org.cocos2dx.javascript;

import android.telephony.SignalStrength;

/** A signal reading whose toString() has the older Android format: the tenth item is the LTE dBm. */
class OldSignalStrength extends SignalStrength {
    private final int asu;
    private final int lteDbm;

    OldSignalStrength(int asu, int lteDbm) {
        this.asu = asu;
        this.lteDbm = lteDbm;
    }

    @Override
    public int getGsmSignalStrength() {
        return asu;
    }

    @Override
    public String toString() {
        return "SignalStrength: " + asu + " 0 -120 -160 -120 -1 -1 99 " + lteDbm + " -10 50 2147483647 gsm|lte";
    }
}
