/*
 * Finds the Compose root view in an activity's window and flattens its unmerged semantics tree
 * into a parent-first list. That list is used to read texts, click nodes by label and type into
 * text fields. Every public method walks the tree afresh, and each one idles the main looper,
 * before reading in texts and after acting in click and type, so state changes show up in the next
 * read.
 */
package com.galdadex.telemetry;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import org.robolectric.shadows.ShadowLooper;

/** Reads and clicks a Compose screen under Robolectric through its semantics tree, as the host's accessibility would. */
public final class ScreenText {
    /**
     * Has no instances; it offers only static helpers.
     */
    private ScreenText() {}

    /** Every text on the screen, in tree order (labels, field contents and button words). */
    public static List<String> texts(Activity activity) {
        // Runs pending main-looper work first, so the tree reflects the latest composition.
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        for (SemanticsNode node : nodes(activity)) {
            // A null default means nodes without a Text property are skipped instead of throwing.
            List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (text != null) for (AnnotatedString s : text) out.add(s.getText());
            // Editable content is a separate property, so a text field can contribute both its
            // label and its current value.
            AnnotatedString edit = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getEditableText(), () -> null);
            if (edit != null) out.add(edit.getText());
        }
        return out;
    }

    /** Clicks the first clickable node whose own or descendants' text equals {@code label}. */
    @SuppressWarnings("unchecked")
    public static boolean click(Activity activity, String label) {
        for (SemanticsNode node : nodes(activity)) {
            // Nodes come parent first, so an outer clickable container whose descendant holds the
            // label is clicked before the inner node itself.
            AccessibilityAction<Function0<Boolean>> click =
                    node.getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getOnClick(), () -> null);
            if (click == null || click.getAction() == null || !contains(node, label)) continue;
            // The Boolean the action returns is ignored; reaching here counts as a click.
            click.getAction().invoke();
            ShadowLooper.idleMainLooper();
            return true;
        }
        return false;
    }

    /** Types {@code value} into the n-th text field. */
    public static void type(Activity activity, int index, String value) {
        // Counts only nodes that carry a SetText action. Index is zero-based because seen is
        // compared before it is incremented.
        int seen = 0;
        for (SemanticsNode node : nodes(activity)) {
            var set = node.getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getSetText(), () -> null);
            if (set == null) continue;
            // The action's raw type is cast to a one-argument function and called with a plain
            // AnnotatedString holding no spans.
            if (seen++ == index) {
                ((kotlin.jvm.functions.Function1<AnnotatedString, Boolean>) set.getAction()).invoke(new AnnotatedString(value, List.of(), List.of()));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when the screen has no more than index text fields.
        throw new AssertionError("no text field " + index);
    }

    private static boolean contains(SemanticsNode node, String label) {
        // Matches only Text properties, not editable contents, searching the node and then its
        // subtree recursively.
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (AnnotatedString s : text) if (s.getText().equals(label)) return true;
        for (SemanticsNode child : node.getChildren()) if (contains(child, label)) return true;
        return false;
    }

    private static List<SemanticsNode> nodes(Activity activity) {
        List<SemanticsNode> out = new ArrayList<>();
        // Searches the whole decor view. If no Compose root is found, the node list is empty.
        ViewRootForTest root = find(activity.getWindow().getDecorView());
        // The unmerged tree lists every node separately, including those whose semantics would
        // merge into a parent.
        if (root != null) walk(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        return out;
    }

    private static void walk(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) walk(child, out);
    }

    /**
     * A depth-first search that returns the first matching view in child order.
     */
    private static ViewRootForTest find(View view) {
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewRootForTest found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
