package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

// Short names the library copies use for public coroutine and animation types.
typealias r80 = Flow<Any?>
typealias si = SendChannel<IndexedValue<Any?>>
typealias ol = Channel<Any?>
typealias ma = Animatable<Any?, AnimationVector>
