package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Binding of layout toolbar, whose root is its Toolbar.
 */
public final class ToolbarBinding {
    public final Toolbar root;

    private ToolbarBinding(final Toolbar root) {
        this.root = root;
    }

    public static ToolbarBinding bind(final View view) {
        return new ToolbarBinding((Toolbar) view);
    }
}
