package unnamed;

public final class ListData {
    private int count;
    private String label;
    public int[] values;
    public int[] weights;
    public String[] names;
    
    public final int getCount() {
        return this.count;
    }
    
    public final void setCount(int value) {
        this.count = value;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final void setLabel(String text) {
        this.label = text;
    }
}
