/*
 * Persists to the given file as YAML by giving the Jackson base an ObjectMapper built on a YAML
 * factory.
 */
package de.dfki.memory.persistence;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import de.dfki.memory.persistence.jackson.JacksonPersistence;

import java.io.File;

public class YamlPersistence extends JacksonPersistence {


  public YamlPersistence(File file) {
    super(file, new ObjectMapper(new YAMLFactory()));
  }

}
