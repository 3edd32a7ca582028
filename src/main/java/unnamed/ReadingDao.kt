package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** The upload queue: readings are inserted per fix and deleted once the server acknowledges them. */
@Dao
interface ReadingDao {
    @Insert
    suspend fun insert(reading: Reading): Long

    @Query("SELECT COUNT(*) FROM readings")
    suspend fun countReadings(): Int

    @Query("SELECT COUNT(*) FROM readings")
    fun observeCount(): Flow<Int>

    /** The oldest rows, one upload's worth. */
    @Query("SELECT * FROM readings ORDER BY sequence LIMIT 300")
    suspend fun pendingBatch(): List<Reading>

    @Query("DELETE FROM readings WHERE sequence IN (:sequences)")
    suspend fun deleteBySequence(sequences: Collection<Long>)

    /** Rows still queued (the service's name for [countReadings]). */
    suspend fun remaining(): Int = countReadings()
}
