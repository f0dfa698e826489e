/*
 * A contextual action bar built on a Toolbar. start creates the bar once: it reuses any view
 * already carrying the id h.mcab_toolbar, and otherwise puts the bar in place of the anchor (a
 * ViewStub or any non-container) or adds it inside a container. start then shows the bar and
 * finishes at once if onCabCreated returns false. finish hides the bar and calls onCabFinished,
 * ignoring its result. saveState stores the active flag, title and anchor id, which restoreState
 * passes back through start.
 */
package com.afollestad.materialcab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.afollestad.a.h;
import com.afollestad.a.k;

/**
 * Stand-in for the material-cab library (no registry serves it): a contextual action bar. It
 * puts a Toolbar in place of the view attachToId names (a ViewStub or a container), fills it from
 * the menu the theme names in mcab_menu, and reports creation, item clicks and finish to the
 * Callback. The close button finishes it.
 */
public class MaterialCab implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    private static final String KEY_ACTIVE = "[mcab_active]";
    private static final String KEY_TITLE = "[mcab_title]";
    private static final String KEY_ATTACH = "[mcab_attach]";

    private final AppCompatActivity context;
    private final int attachToId;
    private Toolbar toolbar;
    private Callback callback;
    private CharSequence title;
    private boolean active;

    public MaterialCab(AppCompatActivity context, int attachToId) {
        this.context = context;
        this.attachToId = attachToId;
    }

    public MaterialCab start(Callback callback) {
        this.callback = callback;
        if (toolbar == null) {
            attach();
        }
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);
        active = true;
        if (callback != null && !callback.onCabCreated(this, toolbar.getMenu())) {
            finish();
        }
        return this;
    }

    private void attach() {
        View placed = context.findViewById(h.mcab_toolbar);
        if (placed instanceof Toolbar) {
            // An earlier bar already took the stub's place: this one takes that bar over.
            toolbar = (Toolbar) placed;
            toolbar.setNavigationOnClickListener(this);
            toolbar.setOnMenuItemClickListener(this);
            return;
        }
        // Opaque over the screen's toolbar, in the theme's primary colour with light text.
        toolbar = new Toolbar(new ContextThemeWrapper(context, R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setBackgroundColor(k.b(context, R.attr.colorPrimary, Color.DKGRAY));
        toolbar.setId(h.mcab_toolbar);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        int menu = k.c(context, R.attr.mcab_menu, 0);
        if (menu != 0) {
            toolbar.inflateMenu(menu);
        }
        View anchor = context.findViewById(attachToId);
        if (anchor instanceof ViewStub || !(anchor instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) anchor.getParent();
            int index = parent.indexOfChild(anchor);
            ViewGroup.LayoutParams params = anchor.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(toolbar, index, params);
        } else {
            ((ViewGroup) anchor).addView(toolbar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public MaterialCab reset() {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public MaterialCab setTitle(CharSequence title) {
        this.title = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public Menu getMenu() {
        return toolbar != null ? toolbar.getMenu() : null;
    }

    public boolean isActive() {
        return active;
    }

    public void finish() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        active = false;
        if (callback != null) {
            callback.onCabFinished(this);
        }
    }

    public void saveState(Bundle out) {
        out.putBoolean(KEY_ACTIVE, active);
        out.putCharSequence(KEY_TITLE, title);
        out.putInt(KEY_ATTACH, attachToId);
    }

    public static MaterialCab restoreState(Bundle in, AppCompatActivity context, Callback callback) {
        if (in == null || !in.getBoolean(KEY_ACTIVE, false)) {
            return null;
        }
        MaterialCab cab = new MaterialCab(context, in.getInt(KEY_ATTACH));
        cab.title = in.getCharSequence(KEY_TITLE);
        return cab.start(callback);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return callback != null && callback.onCabItemClicked(item);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }
}
