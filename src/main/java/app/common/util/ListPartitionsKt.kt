/*
 * Splits a list into consecutive subList views of chunkSize elements, with the remainder in the
 * last one.
 */
package app.common.util

fun <T> List<T>.partitionSplit(chunkSize: Int): List<List<T>> {
    val output: MutableList<List<T>> = arrayListOf()
    var i = 0
    while (i < this.size) {
        // For 10 items and chunkSize 4, the last chunk runs from 8 to 8 + 10 % 4 = 10.
        val right = if (i + chunkSize > size) i + size % chunkSize else i + chunkSize
        output.add(this.subList(i, right))
        i += chunkSize
    }
    return output
}
