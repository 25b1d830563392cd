/*
 * Wraps Firestore Values in successful results and reads integers back out of them. ofTimestamp
 * stores the given seconds and nanos as they are.
 */
package app.query.expr

import com.google.firestore.v1.Value
import com.google.protobuf.Timestamp

object EvaluationResults {
    fun ofValue(value: Value): EvaluationResult = ValueResult(value)

    fun ofTimestamp(nanos: Int, seconds: Long): EvaluationResult =
        ValueResult(Value.newBuilder().setTimestampValue(Timestamp.newBuilder().setSeconds(seconds).setNanos(nanos)).build())
}

object ResultConversions {
    /** The integer a successful result holds, or null for a failure or any other kind of value. */
    fun longValueOf(result: EvaluationResult): Long? {
        val value = result.value() ?: return null
        // Any other kind of value gives null, a double included. For example, a double value 3.0
        // returns null rather than 3.
        return if (value.valueTypeCase == Value.ValueTypeCase.INTEGER_VALUE) value.integerValue else null
    }
}
