/*
 * Splits a byte array into chunks of a fixed size and joins a list of arrays back into one array.
 * It also has small helpers: two conditional runners and an uppercase hex MD5 digest of a string.
 * For a positive size, joining the batches of an array gives back the same bytes.
 */
package app.common.util

import java.security.MessageDigest

fun ByteArray.batch(size: Int): List<ByteArray> {
    val result = mutableListOf<ByteArray>()
    var lastBatchIndex = -1
    for ((index, value) in withIndex()) {
        // A size of zero throws ArithmeticException on a non-empty array. An empty array gives an
        // empty list.
        val batchIndex = index / size
        if (lastBatchIndex != batchIndex) {
            lastBatchIndex = batchIndex
            // Only the last batch can be shorter. For 10 bytes and size 4, batch 2 gets 10 - 8 = 2
            // bytes.
            var batchSize = this.size - batchIndex * size
            if (batchSize > size) {
                batchSize = size
            }
            result += ByteArray(batchSize)
        }
        result[batchIndex][index % size] = value
    }
    return result
}

/**
 * Returns Unit when the block runs and null otherwise.
 */
fun runIfTrue(condition: Boolean, execute: () -> Unit) = if (condition) execute() else null

fun runIfFalse(condition: Boolean, execute: () -> Unit) = if (!condition) execute() else null

fun List<ByteArray>.join(): ByteArray {
    val sizes = map { it.size }
    val targetArray = ByteArray(sizes.sum())
    var batchIndex = 0
    var index = 0
    targetArray.forEachIndexed { i, b ->
        while (index >= get(batchIndex).size) {
            batchIndex++
            index = 0
        }
        targetArray[i] = get(batchIndex)[index]
        index++
    }
    return targetArray
}

fun String.md5(): String? {
    return try {
        val instance = MessageDigest.getInstance("MD5")
        val sets = "0123456789ABCDEF".toCharArray()
        val digest = instance.digest(toByteArray())
        val sb = StringBuilder(digest.size * 2)
        for (aB in digest) {
            // Each byte becomes two hex digits, high nibble first. Masking with 15 drops the sign
            // bits of negative bytes.
            sb.append(sets[(aB.toInt() shr 4) and 15])
            sb.append(sets[aB.toInt() and 15])
        }
        sb.toString()
    } catch (e: Throwable) {
        null
    }
}
