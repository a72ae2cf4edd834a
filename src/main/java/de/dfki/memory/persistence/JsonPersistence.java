/*
 * Persists to the given file as JSON by giving the Jackson base a default ObjectMapper.
 */
package de.dfki.memory.persistence;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.dfki.memory.persistence.jackson.JacksonPersistence;

import java.io.File;

public class JsonPersistence extends JacksonPersistence {

  public JsonPersistence(File file) {
    super(file, new ObjectMapper());
  }


}
