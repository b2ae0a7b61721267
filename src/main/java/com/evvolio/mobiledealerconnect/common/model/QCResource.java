package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import org.simpleframework.xml.Element;

/**
 * Record built either from Simple XML or from a database row. Every element is optional, so any
 * field may be null.
 */
public class QCResource extends AbstractObject {

    private static final long serialVersionUID = 790768166296817784L;

    @Element(required = false)
    private String advancePayment;
    @Element(required = false)
    private String amountFinanced;
    @Element(required = false)
    private String effectiveDate;
    @Element(required = false)
    private String firstPaymentDate;
    @Element(required = false)
    private String frequency;
    @Element(required = false)
    private String interestStartDate;
    @Element(required = false)
    private String irregularAdvancePay;
    @Element(required = false)
    private String maturityDate;
    @Element(required = false)
    private String monthsPeriod;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private Float rate;
    @Element(required = false)
    private String residualAmount;
    @Element(required = false)
    private String residualPercent;
    @Element(required = false)
    private String result;
    @Element(required = false)
    private String solveFor;
    @Element(required = false)
    private String termInMonths;
    @Element(required = false)
    private Integer type;
    @Element(required = false)
    private Float valueSlider;
    @Element(required = false)
    private Float valueSliderResidual;
    @Element(required = false)
    private String waverPeriod;

    public QCResource() {
    }

    /**
     * A null cursor leaves every field null. The cursor must already sit on the row to read,
     * because this constructor never moves it.
     */
    public QCResource(Cursor cursor) {
        if (cursor != null) {
            setAdvancePayment(CursorUtils.getString(cursor, "advancePayment"));
            setAmountFinanced(CursorUtils.getString(cursor, "amountFinanced"));
            setEffectiveDate(CursorUtils.getString(cursor, "effectiveDate"));
            setFirstPaymentDate(CursorUtils.getString(cursor, "firstPaymentDate"));
            setFrequency(CursorUtils.getString(cursor, "frequency"));
            setInterestStartDate(CursorUtils.getString(cursor, "interestStartDate"));
            // The column is irregularAdvancePayment while the field is irregularAdvancePay; both
            // names must stay in step with their sources.
            setIrregularAdvancePay(CursorUtils.getString(cursor, "irregularAdvancePayment"));
            setMaturityDate(CursorUtils.getString(cursor, "maturityDate"));
            setMonthsPeriod(CursorUtils.getString(cursor,"monthsPeriod"));
            setName(CursorUtils.getString(cursor, "name"));
            String rate = CursorUtils.getString(cursor, "rate");
            // A non-null rate that is not numeric throws NumberFormatException instead of becoming
            // null.
            setRate(rate != null ? Float.parseFloat(rate) : null);
            setResidualAmount(CursorUtils.getString(cursor, "residualAmount"));
            setResidualPercent(CursorUtils.getString(cursor, "residualPercent"));
            setResult(CursorUtils.getString(cursor, "result"));
            setSolveFor(CursorUtils.getString(cursor, "solveFor"));
            setTermInMonths(CursorUtils.getString(cursor, "termInMonths"));
            String type = CursorUtils.getString(cursor, "type");
            // The field is assigned directly because setType takes an int, so a null type column
            // leaves the field null.
            this.type = type != null ? Integer.valueOf(type) : null;
            String valueSlider = CursorUtils.getString(cursor, "valueSlider");
            // As with rate, only null maps to null; an empty or malformed string throws
            // NumberFormatException.
            setValueSlider(valueSlider != null ? Float.parseFloat(valueSlider) : null);
            String valueSliderResidual = CursorUtils.getString(cursor, "valueSliderResidual");
            setValueSliderResidual(valueSliderResidual != null ? Float.parseFloat(valueSliderResidual) : null);
            setWaverPeriod(CursorUtils.getString(cursor, "waverPeriod"));
        }
    }

    /**
     * @return The advance payment
     */
    public String getAdvancePayment() {
        return advancePayment;
    }

