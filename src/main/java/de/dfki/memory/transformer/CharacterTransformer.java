package de.dfki.memory.transformer;

import de.dfki.memory.node.Node;
import de.dfki.memory.node.value.StringNode;

/**
 * maps characters back and forth from string nodes
 *
 */
public class CharacterTransformer implements Transformer<Character> {

	@Override
	public Node flush(Character reference) {
		return new StringNode(reference.toString());
	}

	@Override
	public Character rebirth(Node node, Class type) {
		// Expects a StringNode holding the one character written by flush.
		return ((StringNode)node).getString().charAt(0);
	}

}
