/*
 * Writes and reads an Int list as a size prefix followed by each element, so reads must match
 * writes in order.
 */
package com.lorrovia.sdk.ubform.utils.ext

import android.os.Parcel

fun Parcel.writeIntList(input: List<Int>) {
    writeInt(input.size)

    input.forEach {
        writeInt(it)
    }
}

fun Parcel.createIntList(): List<Int> {
    val size = readInt()

    val output: MutableList<Int> = ArrayList(size)

    for (index in 0 until size) {
        output.add(readInt())
    }

    return output
}
