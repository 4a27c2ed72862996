package mmcal.core.calendar.model.rate;

public class ExchangeRateHeader extends ExchangeRateItem {
    public String bankName;
    public String date;
    public boolean isReferenceRate;

    public ExchangeRateHeader() {
        isHeader = true;
    }
}
