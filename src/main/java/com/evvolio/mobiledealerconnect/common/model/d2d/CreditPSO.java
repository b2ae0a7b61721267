/*
 * A plain mutable bean for one credit record tied to a shipment line and a part, with a private
 * field and a getter/setter pair for each value. It has no JSON annotations and no logic, so any
 * JSON mapping depends on default getter and setter detection.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

/**
 * Silences unused-member warnings for this class and has no effect at run time.
 */
@SuppressWarnings("unused")
public class CreditPSO {
    private String shipmentNumber;
    private String creditPSO;
    private int lineNumber;
    private String gpsDealerCode;
    private String division;
    private String territory;
    private String partNumber;
    /**
     * This has the same long type as the order number in BaseOrder, so values copy between them
     * without narrowing.
     */
    private long orderNumber;
    private int quantity;
    /**
     * Stored as a double, so amounts carry binary floating-point rounding; values such as 0.1 are
     * not exact.
     */
    private double credit;
    private long sequence;

    public String getShipmentNumber() {
        return shipmentNumber;
    }

    public void setShipmentNumber(String shipmentNumber) {
        this.shipmentNumber = shipmentNumber;
    }

    public String getCreditPSO() {
        return creditPSO;
    }

    public void setCreditPSO(String creditPSO) {
        this.creditPSO = creditPSO;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getGpsDealerCode() {
        return gpsDealerCode;
    }

    public void setGpsDealerCode(String gpsDealerCode) {
        this.gpsDealerCode = gpsDealerCode;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public long getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(long orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

}
