package unnamed;

/**
 * 报刊订购 (2120) 的回复：订购包 id、短信号码，以及要逐条发到该号码的订购码。
 */
public final class MediaOrder {
    private long id;
    private int count;
    private String number;
    /** 订购码 */
    public String[] codes;

    public final long getId() {
        return this.id;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getNumber() {
        return this.number;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setNumber(String number) {
        this.number = number;
    }
}
