package unnamed;

import androidx.emoji2.text.EmojiCompat;

/** A loader of EmojiCompat's metadata, handed to an EmojiCompat config. */
public interface Initializer extends EmojiCompat.MetadataRepoLoader {
}
