/*
 * Wraps a Double as a numeric node and returns the boxed value from transform.
 */
package de.dfki.memory.node.value.number;

public class DoubleNode extends NumberNode {

  private Double value;

  public DoubleNode(Double value) {
    this.value = value;
  }

  public <T> T transform(Class<T> type) {
    // Only Double, double or supertypes such as Number pass; Float or Integer requests throw.
    if (!(type.isAssignableFrom(Double.class) || type.isAssignableFrom(double.class))) throw new IllegalArgumentException("Cannot transform DoubleNode to " + type.getName());
    return (T)transform();
  }

  public Double getValue() {
    return value;
  }

  public Object transform() {
    return value;
  }
}
