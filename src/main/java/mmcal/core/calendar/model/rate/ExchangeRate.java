package mmcal.core.calendar.model.rate;

public class ExchangeRate extends ExchangeRateItem {
    public String currency;
    public String buy;
    public String sell;
    public String iconUrl;
}
