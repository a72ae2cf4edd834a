/*
 * Base type for stored values: subclasses convert themselves back to objects, and flush does
 * nothing unless overridden.
 */
package de.dfki.memory.node;

public abstract class Node {

    public abstract <T> T transform(Class<T> type);

    public abstract Object transform();

    public void flush() {

    }
}
