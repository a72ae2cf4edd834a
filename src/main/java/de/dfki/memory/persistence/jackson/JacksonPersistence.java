/*
 * Converts a memory tree into a Jackson JSON tree for writing to a file or a string, and reads
 * such a file back into a new Root. The constructor fills two maps of translators keyed by exact
 * class: one from node classes to JSON, the other from JSON node classes to nodes.
 * createJsonFromNode and createNodeFromJson look up a translator, and the container translators
 * call them again for each child, so a tree is walked depth first. Plain memory nodes become JSON
 * objects keyed by child name. Object values become objects with @class and @instance, and map
 * nodes become objects holding an @map array of @key/@value pairs.
 */
package de.dfki.memory.persistence.jackson;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import de.dfki.memory.node.MemoryNode;
import de.dfki.memory.node.Node;
import de.dfki.memory.node.container.ListNode;
import de.dfki.memory.node.container.MapNode;
import de.dfki.memory.node.factory.NodeFactory;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.node.value.BooleanNode;
import de.dfki.memory.node.value.StringNode;
import de.dfki.memory.node.value.number.BigIntegerNode;
import de.dfki.memory.node.value.number.DoubleNode;
import de.dfki.memory.node.value.number.IntegerNode;
import de.dfki.memory.node.value.number.LongNode;
import de.dfki.memory.persistence.Persistence;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class JacksonPersistence implements Persistence {
	
    /**
     * Written by save and read by load.
     */
    protected File file;
    /**
     * Writes and parses the JSON, and its node factory builds the trees that save and saveToString
     * produce.
     */
    protected ObjectMapper mapper;

    protected List<ClassLoader> classLoaders = new ArrayList<ClassLoader>();

    public JacksonPersistence(File file, ObjectMapper mapper) {

        // Value nodes map one to one onto Jackson value nodes of the same kind.
        nodeIndex.put(IntegerNode.class, new JacksonTranslator.ToJson<IntegerNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, IntegerNode node) {
                return IntNode.valueOf(node.getValue());
            }
        });

        nodeIndex.put(DoubleNode.class, new JacksonTranslator.ToJson<DoubleNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, DoubleNode node) {
                return com.fasterxml.jackson.databind.node.DoubleNode.valueOf(node.getValue());
            }
        });

        nodeIndex.put(LongNode.class, new JacksonTranslator.ToJson<LongNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, LongNode node) {
                return com.fasterxml.jackson.databind.node.LongNode.valueOf(node.getValue());
            }
        });

        nodeIndex.put(BigIntegerNode.class, new JacksonTranslator.ToJson<BigIntegerNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, BigIntegerNode node) {
                return com.fasterxml.jackson.databind.node.BigIntegerNode.valueOf(node.getValue());
            }
        });

        nodeIndex.put(BooleanNode.class, new JacksonTranslator.ToJson<BooleanNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, BooleanNode node) {
                return com.fasterxml.jackson.databind.node.BooleanNode.valueOf(node.getBoolean());
            }
        });

        nodeIndex.put(StringNode.class, new JacksonTranslator.ToJson<StringNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, StringNode node) {
                return TextNode.valueOf(node.getString());
            }
        });

        // Shared by MemoryNode and Root because lookups match the exact class only; the root is
        // written as a plain object of its children, which is what load expects back.
        JacksonTranslator.ToJson<MemoryNode> toObject = new JacksonTranslator.ToJson<MemoryNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, MemoryNode node) {
                ObjectNode newJson = jsonFactory.objectNode();

                Map<String, Node> children = node.getNodes();
                for (String key : children.keySet()) {
                    Node child = children.get(key);
                    JsonNode childNode = createJsonFromNode(jsonFactory, child);
                    newJson.set(key, childNode);
                }
                return newJson;
            }
        };

        nodeIndex.put(MemoryNode.class, toObject);
        nodeIndex.put(Root.class, toObject);

        nodeIndex.put(ListNode.class, new JacksonTranslator.ToJson<ListNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, ListNode node) {
                ArrayNode arrayNode = jsonFactory.arrayNode();

                List<Node> list = node.getList();
                for (Node obj : list) {
                    arrayNode.add(createJsonFromNode(jsonFactory, obj));
                }

                return arrayNode;
            }
        });

        nodeIndex.put(de.dfki.memory.node.value.ObjectNode.class,
                new JacksonTranslator.ToJson<de.dfki.memory.node.value.ObjectNode>() {
            @Override
            public JsonNode translate(JsonNodeFactory jsonFactory, de.dfki.memory.node.value.ObjectNode node) {
                ObjectNode newJson = jsonFactory.objectNode();

                // getName gives the binary class name, the form loadClass accepts when the value
                // is read back.
                newJson.set("@class", new TextNode(node.getType().getName()));

                Node innerNode = node.getNode();
                JsonNode instanceNode = createJsonFromNode(jsonFactory, innerNode);

                newJson.set("@instance", instanceNode);

                return newJson;
            }
        });

        // Map keys may be any node, so entries cannot become JSON field names and each is written
        // as its own object. For example, a map from integer 1 to string a is written as
        // {"@map":[{"@key":1,"@value":"a"}]}.
        nodeIndex.put(MapNode.class, new JacksonTranslator.ToJson<MapNode>() {
			@Override
			public JsonNode translate(JsonNodeFactory jsonFactory, MapNode node) {

				Map<Node, Node> map = node.getMap();

				ObjectNode newJson = jsonFactory.objectNode();

				ArrayNode arrayJson = jsonFactory.arrayNode();

				for (Map.Entry<Node, Node> entry : map.entrySet()) {
					ObjectNode entryJson = jsonFactory.objectNode();
					Node key = entry.getKey();
					Node value = entry.getValue();
					entryJson.set("@key", createJsonFromNode(jsonFactory, key));
					entryJson.set("@value", createJsonFromNode(jsonFactory, value));
					arrayJson.add(entryJson);
				}

				newJson.set("@map", arrayJson);

				return newJson;
			}
		});

        jsonIndex = new HashMap<Class<? extends JsonNode>, JacksonTranslator.FromJson>();

        // Which numeric entry applies on loading depends on the JsonNode class the mapper produces
        // for each parsed number, not on the node class it was written from.
        jsonIndex.put(IntNode.class, new JacksonTranslator.FromJson<IntNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, IntNode json) {
                return nodeFactory.integerNode(json.asInt());
            }
        });

        jsonIndex.put(com.fasterxml.jackson.databind.node.DoubleNode.class,
                new JacksonTranslator.FromJson<com.fasterxml.jackson.databind.node.DoubleNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, com.fasterxml.jackson.databind.node.DoubleNode json) {
                return nodeFactory.doubleNode(json.asDouble());
            }
        });

        jsonIndex.put(com.fasterxml.jackson.databind.node.LongNode.class,
                new JacksonTranslator.FromJson<com.fasterxml.jackson.databind.node.LongNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, com.fasterxml.jackson.databind.node.LongNode json) {
                return nodeFactory.longNode(json.asLong());
            }
        });

        jsonIndex.put(com.fasterxml.jackson.databind.node.BigIntegerNode.class,
                new JacksonTranslator.FromJson<com.fasterxml.jackson.databind.node.BigIntegerNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, com.fasterxml.jackson.databind.node.BigIntegerNode json) {
                return nodeFactory.bigIntegerNode(json.bigIntegerValue());
            }
        });

        jsonIndex.put(com.fasterxml.jackson.databind.node.BooleanNode.class,
                new JacksonTranslator.FromJson<com.fasterxml.jackson.databind.node.BooleanNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, com.fasterxml.jackson.databind.node.BooleanNode json) {
                return nodeFactory.booleanNode(json.asBoolean());
            }
        });

        jsonIndex.put(TextNode.class, new JacksonTranslator.FromJson<TextNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, TextNode json) {
                return nodeFactory.stringNode(json.asText());
            }
        });

        // A JSON null is read back as a null node.
        jsonIndex.put(NullNode.class, new JacksonTranslator.FromJson<NullNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, NullNode json) {
                return null;
            }
        });

        // Elements are read with the factory's root; a JSON null element stays in the list as
        // null, since only fillMemoryNode skips null results.
        jsonIndex.put(ArrayNode.class, new JacksonTranslator.FromJson<ArrayNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, ArrayNode json) {
                ArrayList<Node> list = new ArrayList<Node>();
                for (int i = 0; i < json.size(); i++) {
                    list.add(createNodeFromJson(nodeFactory.getRoot(), json.get(i)));
                }
                return new ListNode(list);
            }
        });

        // Keys are checked in order: an object with @class is read as an object value, else one
        // with @map as a map, else a plain memory node, whatever other fields it has.
        jsonIndex.put(ObjectNode.class, new JacksonTranslator.FromJson<ObjectNode>() {
            @Override
            public Node translate(NodeFactory nodeFactory, ObjectNode json) {
                Root root = nodeFactory.getRoot();

                JsonNode typeAnnotation = json.get("@class");
                if (typeAnnotation != null) {
                    // The @class value must be a JSON string; any other JSON type makes this cast
                    // throw ClassCastException.
                    String typeString = ((TextNode) typeAnnotation).asText();
                    Class type = null;
                    // The loop does not stop at the first match, so when several loaders find the
                    // name the one latest in the list is kept; when none does, null is returned,
                    // which fillMemoryNode leaves unset.
                    for (ClassLoader cl : classLoaders) {
                        try {
                            type = cl.loadClass(typeString);
                        } catch (ClassNotFoundException e) {
                        }
                    }
                    if (type == null) {
                        return null;
                    }

                    // The object node is built directly with the root and the loaded type. Its
                    // inner node is read from @instance; a missing @instance gives a null JsonNode
                    // and so a NullPointerException in createNodeFromJson.
                    de.dfki.memory.node.value.ObjectNode newObjectNode = new de.dfki.memory.node.value.ObjectNode(root, type);

                    newObjectNode.setNode(createNodeFromJson(root, json.get("@instance")));

                    return newObjectNode;
                }

                JsonNode mapAnnotation = json.get("@map");
                if (mapAnnotation != null) {

                    ArrayNode arrayJson = (ArrayNode) mapAnnotation;

                    // Keys equal under the nodes' equals and hashCode collapse into one entry, and
                    // the value later in the array is kept.
                    Map<Node, Node> map = new HashMap<>();

                    for (JsonNode entry : arrayJson) {
                        ObjectNode entryJson = (ObjectNode) entry;
                        JsonNode key = entryJson.get("@key");
                        JsonNode value = entryJson.get("@value");

                        Node keyNode = createNodeFromJson(root, key);
                        Node valueNode = createNodeFromJson(root, value);
                        map.put(keyNode, valueNode);
                    }
                    return new MapNode(map);
                }

                // Plain objects are filled by the same routine that fills the root, so nested
                // memory nodes are read the same way at every depth.
                MemoryNode newMemoryNode = new MemoryNode(root);
                JacksonPersistence.this.fillMemoryNode(root, newMemoryNode, json);
                return newMemoryNode;
            }
        });

        this.file = file;
        this.mapper = mapper;

        // The loader of the concrete subclass comes first; loaders added later by addClassLoader
        // win when they find the same name, because the last match is kept.
        classLoaders.add(getClass().getClassLoader());

    }

    public void addClassLoader(ClassLoader classLoader) {
        this.classLoaders.add(classLoader);
    }

    /**
     * Write errors are thrown as a RuntimeException, so the caller is told that the file was not
     * written.
     */
    public void save(Root root) {
        // The cast holds because Root maps to the shared object translator, which always returns
        // an ObjectNode.
        ObjectNode json = (ObjectNode) createJsonFromNode(mapper.getNodeFactory(), root);

        try {
            mapper.writeValue(file, json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike save, a failure here is printed and null is returned, so Root.toString can return
     * null.
     */
    public String saveToString(Root root) {
        ObjectNode json = (ObjectNode) createJsonFromNode(mapper.getNodeFactory(), root);
        try {
            return mapper.writeValueAsString(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the file is missing, has size zero or cannot be parsed; if its size cannot
     * be read the error is printed and parsing is tried anyway. For example, a zero-byte file
     * returns null before readTree is called.
     */
    public Root load() {
        if (!file.exists()) {
            return null;
        }

        try {
            long size = Files.size(file.toPath());
            if (size <= 0) {
                return null;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        JsonNode tree = null;
        try {
            tree = mapper.readTree(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tree == null) {
            return null;
        }
        // The top-level JSON value must be an object; an array or a scalar here throws
        // ClassCastException.
        return fromJson((ObjectNode) tree);
    }


    /**
     * Instance field initializers run before the constructor body, so nodeIndex exists when the
     * constructor fills it; jsonIndex is assigned in the constructor before it is filled.
     */
    private Map<Class<? extends Node>, JacksonTranslator.ToJson> nodeIndex = new HashMap<Class<? extends Node>, JacksonTranslator.ToJson>();
    private Map<Class<? extends JsonNode>, JacksonTranslator.FromJson> jsonIndex;

    /**
     * The new Root is bound to this persistence, so a later save of the loaded tree writes back to
     * the same file with the same mapper.
     */
    private Root fromJson(ObjectNode json) {
        Root root = new Root(this);
        fillMemoryNode(root, root, json);
        return root;
    }

    private Node createNodeFromJson(Root root, JsonNode json) {
        NodeFactory nodeFactory = root.getNodeFactory();
        // Lookup is by the exact JsonNode class. A type with no entry leaves translator null and the
        // call throws NullPointerException.
        JacksonTranslator.FromJson translator = jsonIndex.get(json.getClass());
        return translator.translate(nodeFactory, json);
    }

    private void fillMemoryNode(Root root, MemoryNode node, ObjectNode json) {

        // Fields are read in the order the JSON object holds them, and each value is translated
        // recursively before it is set.
        Iterator<Map.Entry<String, JsonNode>> fields = json.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String key = field.getKey();
            JsonNode jsonNode = field.getValue();
            Node newNode = createNodeFromJson(root, jsonNode);
            // A null result, from a JSON null or a value that could not be resolved, leaves the key
            // unset instead of holding null.
            if (newNode != null) {
                node._set(key, newNode);
            }
        }
    }


    private JsonNode createJsonFromNode(JsonNodeFactory nodeFactory, Node node) {
        // A null node is written as a JSON null. Same exact-class rule as on loading: a subclass
        // is never matched through its superclass's entry.
        if (node == null)
            return nodeFactory.nullNode();
        // A node class with no entry leaves translator null, and this call throws
        // NullPointerException.
        JacksonTranslator.ToJson translator = nodeIndex.get(node.getClass());
        return translator.translate(nodeFactory, node);
    }

}
