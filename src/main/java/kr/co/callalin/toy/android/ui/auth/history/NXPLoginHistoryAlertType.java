/*
 * Maps each login-history dialog mode to a fixed int so the mode can be stored in a Bundle and
 * turned back into the enum.
 */
package kr.co.callalin.toy.android.ui.auth.history;

public enum NXPLoginHistoryAlertType {
    AGREE(0),
    TURNON(1),
    TURNOFF(2),
    DELETE(3),
    QUESTION(4),
    LIST(5);

    private int value;

    NXPLoginHistoryAlertType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public boolean equalsValue(int value){
        if(this.value == value){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Linear search over values(); returns null for an int no constant carries, such as 6 or -1.
     */
    public static NXPLoginHistoryAlertType convertIntAlertTypeToEnumAlertType(int value){
        NXPLoginHistoryAlertType[] alertTypes = NXPLoginHistoryAlertType.values();

        for(NXPLoginHistoryAlertType alertType : alertTypes){
            if(alertType.equalsValue(value)){
                return alertType;
            }
        }

        return null;
    }
}
