/*
 * Holds an arbitrary-precision integer as a number node; both transform methods hand back the
 * stored BigInteger itself, with no copy or conversion.
 */
package de.dfki.memory.node.value.number;

import java.math.BigInteger;

public class BigIntegerNode extends NumberNode {

  private BigInteger value;

  public BigIntegerNode(BigInteger value) {
    this.value = value;
  }

  public <T> T transform(Class<T> type) {
    // Accepts BigInteger, Number or Object. There is no primitive form.
    if (type.isAssignableFrom(BigInteger.class)) {
      return (T)transform();
    }
    // Long, long and int are rejected here even when the value would fit.
    throw new IllegalArgumentException("Cannot transform BigIntegerNode to " + type.getName());
  }
  public BigInteger getValue() {
    return this.value;
  }

  public Object transform() {
    return this.value;
  }
}
