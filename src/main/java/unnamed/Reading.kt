package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One queued fix (table readings); [sequence] orders the queue and names it to the server. */
@Entity(tableName = "readings")
data class Reading(
    @PrimaryKey(autoGenerate = true) val sequence: Long = 0,
    val timestamp: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float?,
    val heading: Float?,
    val accuracy: Float?,
    val battery: Int?,
)
