package de.dfki.memory.transformer;

import de.dfki.memory.node.Node;

/**
 * The transformer turns memory graph nodes into POJOs and back,
 * it is basically a wrapper for the {@link #flush(Object)} and {@link #rebirth(Node, Class)} methods
 *
 */
public interface Transformer<T> {
	
	/**
	 * Turns the given object reference into a node
	 * 
	 * @param reference a object that should be cast into a {@link Node}
	 * @return is the {@link Node} that represents all the data from the reference object
	 */
	public abstract Node flush(T reference);
	
	/**
	 * Turns the given {@link Node} into a Java object reference again, uses the given
	 * type to create an instance 
	 * 
	 * @param node is the {@link Node} that represents the object to be reborn
	 * @param type is the class for the object to be reborn
	 * @return a instance of the given type containing values of the original object
	 */
	public abstract T rebirth(Node node, Class type);
	
}
