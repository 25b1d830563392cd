/*
 * Evaluates FunctionExpression on one document, with the kind number selecting the function: 0 a
 * conditional, 1 a substring, 2 adding to a timestamp and 3 subtracting from it. The operands are
 * small Expression lambdas that give a constant, a document field or ErrorResult, so each case
 * pins down how the function treats values, nulls and failed operands.
 */
package app.query.expr

import com.google.firestore.v1.Value
import com.google.protobuf.ByteString
import com.google.protobuf.NullValue
import com.google.protobuf.Timestamp
import expressions.Expression
import model.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FunctionExpressionTest {
    private val nullValue = Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()
    private fun str(s: String) = Value.newBuilder().setStringValue(s).build()
    private fun int(n: Long) = Value.newBuilder().setIntegerValue(n).build()
    private fun bool(b: Boolean) = Value.newBuilder().setBooleanValue(b).build()
    private fun bytes(vararg b: Int) = Value.newBuilder().setBytesValue(ByteString.copyFrom(ByteArray(b.size) { b[it].toByte() })).build()
    private fun ts(seconds: Long, nanos: Int = 0) =
        Value.newBuilder().setTimestampValue(Timestamp.newBuilder().setSeconds(seconds).setNanos(nanos)).build()

    private fun const(v: Value) = Expression { ValueResult(v) }
    /**
     * Map.getValue throws for a missing name, so only fields present in doc may be used.
     */
    private fun field(name: String) = Expression { ValueResult((it as Document).fields.getValue(name)) }
    private val failed = Expression { ErrorResult }

    private val doc = Document("orders/1", mapOf("paid" to bool(true), "at" to ts(1_700_000_000L, 5), "name" to str("hello")))

    private fun eval(a: Expression, b: Expression, c: Expression, kind: Int) = FunctionExpression(a, b, c, kind).invoke(doc)

    @Test
    fun conditionalPicksTheBranchByTheCondition() {
        assertEquals(ValueResult(str("yes")), eval(field("paid"), const(str("yes")), const(str("no")), 0))
        assertEquals(ValueResult(str("no")), eval(const(bool(false)), const(str("yes")), const(str("no")), 0))
        // A null condition takes the else branch rather than failing.
        assertEquals(ValueResult(str("no")), eval(const(nullValue), const(str("yes")), const(str("no")), 0))
        // A condition that is not a boolean, or that failed, is an error.
        assertSame(ErrorResult, eval(const(int(1)), const(str("yes")), const(str("no")), 0))
        assertSame(ErrorResult, eval(failed, const(str("yes")), const(str("no")), 0))
    }

    @Test
    fun substringCountsCodePointsAndClampsOffsets() {
        // A start of -2 counts from the end of the five code points, giving index 3, and the
        // length 10 is clamped to what remains.
        assertEquals(ValueResult(str("lo")), eval(field("name"), const(int(-2)), const(int(10)), 1))
        // A start of -9 lies before the beginning and is clamped to 0.
        assertEquals(ValueResult(str("hel")), eval(field("name"), const(int(-9)), const(int(3)), 1))
        // The emoji is one code point though two chars, so offset 1 with length 2 takes the emoji
        // and b.
        assertEquals(ValueResult(str("\uD83D\uDE00b")), eval(const(str("a\uD83D\uDE00bc")), const(int(1)), const(int(2)), 1))
        // A start at the end gives an empty string, not an error.
        assertEquals(ValueResult(str("")), eval(field("name"), const(int(5)), const(int(1)), 1))
        assertSame(ErrorResult, eval(field("name"), const(int(0)), const(int(-1)), 1))
        assertSame(ErrorResult, eval(field("name"), const(str("0")), const(int(1)), 1))
        assertSame(ErrorResult, eval(const(int(7)), const(int(0)), const(int(1)), 1))
    }

    @Test
    fun substringOfBytes() {
        assertEquals(ValueResult(bytes(2, 3, 4)), eval(const(bytes(1, 2, 3, 4)), const(int(1)), const(int(10)), 1))
        // Long.MAX_VALUE as the length is clamped to the one byte left after starting at -1.
        assertEquals(ValueResult(bytes(4)), eval(const(bytes(1, 2, 3, 4)), const(int(-1)), const(int(Long.MAX_VALUE)), 1))
        assertEquals(ValueResult(bytes()), eval(const(bytes(1, 2, 3, 4)), const(int(4)), const(int(1)), 1))
    }

    @Test
    fun timestampAddAndSubtract() {
        // 1_700_000_000 + 86_400 seconds, and the 5 nanoseconds carry over.
        assertEquals(ValueResult(ts(1_700_086_400L, 5)), eval(field("at"), const(str("day")), const(int(1)), 2))
        // Subtracts 3_600 seconds.
        assertEquals(ValueResult(ts(1_699_996_400L, 5)), eval(field("at"), const(str("hour")), const(int(1)), 3))
        // A null amount gives the shared null result rather than an error.
        assertSame(EvaluationResult.NULL_RESULT, eval(field("at"), const(str("day")), const(nullValue), 2))
        // Unknown unit, a unit that is not a string, a value that is not a timestamp, a failed
        // argument, and a result past the year 9999 are errors.
        assertSame(ErrorResult, eval(field("at"), const(str("fortnight")), const(int(1)), 2))
        assertSame(ErrorResult, eval(field("at"), const(nullValue), const(int(1)), 2))
        assertSame(ErrorResult, eval(field("name"), const(str("day")), const(int(1)), 2))
        assertSame(ErrorResult, eval(field("at"), failed, const(int(1)), 3))
        // 3_000_000 days is 259_200_000_000 seconds, beyond the allowed range.
        assertSame(ErrorResult, eval(field("at"), const(str("day")), const(int(3_000_000L)), 2))
    }
}
