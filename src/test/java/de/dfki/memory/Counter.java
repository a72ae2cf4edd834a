package de.dfki.memory;

/**
 * Bean of the tests: a long property, and a property that the no-argument constructor sets.
 */
public class Counter {
    private long count;
    private String label = "none";

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
