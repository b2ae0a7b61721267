/*
 * Holds one record of carrier, dealer, depot, destination, scan, status and tracking values plus
 * four dates, filled either by the XML library from optional child elements or by the cursor
 * constructor from columns prefixed "TrackTraceItem.". The cursor path reads every column as text
 * and turns the four date columns into Date objects through AppUtils.parseDateString, while the
 * XML path binds elements to fields by field name. Beyond the constructors the class is plain
 * state behind getters and setters, with no validation or derived values.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.Date;

import org.simpleframework.xml.Element;

public class TrackTraceItem extends AbstractObject {
    
    /**
     * If instances go through Java serialization, changing this id makes earlier serialized forms
     * fail to load.
     */
    private static final long serialVersionUID = 790768166296817784L;
    
    /**
     * Every field is marked required = false, so a missing element leaves the field null instead
     * of failing the parse; with no name given, the element tag is the field name.
     */
    @Element(required = false)
    private String carrier;
    
    @Element(required = false)
    private String dealerCode;
    
    @Element(required = false)
    private String depot;
    
    @Element(required = false)
    private String destination;
    
    /**
     * Dates read from XML are converted by the XML library, whereas the cursor constructor uses
     * AppUtils.parseDateString, so the two paths may accept different text formats.
     */
    @Element(required = false)
    private Date expDeliveryDate;
    
    @Element(required = false)
    private Date lastScanDate;
    
    @Element(required = false)
    private String lastScanLocation;
    
    @Element(required = false)
    private Date lastUpdate;
    
    @Element(required = false)
    private String pso;
    
    @Element(required = false)
    private Date shipDate;
    
    @Element(required = false)
    private String status;
    
    @Element(required = false)
    private String trackingNumber;
    
    /**
     * Leaves every field null; the XML binding fills fields after construction.
     */
    public TrackTraceItem() {
        
    }
    
    /**
     * Reads the cursor's current row, so the caller must position the cursor first; a null cursor
     * yields an item whose fields of this class all stay null.
     */
    public TrackTraceItem(Cursor c) {
        super();
        if (c != null) {
            setCarrier(CursorUtils.getString(c, "TrackTraceItem.carrier"));
            // The dealer code is taken from the column named sapCode, not dealerCode, so renaming
            // either side must keep this mapping.
            setDealerCode(CursorUtils.getString(c, "TrackTraceItem.sapCode"));
            setDepot(CursorUtils.getString(c, "TrackTraceItem.depot"));
            setDestination(CursorUtils.getString(c, "TrackTraceItem.destination"));
            // Each date column is read as text and handed to AppUtils.parseDateString, and
            // whatever that returns, including null, is stored as is.
            setExpDeliveryDate(AppUtils.parseDateString(CursorUtils.getString(c,
                "TrackTraceItem.expDeliveryDate")));
            setLastScanDate(AppUtils.parseDateString(CursorUtils.getString(c,
                "TrackTraceItem.lastScanDate")));
            setLastScanLocation(CursorUtils.getString(c, "TrackTraceItem.lastScanLocation"));
            
            setLastUpdate(AppUtils.parseDateString(CursorUtils.getString(c,
                "TrackTraceItem.lastUpdate")));
            setPso(CursorUtils.getString(c, "TrackTraceItem.pso"));
            setShipDate(AppUtils.parseDateString(CursorUtils.getString(c,
                "TrackTraceItem.shipDate")));
            setStatus(CursorUtils.getString(c, "TrackTraceItem.status"));
            setTrackingNumber(CursorUtils.getString(c, "TrackTraceItem.trackingNumber"));
        }
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getDepot() {
        return depot;
    }

    public void setDepot(String depot) {
        this.depot = depot;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Date getExpDeliveryDate() {
        return expDeliveryDate;
    }

    public void setExpDeliveryDate(Date expDeliveryDate) {
        this.expDeliveryDate = expDeliveryDate;
    }

    public Date getLastScanDate() {
        return lastScanDate;
    }

    public void setLastScanDate(Date lastScanDate) {
        this.lastScanDate = lastScanDate;
    }

    public String getLastScanLocation() {
        return lastScanLocation;
    }

    public void setLastScanLocation(String lastScanLocation) {
        this.lastScanLocation = lastScanLocation;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getPso() {
        return pso;
    }

    public void setPso(String pso) {
        this.pso = pso;
    }

    public Date getShipDate() {
        return shipDate;
    }

    public void setShipDate(Date shipDate) {
        this.shipDate = shipDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }
}
