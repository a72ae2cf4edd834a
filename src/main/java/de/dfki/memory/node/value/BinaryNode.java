/*
 * Declares an empty class with no fields, constructors or methods.
 */
package de.dfki.memory.node.value;

public class BinaryNode {


}
