/*
 * Converts objects to and from Java serialization bytes held in memory, and measures how many
 * bytes an object serializes to. Each method builds its streams in memory, and closeStream closes
 * them while ignoring close errors, so only write or read failures reach the caller as
 * IOException.
 */
package com.solvato.app.frame.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Memory
{
    /**
     * 获取对象序列化后的字节大小
     * 
     * @param object
     * @throws IOException
     */
    public static final int sizeOf(Object object) throws IOException
    {
        // A null object yields -1, so callers can tell it apart from a real size.
        if (null == object)
        {
            return -1;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        // A non-serializable object makes writeObject throw NotSerializableException, which is an
        // IOException.
        objectOutputStream.writeObject(object);
        objectOutputStream.flush();
        objectOutputStream.close();
        byte[] buffer = byteArrayOutputStream.toByteArray();
        // The count includes the stream header and class descriptors, so it is larger than the
        // object's raw field data.
        return buffer == null ? 0 : buffer.length;
    }

    /**
     * 序列化一个对象为Byte数组
     * 
     * @param vo
     * @throws IOException
     */
    public static byte[] serializeVo(Serializable vo)
            throws IOException
    {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream dos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            dos = new ObjectOutputStream(baos);

            dos.writeObject(vo);

            return baos.toByteArray();
        }
        finally
        {
            closeStream(dos);
            closeStream(baos);
        }
    }

    /**
     * 反序列化一个Byte数组为对象
     * 
     * @param data
     * @throws IOException
     */
    public static Object deserializeVo(byte[] data) throws IOException
    {
        ByteArrayInputStream bais = null;
        ObjectInputStream dis = null;

        try
        {
            // The ObjectInputStream constructor reads the stream header at once, so bytes that are
            // not Java serialization output fail here with an IOException.
            bais = new ByteArrayInputStream(data);
            dis = new ObjectInputStream(bais);

            try
            {
                return dis.readObject();
            }
            catch (ClassNotFoundException cnfe)
            {
                // ClassNotFoundException is turned into IOException so callers handle one checked
                // exception type; the original exception is not attached.
                throw new IOException("class not found exception.");
            }
        }
        finally
        {
            // The finally block runs after the return value is read, so the object is fully
            // deserialized before the streams close.
            closeStream(dis);
            closeStream(bais);
        }
    }

    /**
     * 静默关闭流
     * 
     * @param closeAble
     */
    public static void closeStream(Closeable closeAble)
    {
        // Null is skipped so this can run in finally blocks where a stream was never created; an
        // IOException from close() is discarded.
        if (null != closeAble)
        {
            try
            {
                closeAble.close();
            }
            catch (IOException e)
            {

            }
        }
    }
}
