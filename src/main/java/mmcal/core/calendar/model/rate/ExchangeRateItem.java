package mmcal.core.calendar.model.rate;

/**
 * A row of the exchange rate list: a bank header or a rate.
 */
public class ExchangeRateItem {
    public boolean isHeader;
}
