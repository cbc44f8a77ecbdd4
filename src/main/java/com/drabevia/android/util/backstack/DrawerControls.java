/*
 * Holds a drawer layout, a view tied to it and its action bar toggle, all set once in the
 * constructor and afterwards only read through getters.
 */
package com.drabevia.android.util.backstack;

import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Holder of controls that specifies drawer layouts, if the drawer has been set up and ActionBarDrawerToggle
 */
public class DrawerControls {
    private DrawerLayout drawerLayout;
    private View drawerLayoutView;

    /**
     * The toggle ties the drawer to the action bar button; it is stored exactly as passed in, with
     * no null check.
     */
    private ActionBarDrawerToggle drawerToggle;

    public DrawerControls(DrawerLayout drawerLayout, View drawerLayoutView, ActionBarDrawerToggle drawerToggle) {
        this.drawerLayout = drawerLayout;
        this.drawerLayoutView = drawerLayoutView;
        this.drawerToggle = drawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public View getDrawerLayoutView() {
        return drawerLayoutView;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }
}
