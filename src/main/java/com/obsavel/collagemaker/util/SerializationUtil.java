/*
 * Deep-copies an object by serializing it into an in-memory byte array and reading it back, so
 * every object reachable from it must be serializable. On any serialization or class lookup
 * failure the trace is printed and null is returned, which callers cannot tell apart from copying
 * null.
 */
package com.obsavel.collagemaker.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

/**
 * 利用序列化实现深拷贝
 */
public class SerializationUtil {

    public static Object deepCopy(Object object) {
        Object cloneObj = null;
        try {
            //write
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);
            objectOutputStream.writeObject(object);
            //read
            ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());

            ObjectInputStream objectInputStream = new ObjectInputStream(inStream);
            // Reading back needs every written class to be loadable; a missing one ends in the
            // ClassNotFoundException branch.
            cloneObj = objectInputStream.readObject();
            outStream.close();
            objectOutputStream.close();
            inStream.close();
            objectInputStream.close();

        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cloneObj;
    }
}
