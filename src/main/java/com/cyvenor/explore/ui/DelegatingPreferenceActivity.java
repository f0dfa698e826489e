/*
 * Serves as a base preference screen that sends content views, menu inflation, the action bar, the
 * title and lifecycle events through an AppCompatDelegate. This gives a framework
 * PreferenceActivity the support-library toolbar and compat widgets. The delegate is created on
 * first use and reused afterward. Subclasses install a Toolbar with setSupportActionBar2 and read
 * it back with getSupportActionBar2.
 */
package com.cyvenor.explore.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DelegatingPreferenceActivity
  extends PreferenceActivity
{
  private AppCompatDelegate delegate;
  
  public ActionBar getSupportActionBar2()
  {
    return getDelegate().getSupportActionBar();
  }
  
  public MenuInflater getMenuInflater()
  {
    return getDelegate().getMenuInflater();
  }
  
  public void setContentView(int layoutResID)
  {
    getDelegate().setContentView(layoutResID);
  }
  
  public void setContentView(View view)
  {
    getDelegate().setContentView(view);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    getDelegate().setContentView(view, params);
  }
  
  public void addContentView(View view, ViewGroup.LayoutParams params)
  {
    getDelegate().addContentView(view, params);
  }
  
  protected void onPostResume()
  {
    // The framework callback runs first, then the delegate's; the same order is kept for the
    // configuration, stop and destroy callbacks.
    super.onPostResume();
    getDelegate().onPostResume();
  }
  
  protected void onTitleChanged(CharSequence title, int color)
  {
    super.onTitleChanged(title, color);
    // Keeps the delegate's action bar title in step with the activity title.
    getDelegate().setTitle(title);
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    getDelegate().onConfigurationChanged(newConfig);
  }
  
  protected void onStop()
  {
    super.onStop();
    getDelegate().onStop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    getDelegate().onDestroy();
  }
  
  public void invalidateOptionsMenu()
  {
    // Menu invalidation goes only to the delegate, not to the framework implementation.
    getDelegate().invalidateOptionsMenu();
  }
  
  private AppCompatDelegate getDelegate()
  {
    // Any method may be the first to touch the delegate, so creation is lazy. A null callback is
    // passed to create.
    if (this.delegate == null) {
      this.delegate = AppCompatDelegate.create(this, null);
    }
    return this.delegate;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // The view factory must be installed before super.onCreate and before any setContentView;
    // otherwise the delegate cannot substitute its compat widgets during inflation.
    getDelegate().installViewFactory();
    getDelegate().onCreate(savedInstanceState);
    super.onCreate(savedInstanceState);
  }
  
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    getDelegate().onPostCreate(savedInstanceState);
  }
  
  public void setSupportActionBar2(Toolbar toolbar)
  {
    getDelegate().setSupportActionBar(toolbar);
  }
}
