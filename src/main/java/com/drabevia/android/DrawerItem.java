/*
 * Immutable description of one menu entry: the fragment class to show, the label text and a
 * FragmentIsReady callback typed to that fragment. Since toString returns the label, components
 * that render items through toString, such as a standard ArrayAdapter, display the menu text.
 */
package com.drabevia.android;

import com.drabevia.android.util.backstack.BackstackFragment;
import com.drabevia.android.util.backstack.FragmentIsReady;

public class DrawerItem<DIRTY_ELEMENT, FRAGMENT extends BackstackFragment<DIRTY_ELEMENT>> {

    public final Class<FRAGMENT> fragmentClass;

    public final String menuText;

    public final FragmentIsReady<DIRTY_ELEMENT, FRAGMENT> fragmentIsReady;

    public DrawerItem(Class<FRAGMENT> fragmentClass, String menuText, FragmentIsReady<DIRTY_ELEMENT, FRAGMENT> fragmentIsReady) {
        this.fragmentClass = fragmentClass;
        this.menuText = menuText;
        this.fragmentIsReady = fragmentIsReady;
    }

    @Override
    public String toString() {
        return menuText;
    }
}
