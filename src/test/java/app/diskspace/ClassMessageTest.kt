/*
 * Checks the protobuf message ClassMessage and its builder against a fixed encoding: parsing keeps
 * every field, including unknown ones, serialising reproduces the same bytes, builder merges
 * append repeated fields, and truncated input fails but keeps what was read. write serialises a
 * message into a byte array with a CodedOutputStream over a ByteStringOutput.
 */
package app.diskspace

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protobuf.ByteStringOutput
import protobuf.CodedInputStream
import protobuf.CodedOutputStream
import protobuf.ExtensionRegistryLite
import protobuf.InvalidProtocolBufferException
import protobuf.MessageLite

@RunWith(RobolectricTestRunner::class)
class ClassMessageTest {
    /**
     * toByte keeps the low eight bits, so unsigned literals such as 0xac can be written and become
     * -84.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private fun write(message: MessageLite): ByteArray {
        val out = ByteStringOutput()
        val coded = CodedOutputStream.m(out, 16)
        message.f(coded)
        coded.k()
        return out.e().toByteArray()
    }

    // function (5) {1: 7}, function (5) {2: 300}, type (30) {1: 1}, type table (32) {1: {2: 3}, 2: 0},
    // then an unknown field 99 = 5.
    private val encoded = bytes(
        0x2a, 0x02, 0x08, 0x07,
        0x2a, 0x03, 0x10, 0xac, 0x02,
        0xf2, 0x01, 0x02, 0x08, 0x01,
        0x82, 0x02, 0x06, 0x0a, 0x02, 0x10, 0x03, 0x10, 0x00,
        0x98, 0x06, 0x05,
    )

    @Test
    fun packageMessageRoundTripsThroughItsBytes() {
        val message = ClassMessage(CodedInputStream(encoded), ExtensionRegistryLite())
        // Both function entries are kept, and no type parameters appear.
        assertEquals(2, message.functions_.size)
        assertEquals(0, message.typeParameters_.size)
        assertEquals(3, message.bitField)
        assertEquals(1, message.typeTable_.entries.size)
        // The unknown field keeps its three raw bytes, the last three of the encoding.
        assertEquals(3, message.unknownFields.size())
        assertEquals(encoded.size, message.c())
        // The exact round trip shows field order and unknown fields survive parsing.
        assertArrayEquals(encoded, write(message))

        // A builder merged with the message builds the same bytes; merging again repeats the lists.
        val builder = ClassBuilder.create()
        builder.mergeFromMessage(message)
        assertArrayEquals(encoded, write(builder.c()))
        // A second merge appends the repeated fields again instead of replacing them.
        builder.mergeFromMessage(message)
        val twice = builder.buildPartial()
        assertEquals(4, twice.functions_.size)
        assertEquals(2, twice.typeTable_.entries.size)
        // The source message still has two functions, so merging did not change it.
        assertEquals(2, message.functions_.size)
        // The doubled message parses back with all four functions.
        val reparsed = ClassMessage.PARSER.parsePartialFrom(CodedInputStream(write(twice)), ExtensionRegistryLite()) as ClassMessage
        assertEquals(4, reparsed.functions_.size)
    }

    @Test
    fun truncatedInputFailsWithThePartMessageRead() {
        // Seven bytes hold the first function entry, four bytes, and only part of the second.
        val cut = encoded.copyOf(7)
        val e = assertThrows(InvalidProtocolBufferException::class.java) { ClassMessage(CodedInputStream(cut), ExtensionRegistryLite()) }
        val partial = e.a as ClassMessage
        assertEquals(1, partial.functions_.size)

        val builder = ClassBuilder.create()
        assertThrows(InvalidProtocolBufferException::class.java) { builder.d(CodedInputStream(cut), ExtensionRegistryLite()) }
        // The builder keeps the function it read before the failure.
        assertEquals(1, builder.functions.size)
        assertSame(ClassMessage.defaultInstance, ClassMessage.defaultInstance.a())
    }
}
