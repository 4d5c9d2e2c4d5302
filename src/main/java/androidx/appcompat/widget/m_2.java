package androidx.appcompat.widget;

import android.view.View;

/**
 * Binding of layout toolbar, whose root is its Toolbar.
 */
public final class m_2 {
    public final Toolbar b;

    private m_2(final Toolbar b) {
        this.b = b;
    }

    public static m_2 a(final View view) {
        return new m_2((Toolbar) view);
    }
}
