/*
 * Holds a user's ID, nickname, SN and the list of barcode entries for a cash charge.
 */
package com.callalin.fo4.nexoncash;

import java.util.List;

public class NFOCashChargeBarcodeLocalInfo {

    public String nexonID;
    public String nexonNickname;
    public String nexonSN;
    public List<NFONexonCashBarcodeResult.BarcodeInfo> chargeCashBarcode;

}
