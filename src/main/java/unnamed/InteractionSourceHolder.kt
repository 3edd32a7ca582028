package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource

/** The clickable node's interaction source (private in foundation); null when the caller gave none. */
class InteractionSourceHolder(var interactionSource: MutableInteractionSource?)
