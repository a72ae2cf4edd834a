package de.dfki.memory.node.value.number;

public class IntegerNode extends NumberNode {

  private Integer value;

  public IntegerNode(Integer value) {
    this.value = value;
  }

  public <T> T transform(Class<T> type) {
    // Accepts Integer, int or supertypes, and widens to Long or long: a file can't tell a small
    // long from an int, so such a long is loaded as an IntegerNode.
    if (type == Long.class || type == long.class) return (T) Long.valueOf(value);
    if (!(type.isAssignableFrom(Integer.class) || type.isAssignableFrom(int.class))) throw new IllegalArgumentException("Cannot transform IntegerNode to " + type.getName());
    return (T)transform();
  }

  public Integer getValue() {
    return value;
  }

  public Object transform() {
    return value;
  }
}
