/*
 * Stores a UUID as a string node holding its text form, and parses that text back on rebirth.
 */
package de.dfki.memory.transformer;

import de.dfki.memory.node.Node;
import de.dfki.memory.node.value.StringNode;

import java.util.UUID;

/**
 * maps UUIDs back and forth from string nodes
 *
 */
public class UUIDTransformer implements Transformer<UUID> {

	@Override
	public Node flush(UUID reference) {
		return new StringNode(reference.toString());
	}

	@Override
	public UUID rebirth(Node node, Class type) {
		// The type argument is unused, and the node must be a StringNode.
		return UUID.fromString(((StringNode)node).getString());
	}

}
