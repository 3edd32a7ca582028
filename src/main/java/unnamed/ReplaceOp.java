/*
 * Op that moves a group, found through an Anchor, out of another SlotTable and into the
 * SlotWriter's current insertion point. It reads its two object arguments from the OpCursor: slot
 * 0 holds the anchor and slot 1 the source table.
 */
package unnamed;

import androidx.compose.runtime.Anchor;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.RememberManager;
import androidx.compose.runtime.SlotTable;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.changelist.OperationErrorContext;

public final class ReplaceOp extends Op {
    /**
     * Shared instance with intCount 0 and objCount 2, matching execute() reading object slots 0 and
     * 1.
     */
    public static final ReplaceOp DEFAULT = new ReplaceOp(0, 2, 1);

    public ReplaceOp(int intCount, int objCount, int flags) {
        super(intCount, objCount, flags);
    }

    @Override
    public final void execute(OpCursor context, Applier<?> applier, SlotWriter slots, RememberManager rememberManager,
            OperationErrorContext errorContext) {
        SlotTable fromTable = (SlotTable) context.getObject(1);
        Anchor nodeFromIndex = (Anchor) context.getObject(0);

        // moveFrom runs between beginInsert and endInsert, so the moved group is inserted at the
        // writer's current position.
        slots.beginInsert();

        nodeFromIndex.getClass();

        // anchorIndex turns the anchor into a group index within the source table it belongs to.
        slots.moveFrom(fromTable, fromTable.anchorIndex(nodeFromIndex), false);
        slots.endInsert();
    }
}
