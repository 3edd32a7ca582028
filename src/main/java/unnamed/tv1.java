package unnamed;

import androidx.compose.runtime.SlotTable;

/** A slot table as an op argument (the runtime's SlotTable is Kotlin-internal). */
public final class tv1 {
    public final SlotTable table;

    public tv1(SlotTable table) {
        this.table = table;
    }

    /** Current group index of anchor in this table. */
    public int a(ae0 anchor) {
        return table.anchorIndex(anchor.anchor);
    }
}
