/*
 * Abstract common base for the numeric value nodes, adding nothing to Node.
 */
package de.dfki.memory.node.value.number;

import de.dfki.memory.node.Node;

public abstract class NumberNode extends Node {

}
