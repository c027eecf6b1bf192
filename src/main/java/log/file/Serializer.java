package log.file;

import java.io.IOException;

/**
 * An interface for serializing data into a byte array.
 */
public interface Serializer<T> {

    /**
     * Serialize the given object into a byte array.
     * @param object the object to serialize
     * @return the object's serialized form.
     * @throws IOException if serializer encounters a problem
     *                     during serialization of given object.
     */
    byte[] serialize(T object) throws IOException;
}