    /**
     * @param advancePayment The advance payment
     */
    public void setAdvancePayment(String advancePayment) {
        this.advancePayment = advancePayment;
    }

    /**
     * @return The amount financed
     */
    public String getAmountFinanced() {
        return amountFinanced;
    }

    /**
     * @param amountFinanced The amount financed
     */
    public void setAmountFinanced(String amountFinanced) {
        this.amountFinanced = amountFinanced;
    }

    /**
     * @return The effective date
     */
    public String getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * @param effectiveDate The effective date
     */
    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * @return The first payment date
     */
    public String getFirstPaymentDate() {
        return firstPaymentDate;
    }

    /**
     * @param firstPaymentDate The first payment date
     */
    public void setFirstPaymentDate(String firstPaymentDate) {
        this.firstPaymentDate = firstPaymentDate;
    }

    /**
     * @return The frequency
     */
    public String getFrequency() {
        return frequency;
    }

    /**
     * @param frequency The frequency
     */
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    /**
     * @return The interest start date
     */
    public String getInterestStartDate() {
        return interestStartDate;
    }

    /**
     * @param interestStartDate The interest start date
     */
    public void setInterestStartDate(String interestStartDate) {
        this.interestStartDate = interestStartDate;
    }

    /**
     * @return The irregular advance pay
     */
    public String getIrregularAdvancePay() {
        return irregularAdvancePay;
    }

    /**
     * @param irregularAdvancePay The irregular advance pay
     */
    public void setIrregularAdvancePay(String irregularAdvancePay) {
        this.irregularAdvancePay = irregularAdvancePay;
    }

    /**
     * @return The maturity date
     */
    public String getMaturityDate() {
        return maturityDate;
    }

    /**
     * @param maturityDate The maturity date
     */
    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    /**
     * @return The months period
     */
    public String getMonthsPeriod() {
        return monthsPeriod;
    }

    /**
     * @param monthsPeriod The months period
     */
    public void setMonthsPeriod(String monthsPeriod) {
        this.monthsPeriod = monthsPeriod;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The rate
     */
    public Float getRate() {
        return rate;
    }

    /**
     * @param rate The rate
     */
    public void setRate(Float rate) {
        this.rate = rate;
    }

    /**
     * @return The residual amount
     */
    public String getResidualAmount() {
        return residualAmount;
    }

    /**
     * @param residualAmount The residual amount
     */
    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    /**
     * @return The residual percent
     */
    public String getResidualPercent() {
        return residualPercent;
    }

    /**
     * @param residualPercent The residual percent
     */
    public void setResidualPercent(String residualPercent) {
        this.residualPercent = residualPercent;
    }

    /**
     * @return The result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @return The solve for
     */
    public String getSolveFor() {
        return solveFor;
    }

    /**
     * @param solveFor The solve for
     */
    public void setSolveFor(String solveFor) {
        this.solveFor = solveFor;
    }

    /**
     * @return The term in months
     */
    public String getTermInMonths() {
        return termInMonths;
    }

    /**
     * @param termInMonths The term in months
     */
    public void setTermInMonths(String termInMonths) {
        this.termInMonths = termInMonths;
    }

    /**
     * @return The type, or null when none was stored
     */
    public Integer getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return The value slider
     */
    public Float getValueSlider() {
        return valueSlider;
    }

    /**
     * @param valueSlider The value slider
     */
    public void setValueSlider(Float valueSlider) {
        this.valueSlider = valueSlider;
    }

    /**
     * @return The value slider residual
     */
    public Float getValueSliderResidual() {
        return valueSliderResidual;
    }

    /**
     * @param valueSliderResidual The value slider residual
     */
    public void setValueSliderResidual(Float valueSliderResidual) {
        this.valueSliderResidual = valueSliderResidual;
    }

    /**
     * @return The waver period
     */
    public String getWaverPeriod() {
        return waverPeriod;
    }

    /**
     * @param waverPeriod The waver period
     */
    public void setWaverPeriod(String waverPeriod) {
        this.waverPeriod = waverPeriod;
    }
}
