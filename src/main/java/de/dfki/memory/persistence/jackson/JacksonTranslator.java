package de.dfki.memory.persistence.jackson;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import de.dfki.memory.node.Node;
import de.dfki.memory.node.factory.NodeFactory;

/**
 * Translators between memory nodes and Jackson's tree, one for each node class.
 */
public interface JacksonTranslator {

    interface ToJson<N extends Node> {
        JsonNode translate(JsonNodeFactory jsonFactory, N node);
    }

    interface FromJson<J extends JsonNode> {
        Node translate(NodeFactory nodeFactory, J json);
    }
}
