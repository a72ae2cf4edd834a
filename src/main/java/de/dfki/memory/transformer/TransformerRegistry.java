package de.dfki.memory.transformer;

import de.dfki.memory.node.Node;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.node.value.ObjectNode;
import de.dfki.memory.util.ClassMapping;

import java.util.UUID;

/**
 * used to store the transformers that transform the java-type to nodes used in the memory system
 *
 */
public class TransformerRegistry extends ClassMapping<Transformer> {

	public TransformerRegistry(Root root) {
		// The POJO transformer is the fallback, so every type without a closer mapping is handled
		// by bean introspection.
		super(new PojoTransformer(root.getNodeFactory()));
		
		// special cases
		add(UUID.class, new UUIDTransformer());
		add(Character.class, new CharacterTransformer());
		add(Byte.class, new ByteTransformer());
	}
	
	/**
	 * transforms the reference of the object into an internal node inside the object value node
	 * 
	 * @param objectNode is the object value node that is to be flushed into a reference node
	 */
	public void flush(ObjectNode objectNode) {
		Transformer transformer = get(objectNode.getType());
		// This can only happen if the fallback was set to null.
		if(transformer == null) {
			// ignore, this node cannot be flushed
		} else {
			Object reference = objectNode.getReference();
			// A null reference marks a node that is already flushed, so flushing it twice has no
			// effect.
			if(reference == null) {
				// it seems the reference is already flushed, ignore this node
			} else {
				Node node = transformer.flush(reference);
				// The node is stored before the reference is dropped, leaving the object in node
				// form.
				objectNode.setNode(node);
				// reference is not required in flush state, forget reference
				objectNode.setReference(null);
			}
		}
	}
	
	/**
	 * transforms the node of the object into a reference inside the object value node
	 * 
	 * @param objectNode is the object value node that is to be rebirthed into reference form
	 */
	public void rebirth(ObjectNode objectNode) {
		Class type = objectNode.getType();
		Transformer transformer = get(type);
		if(transformer == null) {
			// ignore, this node cannot be rebirthed
		} else {
			Object reference = transformer.rebirth(objectNode.getNode(), type);
			objectNode.setReference(reference);
			objectNode.setNode(null);
		}
	}
	
}
