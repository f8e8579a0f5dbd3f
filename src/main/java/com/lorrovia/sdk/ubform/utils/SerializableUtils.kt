/*
 * Converts a TargetingOptionsModel to and from a byte array with Java object serialization.
 * Reading casts the single deserialized object back to the model type.
 */
package com.lorrovia.sdk.ubform.utils

import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.InvocationTargetException

object SerializableUtils {

    fun targetingOptionsModelToByteArray(targetingOptions: TargetingOptionsModel): ByteArray {
        ByteArrayOutputStream().use { baos ->
            ObjectOutputStream(baos).use { oos ->
                oos.writeObject(targetingOptions)
                // Flushing pushes any buffered object data into the byte stream before the buffer
                // is read.
                oos.flush()
            }
            return baos.toByteArray()
        }
    }

    @Throws(UnserializableException::class)
    fun byteArrayToTargetingOptionsModel(byteArray: ByteArray): TargetingOptionsModel {
        // Only InvocationTargetException and InvalidClassException become UnserializableException.
        // Other I/O, class-lookup or cast failures propagate as thrown.
        try {
            ByteArrayInputStream(byteArray).use { bais ->
                ObjectInputStream(bais).use { ois ->
                    return ois.readObject() as TargetingOptionsModel
                }
            }
        } catch (error: InvocationTargetException) {
            throw UnserializableException()
        } catch (error: InvalidClassException) {
            throw UnserializableException()
        }
    }
}
