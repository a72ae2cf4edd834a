package de.dfki.memory.transformer;

import de.dfki.memory.node.Node;
import de.dfki.memory.node.value.StringNode;

/**
 * maps bytes back and forth from string nodes
 *
 */
public class ByteTransformer implements Transformer<Byte> {

	@Override
	public Node flush(Byte reference) {
		return new StringNode(reference.toString());
	}

	@Override
	public Byte rebirth(Node node, Class type) {
		// Expects a StringNode holding the number written by flush.
		return Byte.valueOf(((StringNode)node).getString());
	}

}
