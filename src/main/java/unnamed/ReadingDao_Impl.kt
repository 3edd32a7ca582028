/*
 * Runs the reading queue over Room's connection API. Each query prepares its SQL on a connection
 * that Room lends through performSuspending or createFlow, binds or reads columns, and closes the
 * statement in a finally block. An insert uses one shared adapter that binds every Reading field
 * in column order. Rows are read back into Reading by column positions looked up by name.
 * observeCount re-runs its count whenever the readings table changes, which is how PipelineState
 * keeps the queue size current. Nullable floats are stored as doubles and narrowed back to Float
 * when read.
 */
package unnamed

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/** [ReadingDao] as Room 2.7's code generator writes it. */
class ReadingDao_Impl(__db: RoomDatabase) : ReadingDao {
    private val __db: RoomDatabase = __db

    private val __insertAdapterOfReading: EntityInsertAdapter<Reading> = object : EntityInsertAdapter<Reading>() {
        // nullif(?, 0) turns a sequence of 0, the Reading default, into NULL, so SQLite assigns
        // the next key. A nonzero sequence is kept, and OR ABORT fails the insert if that key
        // already exists.
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `readings` (`sequence`,`timestamp`,`latitude`,`longitude`,`speed`,`heading`,`accuracy`,`battery`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: Reading) {
            // Bind indexes start at 1 and follow the column list in createQuery, so index 1 is
            // sequence and index 8 is battery.
            statement.bindLong(1, entity.sequence)
            statement.bindText(2, entity.timestamp)
            statement.bindDouble(3, entity.latitude)
            statement.bindDouble(4, entity.longitude)
            bindNullableFloat(statement, 5, entity.speed)
            bindNullableFloat(statement, 6, entity.heading)
            bindNullableFloat(statement, 7, entity.accuracy)
            val _tmpBattery = entity.battery
            // Battery is an Int? but is bound as an SQLite integer, so it widens to Long; null
            // binds SQL NULL.
            if (_tmpBattery == null) statement.bindNull(8) else statement.bindLong(8, _tmpBattery.toLong())
        }
    }

    /**
     * Runs writable and inside a transaction, and returns the new row id, which is the sequence
     * the row was given.
     */
    override suspend fun insert(reading: Reading): Long = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfReading.insertAndReturnId(_connection, reading)
    }

    override suspend fun countReadings(): Int {
        val _sql = "SELECT COUNT(*) FROM readings"
        return performSuspending(__db, true, false) { _connection -> readCount(_connection, _sql) }
    }

    override fun observeCount(): Flow<Int> {
        val _sql = "SELECT COUNT(*) FROM readings"
        // Room re-runs the count after each write to the readings table, so collectors get the new
        // size after every insert or delete.
        return createFlow(__db, false, arrayOf("readings")) { _connection -> readCount(_connection, _sql) }
    }

    override suspend fun pendingBatch(): List<Reading> {
        val _sql = "SELECT * FROM readings ORDER BY sequence LIMIT 300"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                // Positions are looked up once before the loop; a missing column throws here
                // instead of filling the wrong field.
                val _cursorIndexOfSequence = getColumnIndexOrThrow(_stmt, "sequence")
                val _cursorIndexOfTimestamp = getColumnIndexOrThrow(_stmt, "timestamp")
                val _cursorIndexOfLatitude = getColumnIndexOrThrow(_stmt, "latitude")
                val _cursorIndexOfLongitude = getColumnIndexOrThrow(_stmt, "longitude")
                val _cursorIndexOfSpeed = getColumnIndexOrThrow(_stmt, "speed")
                val _cursorIndexOfHeading = getColumnIndexOrThrow(_stmt, "heading")
                val _cursorIndexOfAccuracy = getColumnIndexOrThrow(_stmt, "accuracy")
                val _cursorIndexOfBattery = getColumnIndexOrThrow(_stmt, "battery")
                val _result = mutableListOf<Reading>()
                // Each step moves to the next row, oldest sequence first, for at most 300 rows; it
                // returns false after the last one.
                while (_stmt.step()) {
                    _result.add(
                        Reading(
                            _stmt.getLong(_cursorIndexOfSequence),
                            _stmt.getText(_cursorIndexOfTimestamp),
                            _stmt.getDouble(_cursorIndexOfLatitude),
                            _stmt.getDouble(_cursorIndexOfLongitude),
                            readNullableFloat(_stmt, _cursorIndexOfSpeed),
                            readNullableFloat(_stmt, _cursorIndexOfHeading),
                            readNullableFloat(_stmt, _cursorIndexOfAccuracy),
                            if (_stmt.isNull(_cursorIndexOfBattery)) null else _stmt.getLong(_cursorIndexOfBattery).toInt(),
                        ),
                    )
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun deleteBySequence(sequences: Collection<Long>) {
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM readings WHERE sequence IN (")
        // Writes one placeholder per element, so three sequences give "IN (?,?,?)", bound in order
        // below.
        appendPlaceholders(_stringBuilder, sequences.size)
        _stringBuilder.append(")")
        val _sql = _stringBuilder.toString()
        performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                for (_item in sequences) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // A DELETE returns no rows, so a single step runs it.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    private fun readCount(connection: SQLiteConnection, sql: String): Int {
        val _stmt = connection.prepare(sql)
        try {
            // COUNT(*) yields one row; its Long value is narrowed to Int, and 0 covers a statement
            // that yields no row.
            return if (_stmt.step()) _stmt.getLong(0).toInt() else 0
        } finally {
            _stmt.close()
        }
    }

    private fun bindNullableFloat(statement: SQLiteStatement, index: Int, value: Float?) {
        // Floats are stored as doubles; readNullableFloat narrows them back, and SQL NULL maps to
        // null both ways.
        if (value == null) statement.bindNull(index) else statement.bindDouble(index, value.toDouble())
    }

    private fun readNullableFloat(statement: SQLiteStatement, index: Int): Float? =
        if (statement.isNull(index)) null else statement.getDouble(index).toFloat()

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
