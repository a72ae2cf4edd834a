/*
 * Wraps a Long as a numeric node and returns the boxed value from transform.
 */
package de.dfki.memory.node.value.number;

public class LongNode extends NumberNode {

  private Long value;

  public LongNode(Long value) {
    this.value = value;
  }


  public <T> T transform(Class<T> type) {
    // Only Long, long or supertypes pass; asking for Integer throws rather than narrowing.
    if (!(type.isAssignableFrom(Long.class) || type.isAssignableFrom(long.class))) throw new IllegalArgumentException("Cannot transform LongNode to " + type.getName());
    return (T)transform();
  }

  public Long getValue() {
    return value;
  }

  public Object transform() {
    return value;
  }
}
